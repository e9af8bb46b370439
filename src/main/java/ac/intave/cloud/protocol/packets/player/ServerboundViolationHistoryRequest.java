/*
 * Asks for a player's violation history by sending a JSON object with the player id and a
 * requestUuid in string form. The class does not generate the UUID; it carries whatever value the
 * constructor or the decoded input gave it. Decoding takes the fields in any order, skips unknown
 * names and leaves absent fields at their current values.
 */
package ac.intave.cloud.protocol.packets.player;

import ac.intave.cloud.protocol.AttestedJsonPacket;
import ac.intave.cloud.protocol.Direction;
import ac.intave.cloud.protocol.listener.Serverbound;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.UUID;

public final class ServerboundViolationHistoryRequest extends AttestedJsonPacket<Serverbound> {

    private long playerId;
    private UUID requestUuid;

    public ServerboundViolationHistoryRequest() {
        super(Direction.SERVERBOUND, "VIOLATION_HISTORY_REQUEST", "1");
    }

    public ServerboundViolationHistoryRequest(long playerId, UUID requestUuid) {
        this();
        this.playerId = playerId;
        // Stored as given; serializeAttested later calls toString on it to produce the JSON
        // string.
        this.requestUuid = requestUuid;
    }

    @Override
    public void serializeAttested(JsonWriter buffer) {
        try {
            buffer.beginObject();
            buffer.name("playerId").value(playerId);
            buffer.name("requestUuid").value(requestUuid.toString());
            buffer.endObject();
        } catch (IOException exception) {
            throw new IllegalStateException("Unable to serialize violation history request packet", exception);
        }
    }

    @Override
    public void deserializeAttested(JsonReader buffer) {
        try {
            buffer.beginObject();
            while (buffer.hasNext()) {
                switch (buffer.nextName()) {
                    // With Gson's JsonReader, nextLong also parses a quoted numeric string, so
                    // both 42 and "42" decode to 42.
                    case "playerId" -> playerId = buffer.nextLong();
                    case "requestUuid" -> requestUuid = UUID.fromString(buffer.nextString());
                    default -> buffer.skipValue();
                }
            }
            buffer.endObject();
        } catch (IOException exception) {
            // Errors other than IOException, such as a malformed UUID string, pass through this
            // catch unwrapped.
            throw new IllegalStateException("Unable to deserialize violation history request packet", exception);
        }
    }

    public long playerId() {
        return this.playerId;
    }

    public UUID requestUuid() {
        return this.requestUuid;
    }
}
