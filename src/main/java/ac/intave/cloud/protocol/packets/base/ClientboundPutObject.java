/*
 * Carries one chunk of an object upload in binary form: request UUID, key, chunk index, last-chunk
 * flag and up to 64 KiB of bytes. Constructors, serialize and deserialize all run validate, so an
 * instance is checked when it is created, before it is written and after it is read. The layout is
 * the UUID as two longs, then the writeUTF key, an int index, a boolean flag, an int byte count
 * and finally the raw bytes.
 */
package ac.intave.cloud.protocol.packets.base;

import ac.intave.cloud.protocol.BinaryPacket;
import ac.intave.cloud.protocol.Direction;
import ac.intave.cloud.protocol.listener.Clientbound;

import java.io.DataInput;
import java.io.DataOutput;
import java.nio.ByteBuffer;
import java.util.UUID;

public final class ClientboundPutObject extends BinaryPacket<Clientbound> {
  /**
   * 65536 bytes; a chunk of exactly this size passes, while one byte more fails.
   */
  public static final int MAX_CHUNK_BYTES = 64 * 1024;

  private UUID requestId;
  private String key;
  private int chunkIndex;
  private boolean lastChunk;
  private ByteBuffer data;

  @SuppressWarnings("unused")
  public ClientboundPutObject() {
    super(Direction.CLIENTBOUND, "PUT_OBJECT", "1");
  }

  public ClientboundPutObject(UUID requestId, String key, ByteBuffer data) {
    // Builds a single-chunk upload with index 0 and lastChunk set to true.
    this(requestId, key, 0, true, data);
  }

  public ClientboundPutObject(UUID requestId, String key, int chunkIndex, boolean lastChunk, ByteBuffer data) {
    this();
    this.requestId = requestId;
    this.key = key;
    this.chunkIndex = chunkIndex;
    this.lastChunk = lastChunk;
    // The buffer is stored as given, so its position and limit at serialize time decide which
    // bytes are sent.
    this.data = data;
    validate();
  }

  @Override
  public void serialize(DataOutput output) {
    try {
      validate();
      output.writeLong(requestId.getMostSignificantBits());
      output.writeLong(requestId.getLeastSignificantBits());
      output.writeUTF(key);
      output.writeInt(chunkIndex);
      output.writeBoolean(lastChunk);
      // duplicate shares the content but has its own position, so reading from it leaves the
      // caller's buffer position unchanged.
      ByteBuffer readable = data.duplicate();
      int size = readable.remaining();
      output.writeInt(size);
      // With a backing array, bytes are written straight from it, starting at arrayOffset plus
      // position; for example, offset 4 and position 10 start at index 14. Otherwise they are
      // first copied out through get into a new array.
      if (readable.hasArray()) {
        output.write(readable.array(), readable.arrayOffset() + readable.position(), size);
      } else {
        byte[] bytes = new byte[size];
        readable.get(bytes);
        output.write(bytes);
      }
    } catch (Exception exception) {
      throw new IllegalStateException("Unable to serialize put object packet", exception);
    }
  }

  @Override
  public void deserialize(DataInput input) {
    try {
      requestId = new UUID(input.readLong(), input.readLong());
      key = input.readUTF();
      chunkIndex = input.readInt();
      lastChunk = input.readBoolean();
      int size = input.readInt();
      // The size is checked before allocation, so a negative or oversized count from the stream
      // fails before new byte[size] runs.
      validateChunkSize(size);
      byte[] bytes = new byte[size];
      input.readFully(bytes);
      // wrap sets position 0 and limit size, so data().remaining() equals the number of bytes
      // read.
      data = ByteBuffer.wrap(bytes);
      validate();
    } catch (Exception exception) {
      throw new IllegalStateException("Unable to deserialize put object packet", exception);
    }
  }

  public UUID requestId() {
    return requestId;
  }

  public UUID requestUuid() {
    return requestId;
  }

  public String key() {
    return key;
  }

  public int chunkIndex() {
    return chunkIndex;
  }

  public boolean lastChunk() {
    return lastChunk;
  }

  public ByteBuffer data() {
    return data;
  }

  private void validate() {
    if (requestId == null) {
      throw new IllegalArgumentException("requestId must not be null");
    }
    if (key == null) {
      throw new IllegalArgumentException("key must not be null");
    }
    if (chunkIndex < 0) {
      throw new IllegalArgumentException("chunkIndex must not be negative");
    }
    if (data == null) {
      throw new IllegalArgumentException("data must not be null");
    }
    // remaining is limit minus position, so only the unread part of the buffer counts toward the
    // 64 KiB cap.
    validateChunkSize(data.remaining());
  }

  private static void validateChunkSize(int size) {
    // Zero is allowed, so an empty chunk passes.
    if (size < 0 || size > MAX_CHUNK_BYTES) {
      throw new IllegalArgumentException("object chunk size must be between 0 and " + MAX_CHUNK_BYTES + " bytes");
    }
  }
}
