package ac.intave.cloud.protocol.packets.base;

import ac.intave.cloud.protocol.BinaryPacket;
import ac.intave.cloud.protocol.Direction;
import ac.intave.cloud.protocol.listener.Serverbound;

import java.io.DataInput;
import java.io.DataOutput;

/**
 * The body is the shared secret: an int length, then the bytes.
 */
public final class ServerboundConfirmEncryption extends BinaryPacket<Serverbound> {
  public static final int MAX_SECRET_BYTES = 1024;

  private byte[] sharedSecret;

  public ServerboundConfirmEncryption() {
    super(Direction.SERVERBOUND, "CONFIRM_ENCRYPTION", "1");
  }

  public ServerboundConfirmEncryption(byte[] sharedSecret) {
    this();
    // Copied, so the caller can't change the secret after construction; it must not be null.
    this.sharedSecret = sharedSecret.clone();
  }

  @Override
  public void serialize(DataOutput output) {
    try {
      output.writeInt(sharedSecret.length);
      output.write(sharedSecret);
    } catch (Exception exception) {
      throw new IllegalStateException("Unable to serialize confirm encryption packet", exception);
    }
  }

  @Override
  public void deserialize(DataInput input) {
    try {
      int size = input.readInt();
      // Checked before allocating, so a corrupt prefix cannot request more than MAX_SECRET_BYTES.
      if (size < 0 || size > MAX_SECRET_BYTES) {
        throw new IllegalStateException("Invalid shared secret size " + size);
      }
      sharedSecret = new byte[size];
      input.readFully(sharedSecret);
    } catch (Exception exception) {
      throw new IllegalStateException("Unable to deserialize confirm encryption packet", exception);
    }
  }

  /**
   * Returns a copy, so edits to it don't change the packet.
   */
  public byte[] sharedSecret() {
    return sharedSecret.clone();
  }
}
