/*
 * Reports a player kick as a JSON object with the fields playerId, reason and requestUuid, the
 * UUID carried in its string form. Decoding accepts the fields in any order and skips unknown
 * ones. A field missing from the input leaves the value already held, which for an instance made
 * with the no-argument constructor is 0 or null.
 */
package ac.intave.cloud.protocol.packets.player;

import ac.intave.cloud.protocol.AttestedJsonPacket;
import ac.intave.cloud.protocol.Direction;
import ac.intave.cloud.protocol.listener.Serverbound;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.util.UUID;

public final class ServerboundPlayerKicked extends AttestedJsonPacket<Serverbound> {

    private long playerId;
    private String reason;
    private UUID requestUuid;

    public ServerboundPlayerKicked() {
        super(Direction.SERVERBOUND, "PLAYER_KICKED", "1");
    }

    public ServerboundPlayerKicked(long playerId, String reason, UUID requestUuid) {
        this();
        this.playerId = playerId;
        this.reason = reason;
        this.requestUuid = requestUuid;
    }

    @Override
    public void serializeAttested(JsonWriter buffer) {
        try {
            buffer.beginObject();
            buffer.name("playerId").value(playerId);
            buffer.name("reason").value(reason);
            buffer.name("requestUuid").value(requestUuid.toString());
            buffer.endObject();
        } catch (Exception exception) {
            throw new IllegalStateException("Unable to serialize player kicked packet", exception);
        }
    }

    @Override
    public void deserializeAttested(JsonReader buffer) {
        try {
            buffer.beginObject();
            while (buffer.hasNext()) {
                switch (buffer.nextName()) {
                    case "playerId" -> playerId = buffer.nextLong();
                    case "reason" -> reason = buffer.nextString();
                    case "requestUuid" -> requestUuid = UUID.fromString(buffer.nextString());
                    // skipValue consumes the whole value, nested or not, so the loop lands on the
                    // next name and extra fields do not break parsing.
                    default -> buffer.skipValue();
                }
            }
            buffer.endObject();
        } catch (Exception exception) {
            throw new IllegalStateException("Unable to deserialize player kicked packet", exception);
        }
    }

    public long playerId() {
        return this.playerId;
    }

    public String reason() {
        return this.reason;
    }

    public UUID requestUuid() {
        return this.requestUuid;
    }
}
