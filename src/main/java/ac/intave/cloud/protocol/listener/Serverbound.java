/*
 * Routes an incoming serverbound packet to a typed handler. onSelect tests the packet against each
 * known packet class in turn and calls the matching on-method with a cast reference. Every handler
 * defaults to doing nothing, so an implementation overrides only the packets it cares about and
 * the rest are ignored. Packets of no listed class go to onUncaught, and so does a null packet,
 * since instanceof is false for null.
 */
package ac.intave.cloud.protocol.listener;

import ac.intave.cloud.protocol.Packet;
import ac.intave.cloud.protocol.packets.ServerboundCommand;
import ac.intave.cloud.protocol.packets.ServerboundRequestTrustfactor;
import ac.intave.cloud.protocol.packets.ServerboundViolation;
import ac.intave.cloud.protocol.packets.base.ServerboundConfirmEncryption;
import ac.intave.cloud.protocol.packets.base.ServerboundDiagnosticsResponse;
import ac.intave.cloud.protocol.packets.base.ServerboundEnvironmentResponse;
import ac.intave.cloud.protocol.packets.base.ServerboundHello;
import ac.intave.cloud.protocol.packets.base.ServerboundIncidentIdRequest;
import ac.intave.cloud.protocol.packets.base.ServerboundKeepAlive;
import ac.intave.cloud.protocol.packets.base.ServerboundSendObject;
import ac.intave.cloud.protocol.packets.base.ServerboundSendObjectList;
import ac.intave.cloud.protocol.packets.player.ServerboundPacketLog;
import ac.intave.cloud.protocol.packets.player.ServerboundPlayerKeepAlive;
import ac.intave.cloud.protocol.packets.player.ServerboundPlayerKicked;
import ac.intave.cloud.protocol.packets.player.ServerboundPlayerLogin;
import ac.intave.cloud.protocol.packets.player.ServerboundPlayerLogout;
import ac.intave.cloud.protocol.packets.player.ServerboundPlayerPermissions;
import ac.intave.cloud.protocol.packets.player.ServerboundPlaytime;
import ac.intave.cloud.protocol.packets.player.ServerboundRequestPlaytime;
import ac.intave.cloud.protocol.packets.player.ServerboundSetPlayerVersion;
import ac.intave.cloud.protocol.packets.player.ServerboundViolationHistoryRequest;
import ac.intave.cloud.protocol.packets.sampling.ServerboundPassPhysicsRecording;
import ac.intave.cloud.protocol.packets.sampling.ServerboundPassSample;

public interface Serverbound extends PacketListener {

