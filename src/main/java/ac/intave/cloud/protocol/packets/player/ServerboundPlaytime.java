/*
 * Reports a player's active and passive tick counts to the cloud as attested JSON. The three longs
 * are written as JSON integers and read back with nextLong. The values pass through unchanged,
 * negative ones included.
 */
package ac.intave.cloud.protocol.packets.player;

import ac.intave.cloud.protocol.AttestedJsonPacket;
import ac.intave.cloud.protocol.Direction;
import ac.intave.cloud.protocol.listener.Serverbound;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

/**
 * JSON object with playerId, activeTicks and passiveTicks, all plain numbers. Keys may arrive in
 * any order and unknown keys are skipped.
 */
public final class ServerboundPlaytime extends AttestedJsonPacket<Serverbound> {

    private long playerId;
    private long activeTicks;
    private long passiveTicks;

    /**
     * Receivers start from this instance, whose three fields stay 0 unless their keys appear in
     * the JSON.
     */
    public ServerboundPlaytime() {
        super(Direction.SERVERBOUND, "PLAYTIME", "1");
    }

    public ServerboundPlaytime(long playerId, long activeTicks, long passiveTicks) {
        this();
        this.playerId = playerId;
        this.activeTicks = activeTicks;
        this.passiveTicks = passiveTicks;
    }

    @Override
    public void serializeAttested(JsonWriter buffer) {
        try {
            buffer.beginObject();
            // For player 1 with 1200 active and 300 passive ticks the object reads
            // {"playerId":1,"activeTicks":1200,"passiveTicks":300}.
            buffer.name("playerId").value(playerId);
            buffer.name("activeTicks").value(activeTicks);
            buffer.name("passiveTicks").value(passiveTicks);
            buffer.endObject();
        } catch (Exception exception) {
            throw new IllegalStateException("Unable to serialize playtime packet", exception);
        }
    }

    @Override
    public void deserializeAttested(JsonReader buffer) {
        try {
            buffer.beginObject();
            while (buffer.hasNext()) {
                switch (buffer.nextName()) {
                    // nextLong also accepts a quoted integer such as "1200", but a fraction fails
                    // and is rethrown as IllegalStateException.
                    case "playerId" -> playerId = buffer.nextLong();
                    case "activeTicks" -> activeTicks = buffer.nextLong();
                    case "passiveTicks" -> passiveTicks = buffer.nextLong();
                    // A repeated key overwrites the earlier value, so the last occurrence wins.
                    default -> buffer.skipValue();
                }
            }
            buffer.endObject();
        } catch (Exception exception) {
            throw new IllegalStateException("Unable to deserialize playtime packet", exception);
        }
    }

    public long playerId() {
        return this.playerId;
    }

    public long activeTicks() {
        return this.activeTicks;
    }

    public long passiveTicks() {
        return this.passiveTicks;
    }
}
