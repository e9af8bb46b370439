/*
 * Announces a joining player to the cloud as attested JSON holding a numeric player id, a UUID and
 * the player's name. Reading fills the fields only after AttestedJsonPacket has checked the
 * digest.
 */
package ac.intave.cloud.protocol.packets.player;

import ac.intave.cloud.protocol.AttestedJsonPacket;
import ac.intave.cloud.protocol.Direction;
import ac.intave.cloud.protocol.listener.Serverbound;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.util.UUID;

/**
 * JSON object with playerId, id and name. Keys may come in any order and unknown keys are
 * skipped. The player's name is held as playerName, since name() is the packet's own name.
 */
public final class ServerboundPlayerLogin extends AttestedJsonPacket<Serverbound> {

    private long playerId;
    private UUID id;
    private String playerName;

    /**
     * Receivers build this empty instance first; until deserialization playerId is 0 and id and
     * playerName are null.
     */
    public ServerboundPlayerLogin() {
        super(Direction.SERVERBOUND, "PLAYER_LOGIN", "1");
    }

    public ServerboundPlayerLogin(long playerId, UUID id, String name) {
        this();
        this.playerId = playerId;
        this.id = id;
        this.playerName = name;
    }

    @Override
    public void serializeAttested(JsonWriter buffer) {
        try {
            buffer.beginObject();
            // With the example's defaults the object reads {"playerId":1,"id":"<random
            // UUID>","name":"Steve"}.
            buffer.name("playerId").value(playerId);
            // id must be non-null, because toString on null fails and is rethrown as
            // IllegalStateException.
            buffer.name("id").value(id.toString());
            buffer.name("name").value(playerName);
            buffer.endObject();
        } catch (Exception exception) {
            throw new IllegalStateException("Unable to serialize player login packet", exception);
        }
    }

    @Override
    public void deserializeAttested(JsonReader buffer) {
        try {
            buffer.beginObject();
            while (buffer.hasNext()) {
                switch (buffer.nextName()) {
                    case "playerId" -> playerId = buffer.nextLong();
                    // Malformed UUID text makes fromString throw IllegalArgumentException, which
                    // the catch below turns into IllegalStateException.
                    case "id" -> id = UUID.fromString(buffer.nextString());
                    case "name" -> playerName = buffer.nextString();
                    default -> buffer.skipValue();
                }
            }
            buffer.endObject();
        } catch (Exception exception) {
            throw new IllegalStateException("Unable to deserialize player login packet", exception);
        }
    }

    public long playerId() {
        return this.playerId;
    }

    public UUID id() {
        return this.id;
    }

    public String playerName() {
        return this.playerName;
    }
}
