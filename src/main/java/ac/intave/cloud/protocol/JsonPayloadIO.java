/*
 * Writes and reads one JSON string in one of two forms: a writeUTF string when its modified UTF-8
 * encoding fits in 65535 bytes, otherwise a zero short, an int byte count and the raw UTF-8 bytes.
 * read takes the first form and switches to the second only when that string comes back empty. The
 * long form is capped at 50 MiB in both directions.
 */
package ac.intave.cloud.protocol;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

final class JsonPayloadIO {

  private static final int MAX_LEGACY_BYTES = 0xFFFF;
  private static final int MAX_JSON_BYTES = 50 * 1024 * 1024;

  private JsonPayloadIO() {}

  static void write(DataOutput output, String json) throws IOException {
    if (fitsLegacyEncoding(json)) {
      output.writeUTF(json);
      return;
    }
    // UTF-8 never has fewer bytes than the string has chars, so this check rejects oversized
    // strings before getBytes allocates.
    checkLength(json.length());
    byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
    checkLength(bytes.length);
    // an empty modified-UTF string marks the int-length-prefixed form
    output.writeShort(0);
    output.writeInt(bytes.length);
    output.write(bytes);
  }

  static String read(DataInput input) throws IOException {
    String legacy = input.readUTF();
    if (!legacy.isEmpty()) {
      return legacy;
    }
    int length = input.readInt();
    checkLength(length);
    byte[] bytes = new byte[length];
    input.readFully(bytes);
    return new String(bytes, StandardCharsets.UTF_8);
  }

  private static boolean fitsLegacyEncoding(String json) {
    int bytes = 0;
    for (int i = 0; i < json.length(); i++) {
      char character = json.charAt(i);
      // This mirrors modified UTF-8, where NUL takes two bytes rather than one and each surrogate
      // half takes three.
      bytes += character >= 1 && character <= 0x7F ? 1 : character <= 0x7FF ? 2 : 3;
      if (bytes > MAX_LEGACY_BYTES) return false;
    }
    return true;
  }

  private static void checkLength(int length) throws IOException {
    if (length <= 0 || length > MAX_JSON_BYTES) {
      throw new IOException(
        "JSON payload length " + length + " is outside the allowed range 1-" + MAX_JSON_BYTES
      );
    }
  }
}
