/*
 * Carries one chunk of a transmission as a fixed binary layout that deserialize reads back in the
 * order serialize writes it. The no-argument constructor makes an empty instance for deserialize
 * to fill. The full constructor makes one ready to serialize. The byte array is copied on
 * construction and in data().
 */
package ac.intave.cloud.protocol.packets.sampling;

import ac.intave.cloud.protocol.BinaryPacket;
import ac.intave.cloud.protocol.Direction;
import ac.intave.cloud.protocol.listener.Serverbound;

import java.io.DataInput;
import java.io.DataOutput;
import java.util.UUID;

/**
 * One sample of a transmission, acknowledged by ClientboundSampleReceipt. The order is: player id,
 * transmission id as two longs, sub-index, last-sample flag, then a length-prefixed byte array.
 */
public final class ServerboundPassSample extends BinaryPacket<Serverbound> {
  /**
   * Largest length prefix deserialize accepts, 65,536 bytes.
   */
  public static final int MAX_CHUNK_BYTES = 64 * 1024;

  private long playerId;
  private UUID transmissionId;
  private long subIndex;
  private boolean lastSample;
  private byte[] data;

  public ServerboundPassSample() {
    super(Direction.SERVERBOUND, "PASS_SAMPLE", "1");
  }

  public ServerboundPassSample(long playerId, UUID transmissionId, long subIndex, boolean lastSample, byte[] data) {
    this();
    this.playerId = playerId;
    this.transmissionId = transmissionId;
    this.subIndex = subIndex;
    this.lastSample = lastSample;
    // data must not be null, and transmissionId must not be null for serialize.
    this.data = data.clone();
  }

  @Override
  public void serialize(DataOutput output) {
    try {
      output.writeLong(this.playerId);
      output.writeLong(this.transmissionId.getMostSignificantBits());
      output.writeLong(this.transmissionId.getLeastSignificantBits());
      output.writeLong(this.subIndex);
      output.writeBoolean(this.lastSample);
      output.writeInt(this.data.length);
      output.write(this.data);
    } catch (Exception exception) {
      throw new IllegalStateException("Unable to serialize sample packet", exception);
    }
  }

  @Override
  public void deserialize(DataInput input) {
    try {
      this.playerId = input.readLong();
      // Java evaluates arguments left to right, so the first long read becomes the most
      // significant half, as serialize wrote it.
      this.transmissionId = new UUID(input.readLong(), input.readLong());
      this.subIndex = input.readLong();
      if (this.subIndex < 0) {
        throw new IllegalStateException("Invalid sample sub-index " + this.subIndex);
      }
      this.lastSample = input.readBoolean();
      int size = input.readInt();
      // Checked before allocating, so a corrupt prefix such as -1 or 70,000 fails without creating
      // the array.
      if (size < 0 || size > MAX_CHUNK_BYTES) {
        throw new IllegalStateException("Invalid sample size " + size);
      }
      this.data = new byte[size];
      input.readFully(this.data);
    } catch (Exception exception) {
      throw new IllegalStateException("Unable to deserialize sample packet", exception);
    }
  }

  public long playerId() {
    return this.playerId;
  }

  public UUID transmissionId() {
    return this.transmissionId;
  }

  public long subIndex() {
    return this.subIndex;
  }

  public boolean lastSample() {
    return this.lastSample;
  }

  public byte[] data() {
    return this.data.clone();
  }
}
