/*
 * Requests a player's playtime by sending a JSON object that holds the player id and a
 * caller-supplied requestUuid in string form. Decoding reads the fields in any order and skips
 * unknown names. A field absent from the input keeps its current value, which is 0 or null for an
 * instance made with the no-argument constructor.
 */
package ac.intave.cloud.protocol.packets.player;

import ac.intave.cloud.protocol.AttestedJsonPacket;
import ac.intave.cloud.protocol.Direction;
import ac.intave.cloud.protocol.listener.Serverbound;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.UUID;

public final class ServerboundRequestPlaytime extends AttestedJsonPacket<Serverbound> {

    private long playerId;
    private UUID requestUuid;

    public ServerboundRequestPlaytime() {
        super(Direction.SERVERBOUND, "REQUEST_PLAYTIME", "1");
    }

    public ServerboundRequestPlaytime(long playerId, UUID requestUuid) {
        this();
        this.playerId = playerId;
        this.requestUuid = requestUuid;
    }

    @Override
    public void serializeAttested(JsonWriter buffer) {
        try {
            buffer.beginObject();
            buffer.name("playerId").value(playerId);
            // The UUID is written in its toString form, which UUID.fromString parses back in
            // deserializeAttested.
            buffer.name("requestUuid").value(requestUuid.toString());
            buffer.endObject();
        } catch (IOException exception) {
            throw new IllegalStateException("Unable to serialize playtime request packet", exception);
        }
    }

    @Override
    public void deserializeAttested(JsonReader buffer) {
        try {
            buffer.beginObject();
            while (buffer.hasNext()) {
                switch (buffer.nextName()) {
                    case "playerId" -> playerId = buffer.nextLong();
                    case "requestUuid" -> requestUuid = UUID.fromString(buffer.nextString());
                    // Skipping unknown names keeps the loop aligned on the next field, so input
                    // with additional fields still decodes.
                    default -> buffer.skipValue();
                }
            }
            buffer.endObject();
        } catch (IOException exception) {
            // Only IOException is wrapped; the IllegalArgumentException from a malformed UUID
            // string reaches the caller as it is.
            throw new IllegalStateException("Unable to deserialize playtime request packet", exception);
        }
    }

    public long playerId() {
        return this.playerId;
    }

    public UUID requestUuid() {
        return this.requestUuid;
    }
}
