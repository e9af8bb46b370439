/*
 * Carries a player's packet log as a list of text lines in a fixed binary layout: the player id as
 * a long, the line count as an int, then each line written with writeUTF. Both the constructor and
 * serializeAttested pass the list through copyPacketLog, so the line limit and the no-null rule
 * are checked when the packet is built and again just before writing. deserializeAttested checks
 * the count it reads against the same limit before reading any lines.
 */
package ac.intave.cloud.protocol.packets.player;

import ac.intave.cloud.protocol.AttestedBinaryPacket;
import ac.intave.cloud.protocol.Direction;
import ac.intave.cloud.protocol.listener.Serverbound;

import java.io.DataInput;
import java.io.DataOutput;
import java.util.ArrayList;
import java.util.List;

public final class ServerboundPacketLog extends AttestedBinaryPacket<Serverbound> {

    /**
     * Upper bound on line count, used both when copying a caller's list and when validating the
     * count read back from the stream.
     */
    public static final int MAX_PACKET_LOG_LINES = 1_000_000;

    private long playerId;
    private List<String> packetLog = new ArrayList<>();

    public ServerboundPacketLog() {
        super(Direction.SERVERBOUND, "PACKET_LOG", "1");
    }

    public ServerboundPacketLog(long playerId, List<String> packetLog) {
        this();
        this.playerId = playerId;
        this.packetLog = copyPacketLog(packetLog);
    }

    @Override
    public void serializeAttested(DataOutput buffer) {
        try {
            // The list is copied again because packetLog() hands out the live list, which callers
            // may have changed since construction; the copy also ensures the size written next
            // matches the lines written after it.
            packetLog = copyPacketLog(packetLog);
            buffer.writeLong(playerId);
            buffer.writeInt(packetLog.size());
            for (var line : packetLog) {
                // writeUTF prefixes each line with an unsigned 16-bit byte length, so a line over
                // 65535 encoded bytes fails here and surfaces as the IllegalStateException below.
                buffer.writeUTF(line);
            }
        } catch (Exception exception) {
            throw new IllegalStateException("Unable to serialize packet log packet", exception);
        }
    }

    @Override
    public void deserializeAttested(DataInput buffer) {
        try {
            playerId = buffer.readLong();
            int size = buffer.readInt();
            // The check runs before allocating, so a negative count never reaches the ArrayList
            // constructor and a count such as 2000000 is rejected without reserving room; this
            // exception is then wrapped by the catch below.
            if (size < 0 || size > MAX_PACKET_LOG_LINES) {
                throw new IllegalArgumentException("Packet log line count must be between 0 and " + MAX_PACKET_LOG_LINES);
            }
            packetLog = new ArrayList<>(size);
            for (int index = 0; index < size; index++) {
                packetLog.add(buffer.readUTF());
            }
        } catch (Exception exception) {
            throw new IllegalStateException("Unable to deserialize packet log packet", exception);
        }
    }

    public long playerId() {
        return this.playerId;
    }

    public List<String> packetLog() {
        return this.packetLog;
    }

    private static List<String> copyPacketLog(List<String> packetLog) {
        if (packetLog == null) {
            throw new IllegalArgumentException("packetLog must not be null");
        }
        if (packetLog.size() > MAX_PACKET_LOG_LINES) {
            throw new IllegalArgumentException("A packet log supports at most " + MAX_PACKET_LOG_LINES + " lines");
        }
        var copy = new ArrayList<String>(packetLog.size());
        for (var line : packetLog) {
            if (line == null) {
                throw new IllegalArgumentException("Packet log lines must not be null");
            }
            copy.add(line);
        }
        return copy;
    }
}
