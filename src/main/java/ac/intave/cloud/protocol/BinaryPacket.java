package ac.intave.cloud.protocol;

import ac.intave.cloud.protocol.listener.PacketListener;

/**
 * A packet that writes and reads its own binary layout.
 */
public abstract class BinaryPacket<L extends PacketListener> extends Packet<L> {

  protected BinaryPacket(Direction direction, String name, String version) {
    super(direction, name, version);
  }
}
