/*
 * Carries a binary request to list objects. It holds only a request UUID, written as two longs
 * with the most significant half first. deserialize rebuilds the UUID from the same two longs, and
 * errors in either direction are rethrown as IllegalStateException.
 */
package ac.intave.cloud.protocol.packets.base;

import ac.intave.cloud.protocol.BinaryPacket;
import ac.intave.cloud.protocol.Direction;
import ac.intave.cloud.protocol.listener.Clientbound;

import java.io.DataInput;
import java.io.DataOutput;
import java.util.UUID;

public final class ClientboundListObjects extends BinaryPacket<Clientbound> {
  private UUID requestId;

  @SuppressWarnings("unused")
  public ClientboundListObjects() {
    super(Direction.CLIENTBOUND, "LIST_OBJECTS", "1");
  }

  public ClientboundListObjects(UUID requestId) {
    this();
    this.requestId = requestId;
  }

  @Override
  public void serialize(DataOutput output) {
    try {
      // A null UUID is rejected before any bytes are written.
      if (requestId == null) {
        throw new IllegalArgumentException("requestId must not be null");
      }
      output.writeLong(requestId.getMostSignificantBits());
      output.writeLong(requestId.getLeastSignificantBits());
    } catch (Exception exception) {
      throw new IllegalStateException("Unable to serialize list objects packet", exception);
    }
  }

  @Override
  public void deserialize(DataInput input) {
    try {
      // Arguments are evaluated from left to right, so the first long read is the most significant
      // half.
      this.requestId = new UUID(input.readLong(), input.readLong());
    } catch (Exception exception) {
      throw new IllegalStateException("Unable to deserialize list objects packet", exception);
    }
  }

  public UUID requestId() {
    return requestId;
  }

  public UUID requestUuid() {
    // Alias for requestId() that returns the same field.
    return requestId;
  }
}
