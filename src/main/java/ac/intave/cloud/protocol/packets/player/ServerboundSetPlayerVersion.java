/*
 * Sends a player id together with an int playerVersion as a two-field JSON object. Decoding
 * accepts the fields in either order and skips unknown names. A field missing from the input keeps
 * its existing value, so a fresh instance reports 0 for it.
 */
package ac.intave.cloud.protocol.packets.player;

import ac.intave.cloud.protocol.AttestedJsonPacket;
import ac.intave.cloud.protocol.Direction;
import ac.intave.cloud.protocol.listener.Serverbound;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class ServerboundSetPlayerVersion extends AttestedJsonPacket<Serverbound> {

    private long playerId;
    private int playerVersion;

    public ServerboundSetPlayerVersion() {
        super(Direction.SERVERBOUND, "SET_PLAYER_VERSION", "1");
    }

    public ServerboundSetPlayerVersion(long playerId, int playerVersion) {
        this();
        this.playerId = playerId;
        this.playerVersion = playerVersion;
    }

    @Override
    public void serializeAttested(JsonWriter buffer) {
        try {
            buffer.beginObject();
            buffer.name("playerId").value(playerId);
            // The value is written as a plain JSON number, so any int, including a negative one,
            // round-trips.
            buffer.name("playerVersion").value(playerVersion);
            buffer.endObject();
        } catch (IOException exception) {
            throw new IllegalStateException("Unable to serialize set player version packet", exception);
        }
    }

    @Override
    public void deserializeAttested(JsonReader buffer) {
        try {
            buffer.beginObject();
            while (buffer.hasNext()) {
                switch (buffer.nextName()) {
                    case "playerId" -> playerId = buffer.nextLong();
                    // nextInt rejects numbers that do not fit an int exactly; for example 1.5 or
                    // 3000000000 throws NumberFormatException, which the catch below does not wrap
                    // because it is not an IOException.
                    case "playerVersion" -> playerVersion = buffer.nextInt();
                    default -> buffer.skipValue();
                }
            }
            buffer.endObject();
        } catch (IOException exception) {
            // Only stream-level IOException is turned into IllegalStateException here.
            throw new IllegalStateException("Unable to deserialize set player version packet", exception);
        }
    }

    public long playerId() {
        return this.playerId;
    }

    public int playerVersion() {
        return this.playerVersion;
    }
}
