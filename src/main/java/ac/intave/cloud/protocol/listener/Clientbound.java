/*
 * Turns one incoming packet into a call on its typed handler by testing the packet's class against
 * sixteen clientbound packet types in turn. onSelect is the single entry point, and the handlers
 * are hooks for an implementor to override. A packet matching none of the types goes to
 * onUncaught, which has no default here, so every implementor must still write it. A new
 * clientbound packet needs both a handler and a branch in onSelect; with only the handler, it
 * lands in onUncaught.
 */
package ac.intave.cloud.protocol.listener;

import ac.intave.cloud.protocol.Packet;
import ac.intave.cloud.protocol.packets.ClientboundMitigation;
import ac.intave.cloud.protocol.packets.base.ClientboundDiagnosticsRequest;
import ac.intave.cloud.protocol.packets.base.ClientboundEnvironmentRequest;
import ac.intave.cloud.protocol.packets.base.ClientboundEraseObject;
import ac.intave.cloud.protocol.packets.base.ClientboundGetObject;
import ac.intave.cloud.protocol.packets.base.ClientboundIncidentIdResponse;
import ac.intave.cloud.protocol.packets.base.ClientboundListObjects;
import ac.intave.cloud.protocol.packets.base.ClientboundPutObject;
import ac.intave.cloud.protocol.packets.player.ClientboundKickPlayer;
import ac.intave.cloud.protocol.packets.player.ClientboundRequestPermissions;
import ac.intave.cloud.protocol.packets.player.ClientboundRespondPlaytime;
import ac.intave.cloud.protocol.packets.player.ClientboundSendActionbar;
import ac.intave.cloud.protocol.packets.player.ClientboundSetPacketLoggingState;
import ac.intave.cloud.protocol.packets.player.ClientboundViolationHistoryResponse;
import ac.intave.cloud.protocol.packets.sampling.ClientboundSampleReceipt;
import ac.intave.cloud.protocol.packets.sampling.ClientboundSetSamplingBufferSize;

/**
 * Routes each packet to its typed handler. All handlers default to no-ops, so an implementor
 * overrides only the packets it cares about.
 */
public interface Clientbound extends PacketListener {

  /**
   * An implementor that overrides onSelect itself bypasses every handler below, since within this
   * interface they are called only from here.
   */
  @Override
  default void onSelect(Packet<?> packet) {
    // The tests run top to bottom and the first match wins; each cast is guarded by the instanceof
    // test just before it, so the cast cannot throw ClassCastException.
    if (packet instanceof ClientboundMitigation) {
      onMitigation((ClientboundMitigation) packet);
    } else if (packet instanceof ClientboundDiagnosticsRequest) {
      onDiagnosticsRequest((ClientboundDiagnosticsRequest) packet);
    } else if (packet instanceof ClientboundEnvironmentRequest) {
      onEnvironmentRequest((ClientboundEnvironmentRequest) packet);
    } else if (packet instanceof ClientboundEraseObject) {
      onEraseObject((ClientboundEraseObject) packet);
    } else if (packet instanceof ClientboundGetObject) {
      onGetObject((ClientboundGetObject) packet);
    } else if (packet instanceof ClientboundIncidentIdResponse) {
      onIncidentIdResponse((ClientboundIncidentIdResponse) packet);
    } else if (packet instanceof ClientboundListObjects) {
      onListObjects((ClientboundListObjects) packet);
    } else if (packet instanceof ClientboundPutObject) {
      onPutObject((ClientboundPutObject) packet);
    } else if (packet instanceof ClientboundKickPlayer) {
      onKickPlayer((ClientboundKickPlayer) packet);
    } else if (packet instanceof ClientboundRequestPermissions) {
      onRequestPermissions((ClientboundRequestPermissions) packet);
    } else if (packet instanceof ClientboundRespondPlaytime) {
      onRespondPlaytime((ClientboundRespondPlaytime) packet);
    } else if (packet instanceof ClientboundSendActionbar) {
      onSendActionbar((ClientboundSendActionbar) packet);
    } else if (packet instanceof ClientboundSetPacketLoggingState) {
      onSetPacketLoggingState((ClientboundSetPacketLoggingState) packet);
    } else if (packet instanceof ClientboundViolationHistoryResponse) {
      onViolationHistoryResponse((ClientboundViolationHistoryResponse) packet);
    } else if (packet instanceof ClientboundSampleReceipt) {
      onSampleReceipt((ClientboundSampleReceipt) packet);
    } else if (packet instanceof ClientboundSetSamplingBufferSize) {
      onSetSamplingBufferSize((ClientboundSetSamplingBufferSize) packet);
    } else {
      // Also reached for a null packet, since instanceof is false for null, and for any packet
      // whose class is none of the sixteen tested types.
      onUncaught(packet);
    }
  }

  /**
   * Empty defaults mean an unhandled but recognised packet is silently dropped rather than
   * reported through onUncaught.
   */
  default void onMitigation(ClientboundMitigation packet) {}
  default void onDiagnosticsRequest(ClientboundDiagnosticsRequest packet) {}
  default void onEnvironmentRequest(ClientboundEnvironmentRequest packet) {}
  default void onEraseObject(ClientboundEraseObject packet) {}
  default void onGetObject(ClientboundGetObject packet) {}
  default void onIncidentIdResponse(ClientboundIncidentIdResponse packet) {}
  default void onListObjects(ClientboundListObjects packet) {}
  default void onPutObject(ClientboundPutObject packet) {}
  default void onKickPlayer(ClientboundKickPlayer packet) {}
  default void onRequestPermissions(ClientboundRequestPermissions packet) {}
  default void onRespondPlaytime(ClientboundRespondPlaytime packet) {}
  default void onSendActionbar(ClientboundSendActionbar packet) {}
  default void onSetPacketLoggingState(ClientboundSetPacketLoggingState packet) {}
  default void onViolationHistoryResponse(ClientboundViolationHistoryResponse packet) {}
  default void onSampleReceipt(ClientboundSampleReceipt packet) {}
  default void onSetSamplingBufferSize(ClientboundSetSamplingBufferSize packet) {}
}
