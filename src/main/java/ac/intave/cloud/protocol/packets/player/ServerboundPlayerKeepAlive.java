/*
 * Sends a player id and nothing else, written as one 8-byte long and read back the same way.
 * Unlike the other player packets in this package, it extends BinaryPacket and overrides serialize
 * and deserialize rather than the attested variants.
 */
package ac.intave.cloud.protocol.packets.player;

import ac.intave.cloud.protocol.BinaryPacket;
import ac.intave.cloud.protocol.Direction;
import ac.intave.cloud.protocol.listener.Serverbound;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class ServerboundPlayerKeepAlive extends BinaryPacket<Serverbound> {

    private long playerId;

    public ServerboundPlayerKeepAlive() {
        super(Direction.SERVERBOUND, "PLAYER_KEEP_ALIVE", "1");
    }

    public ServerboundPlayerKeepAlive(long playerId) {
        this();
        this.playerId = playerId;
    }

    @Override
    public void serialize(DataOutput buffer) {
        try {
            buffer.writeLong(playerId);
        } catch (IOException exception) {
            throw new IllegalStateException("Unable to serialize player keep-alive packet", exception);
        }
    }

    @Override
    public void deserialize(DataInput buffer) {
        try {
            playerId = buffer.readLong();
        } catch (IOException exception) {
            throw new IllegalStateException("Unable to deserialize player keep-alive packet", exception);
        }
    }

    public long playerId() {
        return this.playerId;
    }
}
