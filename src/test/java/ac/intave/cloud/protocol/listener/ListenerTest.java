/*
 * Checks listener dispatch. For each listed packet class, onSelect on a Serverbound or Clientbound
 * listener must call exactly the handler named after it. A packet of the other direction must fall
 * through to onUncaught. A dynamic proxy stands in for the listener so that every call can be
 * recorded in order.
 */
package ac.intave.cloud.protocol.listener;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ac.intave.cloud.protocol.Packet;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class ListenerTest {

  private static final String PACKETS = "ac.intave.cloud.protocol.packets.";

  @Test
  void serverboundRoutesEachPacketToItsHandler() throws Exception {
    // A serverbound packet missing from this list has its route untested.
    assertRoutes(Serverbound.class, List.of(
      "ServerboundCommand", "ServerboundRequestTrustfactor", "ServerboundViolation", "base.ServerboundConfirmEncryption",
      "base.ServerboundDiagnosticsResponse", "base.ServerboundEnvironmentResponse", "base.ServerboundHello",
      "base.ServerboundIncidentIdRequest", "base.ServerboundKeepAlive", "base.ServerboundSendObject",
      "base.ServerboundSendObjectList", "player.ServerboundPacketLog", "player.ServerboundPlayerKeepAlive",
      "player.ServerboundPlayerKicked", "player.ServerboundPlayerLogin", "player.ServerboundPlayerLogout",
      "player.ServerboundPlayerPermissions", "player.ServerboundPlaytime", "player.ServerboundRequestPlaytime",
      "player.ServerboundSetPlayerVersion", "player.ServerboundViolationHistoryRequest",
      "sampling.ServerboundPassPhysicsRecording", "sampling.ServerboundPassSample"
    ), "player.ClientboundKickPlayer");
  }

  @Test
  void clientboundRoutesEachPacketToItsHandler() throws Exception {
    assertRoutes(Clientbound.class, List.of(
      "ClientboundMitigation", "base.ClientboundDiagnosticsRequest", "base.ClientboundEnvironmentRequest",
      "base.ClientboundEraseObject", "base.ClientboundGetObject", "base.ClientboundIncidentIdResponse",
      "base.ClientboundListObjects", "base.ClientboundPutObject", "player.ClientboundKickPlayer",
      "player.ClientboundRequestPermissions", "player.ClientboundRespondPlaytime", "player.ClientboundSendActionbar",
      "player.ClientboundSetPacketLoggingState", "player.ClientboundViolationHistoryResponse",
      "sampling.ClientboundSampleReceipt", "sampling.ClientboundSetSamplingBufferSize"
    ), "player.ServerboundPlayerKicked");
  }

  /**
   * Each packet reaches the handler named after its class ("on" and the name without its
   * direction), and the packet of the other direction reaches onUncaught.
   */
  private static void assertRoutes(Class<? extends PacketListener> type, List<String> routed, String other) throws Exception {
    List<String> calls = new ArrayList<>();
    // Every call other than onSelect is recorded as the method name, a colon and the simple class
    // name of its first argument.
    InvocationHandler recorder = (proxy, method, args) -> {
      if (method.getName().equals("onSelect")) {
        // onSelect runs its real default body, because that body is the routing under test.
        // Recording it instead would route nothing.
        return InvocationHandler.invokeDefault(proxy, method, args);
      }
      calls.add(method.getName() + ":" + args[0].getClass().getSimpleName());
      return null;
    };
    PacketListener listener = (PacketListener) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, recorder);
    List<String> expected = new ArrayList<>();
    for (String name : routed) {
      listener.onSelect(packet(name));
      String simpleName = name.substring(name.lastIndexOf('.') + 1);
      // For example, player.ServerboundPlayerKicked is expected as
      // onPlayerKicked:ServerboundPlayerKicked.
      expected.add(simpleName.replaceFirst("^(Serverbound|Clientbound)", "on") + ":" + simpleName);
    }
    listener.onSelect(packet(other));
    expected.add("onUncaught:" + other.substring(other.lastIndexOf('.') + 1));
    // Comparing whole lists also checks order, and it fails if an onSelect reaches no handler or
    // more than one.
    assertEquals(expected, calls);
  }

  private static Packet<?> packet(String name) throws Exception {
    // Uses the class's no-argument constructor, so the packet's fields stay unset and only its
    // class shows in the recorded names.
    return (Packet<?>) Class.forName(PACKETS + name).getDeclaredConstructor().newInstance();
  }
}
