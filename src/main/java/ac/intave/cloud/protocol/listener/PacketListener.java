package ac.intave.cloud.protocol.listener;

import ac.intave.cloud.protocol.Packet;

/**
 * Receives packets. onSelect routes a packet, and onUncaught gets every packet it does not route.
 */
public interface PacketListener {

  void onSelect(Packet<?> packet);
  void onUncaught(Packet<?> packet);
}