  /**
   * Exactly one call results from each packet, either one typed handler or onUncaught, and it runs
   * on the calling thread.
   */
  @Override
  default void onSelect(Packet<?> packet) {
    // The first matching branch wins. If one listed packet class ever extends another, the
    // subclass test has to sit above its supertype, or the supertype's handler will receive it.
    if (packet instanceof ServerboundConfirmEncryption) {
      onConfirmEncryption((ServerboundConfirmEncryption) packet);
    } else if (packet instanceof ServerboundCommand) {
      onCommand((ServerboundCommand) packet);
    } else if (packet instanceof ServerboundHello) {
      onHello((ServerboundHello) packet);
    } else if (packet instanceof ServerboundKeepAlive) {
      onKeepAlive((ServerboundKeepAlive) packet);
    } else if (packet instanceof ServerboundPlayerLogin) {
      onPlayerLogin((ServerboundPlayerLogin) packet);
    } else if (packet instanceof ServerboundSetPlayerVersion) {
      onSetPlayerVersion((ServerboundSetPlayerVersion) packet);
    } else if (packet instanceof ServerboundPlayerLogout) {
      onPlayerLogout((ServerboundPlayerLogout) packet);
    } else if (packet instanceof ServerboundPlayerKeepAlive) {
      onPlayerKeepAlive((ServerboundPlayerKeepAlive) packet);
    } else if (packet instanceof ServerboundPassPhysicsRecording) {
      onPassPhysicsRecording((ServerboundPassPhysicsRecording) packet);
    } else if (packet instanceof ServerboundPassSample) {
      onPassSample((ServerboundPassSample) packet);
    } else if (packet instanceof ServerboundPacketLog) {
      onPacketLog((ServerboundPacketLog) packet);
    } else if (packet instanceof ServerboundPlaytime) {
      onPlaytime((ServerboundPlaytime) packet);
    } else if (packet instanceof ServerboundRequestPlaytime) {
      onRequestPlaytime((ServerboundRequestPlaytime) packet);
    } else if (packet instanceof ServerboundViolationHistoryRequest) {
      onViolationHistoryRequest((ServerboundViolationHistoryRequest) packet);
    } else if (packet instanceof ServerboundRequestTrustfactor) {
      onRequestTrustfactor((ServerboundRequestTrustfactor) packet);
    } else if (packet instanceof ServerboundViolation) {
      onViolation((ServerboundViolation) packet);
    } else if (packet instanceof ServerboundPlayerPermissions) {
      onPlayerPermissions((ServerboundPlayerPermissions) packet);
    } else if (packet instanceof ServerboundEnvironmentResponse) {
      onEnvironmentResponse((ServerboundEnvironmentResponse) packet);
    } else if (packet instanceof ServerboundDiagnosticsResponse) {
      onDiagnosticsResponse((ServerboundDiagnosticsResponse) packet);
    } else if (packet instanceof ServerboundIncidentIdRequest) {
      onIncidentIdRequest((ServerboundIncidentIdRequest) packet);
    } else if (packet instanceof ServerboundPlayerKicked) {
      onPlayerKicked((ServerboundPlayerKicked) packet);
    } else if (packet instanceof ServerboundSendObject) {
      onSendObject((ServerboundSendObject) packet);
    } else if (packet instanceof ServerboundSendObjectList) {
      // A new serverbound packet needs both its own branch here and a default handler below.
      // Without the branch it reaches onUncaught even when a handler exists.
      onSendObjectList((ServerboundSendObjectList) packet);
    } else {
      // onUncaught is inherited from PacketListener and also receives packets of any other
      // direction handed to this method.
      onUncaught(packet);
    }
  }

  /**
   * These empty defaults mean a listed packet type whose handler is not overridden is dropped
   * silently, unlike unlisted types, which reach onUncaught.
   */
  default void onHello(ServerboundHello packet) {}
  default void onConfirmEncryption(ServerboundConfirmEncryption packet) {}
  default void onCommand(ServerboundCommand packet) {}
  default void onKeepAlive(ServerboundKeepAlive packet) {}
  default void onPlayerLogin(ServerboundPlayerLogin packet) {}
  default void onSetPlayerVersion(ServerboundSetPlayerVersion packet) {}
  default void onPlayerLogout(ServerboundPlayerLogout packet) {}
  default void onPlayerKeepAlive(ServerboundPlayerKeepAlive packet) {}
  default void onPassPhysicsRecording(ServerboundPassPhysicsRecording packet) {}
  default void onPassSample(ServerboundPassSample packet) {}
  default void onPacketLog(ServerboundPacketLog packet) {}
  default void onPlaytime(ServerboundPlaytime packet) {}
  default void onRequestPlaytime(ServerboundRequestPlaytime packet) {}
  default void onViolationHistoryRequest(ServerboundViolationHistoryRequest packet) {}
  default void onRequestTrustfactor(ServerboundRequestTrustfactor packet) {}
  default void onViolation(ServerboundViolation packet) {}
  default void onPlayerPermissions(ServerboundPlayerPermissions packet) {}
  default void onEnvironmentResponse(ServerboundEnvironmentResponse packet) {}
  default void onDiagnosticsResponse(ServerboundDiagnosticsResponse packet) {}
  default void onIncidentIdRequest(ServerboundIncidentIdRequest packet) {}
  default void onPlayerKicked(ServerboundPlayerKicked packet) {}
  default void onSendObject(ServerboundSendObject packet) {}
  default void onSendObjectList(ServerboundSendObjectList packet) {}
}
