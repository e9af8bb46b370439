/*
 * Carries one chunk of a byte payload with its metadata: player id, recording UUID, frame count,
 * client protocol version, three strings, two doubles, and the chunk's position as chunkIndex out
 * of chunkCount. serialize writes these to a DataOutput in a fixed order, and deserialize reads
 * them back in exactly that order. On reading, out-of-range counts, indexes and lengths are
 * rejected before the buffer is allocated. The byte array is copied both on the way in, through
 * the constructor, and on the way out, through data().
 */
package ac.intave.cloud.protocol.packets.sampling;

import ac.intave.cloud.protocol.BinaryPacket;
import ac.intave.cloud.protocol.Direction;
import ac.intave.cloud.protocol.listener.Serverbound;

import java.io.DataInput;
import java.io.DataOutput;
import java.util.UUID;

public final class ServerboundPassPhysicsRecording extends BinaryPacket<Serverbound> {
  /**
   * That is 65536 bytes, the largest chunk deserialize accepts. With at most 4096 chunks, a full
   * set holds up to 268435456 bytes.
   */
  public static final int MAX_CHUNK_BYTES = 64 * 1024;
  private static final int MAX_CHUNK_COUNT = 4_096;

  private long playerId;
  private UUID recordingId;
  private int frameCount;
  private int clientProtocolVersion;
  private String serverVersion;
  private String reason;
  private String details;
  private double addedViolationPoints;
  private double violationLevelAfter;
  private int chunkIndex;
  private int chunkCount;
  private byte[] data;

  public ServerboundPassPhysicsRecording() {
    super(Direction.SERVERBOUND, "PASS_PHYSICS_RECORDING", "1");
  }

  public ServerboundPassPhysicsRecording(
    long playerId,
    UUID recordingId,
    int frameCount,
    int clientProtocolVersion,
    String serverVersion,
    String reason,
    String details,
    double addedViolationPoints,
    double violationLevelAfter,
    int chunkIndex,
    int chunkCount,
    byte[] data
  ) {
    this();
    this.playerId = playerId;
    this.recordingId = recordingId;
    this.frameCount = frameCount;
    this.clientProtocolVersion = clientProtocolVersion;
    this.serverVersion = serverVersion;
    this.reason = reason;
    this.details = details;
    this.addedViolationPoints = addedViolationPoints;
    this.violationLevelAfter = violationLevelAfter;
    this.chunkIndex = chunkIndex;
    this.chunkCount = chunkCount;
    // Cloning lets the caller reuse its array after building the packet, and a null array throws
    // NullPointerException here.
    this.data = data.clone();
  }

  @Override
  public void serialize(DataOutput output) {
    try {
      output.writeLong(this.playerId);
      writeUuid(output, this.recordingId);
      output.writeInt(this.frameCount);
      output.writeInt(this.clientProtocolVersion);
      output.writeUTF(this.serverVersion);
      output.writeUTF(this.reason);
      output.writeUTF(this.details);
      output.writeDouble(this.addedViolationPoints);
      output.writeDouble(this.violationLevelAfter);
      output.writeInt(this.chunkIndex);
      output.writeInt(this.chunkCount);
      output.writeInt(this.data.length);
      output.write(this.data);
    } catch (Exception exception) {
      throw new IllegalStateException("Unable to serialize physics recording packet", exception);
    }
  }

  @Override
  public void deserialize(DataInput input) {
    try {
      this.playerId = input.readLong();
      this.recordingId = readUuid(input);
      this.frameCount = input.readInt();
      this.clientProtocolVersion = input.readInt();
      this.serverVersion = input.readUTF();
      this.reason = input.readUTF();
      this.details = input.readUTF();
      this.addedViolationPoints = input.readDouble();
      this.violationLevelAfter = input.readDouble();
      this.chunkIndex = input.readInt();
      this.chunkCount = input.readInt();
      // The count is checked before the index so the index range is known: for chunkCount 3,
      // indexes 0, 1 and 2 pass and 3 fails.
      if (this.chunkCount <= 0 || this.chunkCount > MAX_CHUNK_COUNT) {
        throw new IllegalStateException("Invalid physics recording chunk count " + this.chunkCount);
      }
      if (this.chunkIndex < 0 || this.chunkIndex >= this.chunkCount) {
        throw new IllegalStateException("Invalid physics recording chunk index " + this.chunkIndex + "/" + this.chunkCount);
      }
      // The length is checked before allocation, so a negative or oversized value never allocates
      // more than 65536 bytes. readFully then throws EOFException if fewer bytes follow, and that
      // is wrapped like the other failures.
      int size = input.readInt();
      if (size < 0 || size > MAX_CHUNK_BYTES) {
        throw new IllegalStateException("Invalid physics recording chunk size " + size);
      }
      this.data = new byte[size];
      input.readFully(this.data);
    } catch (Exception exception) {
      throw new IllegalStateException("Unable to deserialize physics recording packet", exception);
    }
  }

  /**
   * The most significant half goes first, and readUuid reads the two halves in the same order.
   */
  private static void writeUuid(DataOutput output, UUID uuid) throws Exception {
    output.writeLong(uuid.getMostSignificantBits());
    output.writeLong(uuid.getLeastSignificantBits());
  }

  private static UUID readUuid(DataInput input) throws Exception {
    return new UUID(input.readLong(), input.readLong());
  }

  public long playerId() {
    return this.playerId;
  }

  @Deprecated
  public long id() {
    return this.playerId;
  }

  public UUID recordingId() {
    return this.recordingId;
  }

  public int frameCount() {
    return this.frameCount;
  }

  public int clientProtocolVersion() {
    return this.clientProtocolVersion;
  }

  public String serverVersion() {
    return this.serverVersion;
  }

  public String reason() {
    return this.reason;
  }

  public String details() {
    return this.details;
  }

  public double addedViolationPoints() {
    return this.addedViolationPoints;
  }

  public double violationLevelAfter() {
    return this.violationLevelAfter;
  }

  public int chunkIndex() {
    return this.chunkIndex;
  }

  public int chunkCount() {
    return this.chunkCount;
  }

  /**
   * Returns a copy, so changing the returned array leaves the packet's bytes untouched.
   */
  public byte[] data() {
    return this.data.clone();
  }
}
