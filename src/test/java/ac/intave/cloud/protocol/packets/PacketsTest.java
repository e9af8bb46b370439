/*
 * Round-trips three packets of the packets package through Wire, and checks that JSON reading
 * ignores keys it does not know.
 */
package ac.intave.cloud.protocol.packets;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ac.intave.cloud.protocol.Wire;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.UUID;
import org.junit.jupiter.api.Test;

class PacketsTest {

  @Test
  void commandIsRelayed() {
    ServerboundCommand read = Wire.roundTrip(new ServerboundCommand(9, "/spawn"), new ServerboundCommand());
    // playerId comes back as a long, hence 9L in the expected list.
    assertEquals(List.of(9L, "/spawn"), List.of(read.playerId(), read.command()));
  }

  @Test
  void mitigationKeepsNestedProperties() {
    // A nested object, a decimal and an array check that properties survive as a whole JSON tree,
    // compared by JsonObject equality.
    JsonObject properties = JsonParser.parseString("{\"slow\":{\"factor\":0.5,\"axes\":[\"x\",\"z\"]}}").getAsJsonObject();
    ClientboundMitigation read = Wire.roundTrip(new ClientboundMitigation(9, "SLOWDOWN", 3_000, properties), new ClientboundMitigation());
    assertEquals(List.of(9L, "SLOWDOWN", 3_000L, properties),
      List.of(read.playerId(), read.mitigationName(), read.durationMillis(), read.properties()));
  }

  @Test
  void trustfactorRequestComesBack() {
    UUID requestUuid = UUID.randomUUID();
    ServerboundRequestTrustfactor read = Wire.roundTrip(new ServerboundRequestTrustfactor(9, requestUuid), new ServerboundRequestTrustfactor());
    assertEquals(List.of(9L, requestUuid), List.of(read.playerId(), read.requestUuid()));
  }

  @Test
  void unknownKeysAreSkipped() {
    // Unknown keys come before and between the known ones, one of them holding nested arrays and
    // objects, so the reader must skip whole values. The name key fills mitigationName.
    ClientboundMitigation read = Wire.readJson(
      "{\"extra\":{\"nested\":[1,{\"a\":2}]},\"playerId\":4,\"more\":\"x\",\"name\":\"FREEZE\",\"durationMillis\":1,\"properties\":{}}",
      new ClientboundMitigation());
    assertEquals(List.of(4L, "FREEZE", 1L), List.of(read.playerId(), read.mitigationName(), read.durationMillis()));
  }
}
