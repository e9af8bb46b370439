package ac.intave.cloud.protocol;

import ac.intave.cloud.protocol.listener.PacketListener;

/**
 * A packet handled by listeners of type L. The name and version identify it on the wire, so both
 * sides must use the same pair.
 */
public abstract class Packet<L extends PacketListener> implements Serializable {

  private final Direction direction;
  private final String name;
  private final String version;

  protected Packet(Direction direction, String name, String version) {
    this.direction = direction;
    this.name = name;
    this.version = version;
  }

  public final Direction direction() {
    return direction;
  }

  public final String name() {
    return name;
  }

  public final String version() {
    return version;
  }
}
