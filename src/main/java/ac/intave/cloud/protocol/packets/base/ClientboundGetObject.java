/*
 * Carries a binary request for one object by key, tagged with a request UUID. On the wire the UUID
 * comes first as two longs, most significant bits first, followed by the key in writeUTF form.
 * deserialize reads the fields in the same order, and failures in either direction are rethrown as
 * IllegalStateException.
 */
package ac.intave.cloud.protocol.packets.base;

import ac.intave.cloud.protocol.BinaryPacket;
import ac.intave.cloud.protocol.Direction;
import ac.intave.cloud.protocol.listener.Clientbound;

import java.io.DataInput;
import java.io.DataOutput;
import java.util.UUID;

public final class ClientboundGetObject extends BinaryPacket<Clientbound> {
  private UUID requestId;
  private String key;

  public ClientboundGetObject() {
    super(Direction.CLIENTBOUND, "GET_OBJECT", "1");
  }

  public ClientboundGetObject(UUID requestId, String key) {
    this();
    this.requestId = requestId;
    this.key = key;
  }

  /**
   * Takes the same two arguments in the opposite order; both constructors build the same packet.
   */
  public ClientboundGetObject(String key, UUID requestId) {
    this(requestId, key);
  }

  @Override
  public void serialize(DataOutput output) {
    try {
      // The null checks run before any bytes are written, so an invalid packet writes nothing to
      // the output.
      if (requestId == null) {
        throw new IllegalArgumentException("requestId must not be null");
      }
      if (key == null) {
        throw new IllegalArgumentException("key must not be null");
      }
      output.writeLong(requestId.getMostSignificantBits());
      output.writeLong(requestId.getLeastSignificantBits());
      output.writeUTF(key);
    } catch (Exception exception) {
      throw new IllegalStateException("Unable to serialize get object packet", exception);
    }
  }

  @Override
  public void deserialize(DataInput input) {
    try {
      // Java evaluates arguments from left to right, so the first long read becomes the most
      // significant bits, which matches serialize.
      this.requestId = new UUID(input.readLong(), input.readLong());
      this.key = input.readUTF();
    } catch (Exception exception) {
      throw new IllegalStateException("Unable to deserialize get object packet", exception);
    }
  }

  public UUID requestId() {
    return requestId;
  }

  /**
   * Alias for requestId() that returns the same field.
   */
  public UUID requestUuid() {
    return requestId;
  }

  public String key() {
    return key;
  }
}
