package ac.intave.cloud.protocol;

import ac.intave.cloud.protocol.listener.PacketListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A binary packet sent as an int length, the payload that serializeAttested writes, and the
 * SHA-256 digest of that payload. A payload whose digest does not match is refused before
 * deserializeAttested reads it.
 */
public abstract class AttestedBinaryPacket<L extends PacketListener> extends BinaryPacket<L> {

  protected AttestedBinaryPacket(Direction direction, String name, String version) {
    super(direction, name, version);
  }

  public abstract void serializeAttested(DataOutput output);
  public abstract void deserializeAttested(DataInput input);

  @Override
  public final void serialize(DataOutput output) {
    ByteArrayOutputStream payload = new ByteArrayOutputStream();
    serializeAttested(new DataOutputStream(payload));
    byte[] bytes = payload.toByteArray();
    try {
      output.writeInt(bytes.length);
      output.write(bytes);
      output.write(Attestation.digest(bytes));
    } catch (IOException exception) {
      throw new IllegalStateException("Unable to serialize attested packet", exception);
    }
  }

  @Override
  public final void deserialize(DataInput input) {
    byte[] bytes;
    try {
      int length = input.readInt();
      // Checked before the array is allocated, so a negative prefix fails at once.
      if (length < 0) {
        throw new IllegalStateException("Invalid attested payload length " + length);
      }
      bytes = new byte[length];
      input.readFully(bytes);
      byte[] attestation = new byte[Attestation.DIGEST_BYTES];
      input.readFully(attestation);
      Attestation.verify(bytes, attestation);
    } catch (IOException exception) {
      throw new IllegalStateException("Unable to deserialize attested packet", exception);
    }
    deserializeAttested(new DataInputStream(new ByteArrayInputStream(bytes)));
  }
}
