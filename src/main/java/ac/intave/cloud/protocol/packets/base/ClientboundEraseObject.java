/*
 * Carries a single object key in a binary clientbound packet. The key is written with
 * DataOutput.writeUTF and read with DataInput.readUTF, so both sides use the same length-prefixed
 * modified UTF-8 form.
 */
package ac.intave.cloud.protocol.packets.base;

import ac.intave.cloud.protocol.BinaryPacket;
import ac.intave.cloud.protocol.Direction;
import ac.intave.cloud.protocol.listener.Clientbound;

import java.io.DataInput;
import java.io.DataOutput;

public final class ClientboundEraseObject extends BinaryPacket<Clientbound> {

  private String key;

  public ClientboundEraseObject() {
    super(Direction.CLIENTBOUND, "ERASE_OBJECT", "1");
  }

  public ClientboundEraseObject(String key) {
    this();
    this.key = key;
  }

  @Override
  public void serialize(DataOutput output) {
    try {
      // A null key is rejected before anything is written; the catch rewraps this
      // IllegalArgumentException as IllegalStateException.
      if (key == null) {
        throw new IllegalArgumentException("key must not be null");
      }
      // writeUTF throws UTFDataFormatException when the encoded key is longer than 65535 bytes.
      output.writeUTF(key);
    } catch (Exception exception) {
      throw new IllegalStateException("Unable to serialize erase object packet", exception);
    }
  }

  @Override
  public void deserialize(DataInput input) {
    try {
      this.key = input.readUTF();
    } catch (Exception exception) {
      throw new IllegalStateException("Unable to deserialize erase object packet", exception);
    }
  }

  public String key() {
    return key;
  }
}
