/*
 * Tells the cloud that a player has left, carrying only the player id in binary, without
 * attestation.
 */
package ac.intave.cloud.protocol.packets.player;

import ac.intave.cloud.protocol.BinaryPacket;
import ac.intave.cloud.protocol.Direction;
import ac.intave.cloud.protocol.listener.Serverbound;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The payload is exactly the 8-byte big-endian player id.
 */
public final class ServerboundPlayerLogout extends BinaryPacket<Serverbound> {

    private long playerId;

    public ServerboundPlayerLogout() {
        super(Direction.SERVERBOUND, "PLAYER_LOGOUT", "1");
    }

    public ServerboundPlayerLogout(long playerId) {
        this();
        this.playerId = playerId;
    }

    @Override
    public void serialize(DataOutput buffer) {
        try {
            // No length or key is written, so the reader must read exactly eight bytes after the
            // packet name; id 1 is written as seven zero bytes followed by 01.
            buffer.writeLong(playerId);
        } catch (IOException exception) {
            throw new IllegalStateException("Unable to serialize player logout packet", exception);
        }
    }

    @Override
    public void deserialize(DataInput buffer) {
        try {
            // A body shorter than eight bytes makes readLong throw EOFException, which is rethrown
            // as IllegalStateException.
            playerId = buffer.readLong();
        } catch (IOException exception) {
            throw new IllegalStateException("Unable to deserialize player logout packet", exception);
        }
    }

    public long playerId() {
        return this.playerId;
    }
}
