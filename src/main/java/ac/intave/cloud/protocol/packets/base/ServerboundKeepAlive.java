/*
 * Sends one long, the time, from plug-in to cloud as a bare binary body.
 */
package ac.intave.cloud.protocol.packets.base;

import ac.intave.cloud.protocol.BinaryPacket;
import ac.intave.cloud.protocol.Direction;
import ac.intave.cloud.protocol.listener.Serverbound;

import java.io.DataInput;
import java.io.DataOutput;

/**
 * The body is the 8-byte time.
 */
public final class ServerboundKeepAlive extends BinaryPacket<Serverbound> {

  private long time;

  public ServerboundKeepAlive() {
    super(Direction.SERVERBOUND, "KEEP_ALIVE", "1");
  }

  public ServerboundKeepAlive(long time) {
    this();
    this.time = time;
  }

  @Override
  public void serialize(DataOutput output) {
    try {
      // writeLong emits eight big-endian bytes, so a time of 1 becomes seven zero bytes followed
      // by 01.
      output.writeLong(time);
    } catch (Exception exception) {
      throw new IllegalStateException("Unable to serialize keep-alive packet", exception);
    }
  }

  @Override
  public void deserialize(DataInput input) {
    try {
      // If fewer than eight bytes remain, readLong throws EOFException, which is rethrown as
      // IllegalStateException.
      time = input.readLong();
    } catch (Exception exception) {
      throw new IllegalStateException("Unable to deserialize keep-alive packet", exception);
    }
  }

  public long time() {
    return time;
  }
}
