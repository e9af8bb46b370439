/*
 * Tests the two wire forms of JSON payloads. Text up to 65,535 modified-UTF-8 bytes goes out as a
 * plain writeUTF string. Longer text goes out as an empty UTF string followed by an int byte
 * length. JsonPayloadIO.read accepts both forms and bounds-checks the long form's length prefix.
 */
package ac.intave.cloud.protocol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ac.intave.cloud.protocol.packets.base.ServerboundDiagnosticsResponse;
import ac.intave.cloud.protocol.packets.sampling.ClientboundSetSamplingBufferSize;

import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import org.junit.jupiter.api.Test;

class JsonPayloadIOTest {

  @Test
  void smallPacketIsPlainUtfAndLargePacketComesBackWhole() throws IOException {
    // A small packet's bytes decode with a bare readUTF to its compact JSON, with nothing around
    // it.
    byte[] small = Wire.write(new ClientboundSetSamplingBufferSize(7, 512));
    assertEquals("{\"playerId\":7,\"bufferSize\":512}", new DataInputStream(new ByteArrayInputStream(small)).readUTF());

    JsonObject diagnostics = new JsonObject();
    // Five thousand entries push the encoded JSON past 0xFFFF bytes, as the following assertion
    // confirms, so the long form is exercised.
    for (int index = 0; index < 5_000; index++) {
      diagnostics.addProperty("entry" + index, "value " + index);
    }
    UUID requestUuid = UUID.randomUUID();
    byte[] large = Wire.write(new ServerboundDiagnosticsResponse(requestUuid, 42, diagnostics, Map.of("tps", "timed out"), true));
    assertTrue(large.length > 0xFFFF);
    ServerboundDiagnosticsResponse read = Wire.read(large, new ServerboundDiagnosticsResponse());
    assertEquals(requestUuid, read.requestUuid());
    assertEquals(42, read.collectedAtMillis());
    assertEquals(diagnostics, read.diagnostics());
    assertEquals(Map.of("tps", "timed out"), read.errors());
    assertTrue(read.truncated());
  }

  @Test
  void legacyFormEndsAtTheModifiedUtfLimit() throws IOException {
    // 21,845 euro signs take 65,535 modified-UTF-8 bytes; one more needs the long form.
    String fits = "\u20AC".repeat(21_845);
    String tooLong = fits + "\u20AC";
    assertEquals(fits, new DataInputStream(new ByteArrayInputStream(write(fits))).readUTF());
    DataInputStream longForm = new DataInputStream(new ByteArrayInputStream(write(tooLong)));
    // The long form begins with a zero-length UTF string. 65,538 is 21,846 characters times three
    // bytes each.
    assertEquals("", longForm.readUTF());
    assertEquals(65_538, longForm.readInt());
    assertEquals(tooLong, JsonPayloadIO.read(new DataInputStream(new ByteArrayInputStream(write(tooLong)))));
  }

  @Test
  void lengthPrefixOutsideTheCapIsRefused() throws IOException {
    // Each length sits behind an empty UTF prefix. Zero, -1 and one byte over 50 MiB must all
    // raise IOException.
    for (int length : new int[] {0, -1, 50 * 1024 * 1024 + 1}) {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream output = new DataOutputStream(bytes);
      output.writeShort(0);
      output.writeInt(length);
      DataInputStream input = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
      assertThrows(IOException.class, () -> JsonPayloadIO.read(input), "length " + length);
    }
  }

  /**
   * Writes through JsonPayloadIO alone, so these tests see the raw payload framing with no packet
   * around it.
   */
  private static byte[] write(String json) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    JsonPayloadIO.write(new DataOutputStream(bytes), json);
    return bytes.toByteArray();
  }
}
