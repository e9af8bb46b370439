package ac.intave.cloud.protocol;

import ac.intave.cloud.protocol.listener.PacketListener;

/**
 * A packet written as JSON. Its binary form is the framed JSON text of JsonSerializable.
 */
public abstract class JsonPacket<L extends PacketListener> extends Packet<L> implements JsonSerializable {

  protected JsonPacket(Direction direction, String name, String version) {
    super(direction, name, version);
  }
}
