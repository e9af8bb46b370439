/*
 * Carries one chunk of an object's bytes for a request id, with its index and a flag marking the
 * last chunk. On the wire it is the UUID as two longs, then an int index, a boolean, an int length
 * and the raw bytes. The constructors and deserialize validate each chunk, and payloads are capped
 * at MAX_CHUNK_BYTES.
 */
package ac.intave.cloud.protocol.packets.base;

import ac.intave.cloud.protocol.BinaryPacket;
import ac.intave.cloud.protocol.Direction;
import ac.intave.cloud.protocol.listener.Serverbound;

import java.io.DataInput;
import java.io.DataOutput;
import java.nio.ByteBuffer;
import java.util.UUID;

public final class ServerboundSendObject extends BinaryPacket<Serverbound> {
  /**
   * 65536 bytes. The payload length is checked against this on construction, on write and on read.
   */
  public static final int MAX_CHUNK_BYTES = 64 * 1024;

  private UUID requestId;
  private int chunkIndex;
  private boolean lastChunk;
  private ByteBuffer data;

  public ServerboundSendObject() {
    super(Direction.SERVERBOUND, "SEND_OBJECT", "1");
  }

  public ServerboundSendObject(UUID requestId, ByteBuffer data) {
    // Single-chunk shortcut: index 0 is also marked as the last chunk.
    this(requestId, 0, true, data);
  }

  public ServerboundSendObject(
    UUID requestId,
    int chunkIndex,
    boolean lastChunk,
    ByteBuffer data
  ) {
    this();
    this.requestId = requestId;
    this.chunkIndex = chunkIndex;
    this.lastChunk = lastChunk;
    this.data = data;
    validate();
  }

  /**
   * The same arguments in swapped order, delegating to the constructor above.
   */
  public ServerboundSendObject(ByteBuffer data, UUID requestId) {
    this(requestId, data);
  }

  @Override
  public void serialize(DataOutput output) {
    try {
      // These checks are repeated because the no-argument constructor leaves both fields null
      // until deserialize runs.
      if (requestId == null) {
        throw new IllegalArgumentException("requestId must not be null");
      }
      if (data == null) {
        throw new IllegalArgumentException("data must not be null");
      }
      output.writeLong(requestId.getMostSignificantBits());
      output.writeLong(requestId.getLeastSignificantBits());
      output.writeInt(chunkIndex);
      output.writeBoolean(lastChunk);
      // duplicate() lets the read below leave the caller's buffer position untouched. The bytes
      // sent run from position to limit.
      ByteBuffer readable = data.duplicate();
      int size = readable.remaining();
      validateChunkSize(size);
      output.writeInt(size);
      if (readable.hasArray()) {
        // Array-backed buffers are written straight from the backing array, starting at
        // arrayOffset plus position. Other buffers are first copied into a temporary array.
        output.write(readable.array(), readable.arrayOffset() + readable.position(), size);
      } else {
        byte[] bytes = new byte[size];
        readable.get(bytes);
        output.write(bytes);
      }
    } catch (Exception ex) {
      throw new IllegalStateException("Unable to serialize send object packet", ex);
    }
  }

  @Override
  public void deserialize(DataInput input) {
    try {
      requestId = new UUID(input.readLong(), input.readLong());
      chunkIndex = input.readInt();
      lastChunk = input.readBoolean();
      int size = input.readInt();
      // The length is checked before the array is allocated, so a bad value such as -1 or
      // 10,000,000 fails without allocating it.
      validateChunkSize(size);
      byte[] bytes = new byte[size];
      input.readFully(bytes);
      // The wrapped buffer starts at position 0, so its remaining() equals size for the check in
      // validate().
      data = ByteBuffer.wrap(bytes);
      validate();
    } catch (Exception ex) {
      throw new IllegalStateException("Unable to deserialize send object packet", ex);
    }
  }

  public UUID requestId() {
    return requestId;
  }

  /**
   * Returns the same value as requestId().
   */
  public UUID requestUuid() {
    return requestId;
  }

  public int chunkIndex() {
    return chunkIndex;
  }

  public boolean lastChunk() {
    return lastChunk;
  }

  /**
   * Returns the stored buffer itself, so reading from it moves its position and reduces what
   * serialize would send.
   */
  public ByteBuffer data() {
    return data;
  }

  private void validate() {
    if (requestId == null) {
      throw new IllegalArgumentException("requestId must not be null");
    }
    if (chunkIndex < 0) {
      throw new IllegalArgumentException("chunkIndex must not be negative");
    }
    if (data == null) {
      throw new IllegalArgumentException("data must not be null");
    }
    // Measures remaining() from the current position, so a buffer with 70000 bytes left fails even
    // if its capacity is larger.
    validateChunkSize(data.remaining());
  }

  private static void validateChunkSize(int size) {
    if (size < 0 || size > MAX_CHUNK_BYTES) {
      throw new IllegalArgumentException(
        "object chunk size must be between 0 and " + MAX_CHUNK_BYTES + " bytes"
      );
    }
  }
}
