/*
 * Checks the attested packet format. Packets read back into fresh instances. A changed signed
 * payload, a missing envelope key, a malformed attestation or a negative length prefix makes
 * reading throw IllegalStateException. Every read goes through Wire, which also asserts that no
 * input is left unread.
 */
package ac.intave.cloud.protocol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ac.intave.cloud.protocol.packets.player.ServerboundPacketLog;
import ac.intave.cloud.protocol.packets.player.ServerboundPlayerKicked;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import org.junit.jupiter.api.Test;

class AttestationTest {

  @Test
  void attestedPacketsComeBackAndChangedPayloadsAreRefused() {
    UUID requestUuid = UUID.randomUUID();
    byte[] kicked = Wire.write(new ServerboundPlayerKicked(3, "flying", requestUuid));
    ServerboundPlayerKicked readKicked = Wire.read(kicked, new ServerboundPlayerKicked());
    assertEquals(List.of(3L, "flying", requestUuid), List.of(readKicked.playerId(), readKicked.reason(), readKicked.requestUuid()));
    // Swapping one letter keeps the byte count, so every length prefix stays valid and only the
    // attestation check is left to reject the result.
    byte[] changedKicked = replace(kicked, "flying", "flyinG");
    assertThrows(IllegalStateException.class, () -> Wire.read(changedKicked, new ServerboundPlayerKicked()));

    byte[] log = Wire.write(new ServerboundPacketLog(4, List.of("first line", "second line")));
    ServerboundPacketLog readLog = Wire.read(log, new ServerboundPacketLog());
    assertEquals(4, readLog.playerId());
    assertEquals(List.of("first line", "second line"), readLog.packetLog());
    byte[] changedLog = replace(log, "second", "Second");
    assertThrows(IllegalStateException.class, () -> Wire.read(changedLog, new ServerboundPacketLog()));
  }

  @Test
  void envelopeNeedsPayloadAndAttestationAndSkipsUnknownKeys() throws IOException {
    byte[] written = Wire.write(new ServerboundPlayerKicked(5, "x", new UUID(1, 2)));
    // The written bytes start with the JSON envelope as one modified-UTF string, which is parsed
    // here so keys can be added and removed.
    JsonObject envelope = JsonParser.parseString(new DataInputStream(new ByteArrayInputStream(written)).readUTF()).getAsJsonObject();
    envelope.add("extra", new JsonObject());
    assertEquals(5, Wire.readJson(envelope.toString(), new ServerboundPlayerKicked()).playerId());
    for (String key : List.of("payload", "attestation")) {
      JsonObject missing = envelope.deepCopy();
      missing.remove(key);
      // The key is the assertion message, so a failure says which removal was wrongly accepted.
      assertThrows(IllegalStateException.class, () -> Wire.readJson(missing.toString(), new ServerboundPlayerKicked()), key);
    }
    envelope.addProperty("attestation", "not base64!");
    assertThrows(IllegalStateException.class, () -> Wire.readJson(envelope.toString(), new ServerboundPlayerKicked()));
  }

  @Test
  void negativeBinaryPayloadLengthIsRefused() throws IOException {
    // The input is only the four bytes of int -1 as a length prefix, and reading must refuse it
    // with IllegalStateException.
    byte[] bytes = Wire.bytes(output -> output.writeInt(-1));
    assertThrows(IllegalStateException.class, () -> Wire.read(bytes, new ServerboundPacketLog()));
  }

  private static byte[] replace(byte[] bytes, String from, String to) {
    // ISO-8859-1 maps each byte to one char and back without loss, so binary data survives the
    // string replace. assertTrue makes sure the tampering really happens, and copyOf pads or cuts
    // to the original length.
    String text = new String(bytes, StandardCharsets.ISO_8859_1);
    assertTrue(text.contains(from));
    return Arrays.copyOf(text.replace(from, to).getBytes(StandardCharsets.ISO_8859_1), bytes.length);
  }
}
