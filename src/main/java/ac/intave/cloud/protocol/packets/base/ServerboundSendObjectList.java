/*
 * Sends a list of object keys for a request id as a binary packet. On the wire it is the UUID as
 * two longs, then an int count, then each key in writeUTF's modified UTF-8 form. The construction,
 * serialize and deserialize paths all run validate(), which requires a request id, at most
 * MAX_OBJECT_KEYS keys and no null key.
 */
package ac.intave.cloud.protocol.packets.base;

import ac.intave.cloud.protocol.BinaryPacket;
import ac.intave.cloud.protocol.Direction;
import ac.intave.cloud.protocol.listener.Serverbound;

import java.io.DataInput;
import java.io.DataOutput;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

public final class ServerboundSendObjectList extends BinaryPacket<Serverbound> {
  /**
   * The count is checked against this before the list is allocated on read.
   */
  public static final int MAX_OBJECT_KEYS = 1_000_000;

  private UUID requestId;
  private List<String> keys = new ArrayList<>();

  public ServerboundSendObjectList() {
    super(Direction.SERVERBOUND, "SEND_OBJECT_LIST", "1");
  }

  public ServerboundSendObjectList(UUID requestId, Collection<String> keys) {
    this();
    this.requestId = requestId;
    // The keys are copied, so a null collection throws NullPointerException here. Duplicate keys
    // are kept as given.
    this.keys.addAll(keys);
    validate();
  }

  public ServerboundSendObjectList(Collection<String> keys, UUID requestId) {
    this(requestId, keys);
  }

  @Override
  public void serialize(DataOutput output) {
    try {
      validate();
      output.writeLong(requestId.getMostSignificantBits());
      output.writeLong(requestId.getLeastSignificantBits());
      output.writeInt(keys.size());
      for (String key : keys) {
        // writeUTF throws UTFDataFormatException for a key whose encoding exceeds 65535 bytes, and
        // the catch wraps it.
        output.writeUTF(key);
      }
    } catch (Exception ex) {
      throw new IllegalStateException("Unable to serialize object list packet", ex);
    }
  }

  @Override
  public void deserialize(DataInput input) {
    try {
      requestId = new UUID(input.readLong(), input.readLong());
      int size = input.readInt();
      // The count is validated before it sizes the ArrayList, so a huge or negative count fails
      // without allocating.
      validateKeyCount(size);
      keys = new ArrayList<>(size);
      for (int index = 0; index < size; index++) {
        keys.add(input.readUTF());
      }
      validate();
    } catch (Exception ex) {
      throw new IllegalStateException("Unable to deserialize object list packet", ex);
    }
  }

  public UUID requestId() {
    return requestId;
  }

  public UUID requestUuid() {
    return requestId;
  }

  /**
   * Returns the packet's own list, so changes made through it alter what serialize writes.
   */
  public List<String> keys() {
    return keys;
  }

  private void validate() {
    if (requestId == null) {
      throw new IllegalArgumentException("requestId must not be null");
    }
    if (keys == null) {
      throw new IllegalArgumentException("keys must not be null");
    }
    validateKeyCount(keys.size());
    // Null keys are rejected because writeUTF cannot encode them.
    for (String key : keys) {
      if (key == null) {
        throw new IllegalArgumentException("keys must not contain null");
      }
    }
  }

  private static void validateKeyCount(int size) {
    // Zero keys is allowed, so an empty list sends just the UUID and a count of 0.
    if (size < 0 || size > MAX_OBJECT_KEYS) {
      throw new IllegalArgumentException(
        "object key count must be between 0 and " + MAX_OBJECT_KEYS
      );
    }
  }
}
