/*
 * Sends the client version string from plug-in to cloud as a plain binary body, without
 * attestation.
 */
package ac.intave.cloud.protocol.packets.base;

import ac.intave.cloud.protocol.BinaryPacket;
import ac.intave.cloud.protocol.Direction;
import ac.intave.cloud.protocol.listener.Serverbound;

import java.io.DataInput;
import java.io.DataOutput;

/**
 * The body is the client version, written with writeUTF.
 */
public final class ServerboundHello extends BinaryPacket<Serverbound> {

  private String clientVersion;

  public ServerboundHello() {
    super(Direction.SERVERBOUND, "HELLO", "1");
  }

  public ServerboundHello(String clientVersion) {
    this();
    this.clientVersion = clientVersion;
  }

  @Override
  public void serialize(DataOutput output) {
    try {
      // writeUTF puts a two-byte length before the modified UTF-8 bytes, so "1.0" takes five
      // bytes; a null version, or one longer than 65535 encoded bytes, fails and is rethrown.
      output.writeUTF(clientVersion);
    } catch (Exception exception) {
      throw new IllegalStateException("Unable to serialize hello packet", exception);
    }
  }

  @Override
  public void deserialize(DataInput input) {
    try {
      clientVersion = input.readUTF();
    } catch (Exception exception) {
      throw new IllegalStateException("Unable to deserialize hello packet", exception);
    }
  }

  public String clientVersion() {
    return clientVersion;
  }
}
