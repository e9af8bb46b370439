package ac.intave.cloud.protocol;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.StringReader;

/**
 * Test helper: writes packets as a sender does and reads them into fresh instances as a receiver.
 */
public final class Wire {

  private Wire() {}

  public static byte[] write(Serializable packet) {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    packet.serialize(new DataOutputStream(bytes));
    return bytes.toByteArray();
  }

  /** Reads the bytes into the fresh packet and checks that nothing is left unread. */
  public static <P extends Serializable> P read(byte[] bytes, P fresh) {
    DataInputStream input = new DataInputStream(new ByteArrayInputStream(bytes));
    fresh.deserialize(input);
    try {
      assertEquals(0, input.available(), "bytes left unread");
    } catch (IOException exception) {
      throw new IllegalStateException(exception);
    }
    return fresh;
  }

  public static <P extends Serializable> P roundTrip(Serializable packet, P fresh) {
    return read(write(packet), fresh);
  }

  /** Bytes as a hand-made sender writes them, for inputs that the packets never write. */
  public static byte[] bytes(Writes writes) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    writes.to(new DataOutputStream(bytes));
    return bytes.toByteArray();
  }

  public interface Writes {
    void to(DataOutputStream output) throws IOException;
  }

  public static <P extends JsonSerializable> P readJson(String json, P fresh) {
    fresh.deserialize(new JsonReader(new StringReader(json)));
    return fresh;
  }
}
