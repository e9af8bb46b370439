package ac.intave.cloud.protocol;

import ac.intave.cloud.protocol.listener.PacketListener;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * A JSON packet sent as an object holding the JSON text that serializeAttested writes under
 * "payload", and the Base64 SHA-256 digest of that text's UTF-8 bytes under "attestation". A
 * payload whose digest does not match is refused before deserializeAttested reads it.
 */
public abstract class AttestedJsonPacket<L extends PacketListener> extends JsonPacket<L> {

  protected AttestedJsonPacket(Direction direction, String name, String version) {
    super(direction, name, version);
  }

  public abstract void serializeAttested(JsonWriter writer);
  public abstract void deserializeAttested(JsonReader reader);

  @Override
  public final void serialize(JsonWriter writer) {
    try {
      StringWriter payload = new StringWriter();
      JsonWriter payloadWriter = new JsonWriter(payload);
      serializeAttested(payloadWriter);
      // Gson throws here if the written document is incomplete.
      payloadWriter.close();
      String text = payload.toString();
      byte[] digest = Attestation.digest(text.getBytes(StandardCharsets.UTF_8));
      writer.beginObject();
      writer.name("payload").value(text);
      writer.name("attestation").value(Base64.getEncoder().encodeToString(digest));
      writer.endObject();
    } catch (IOException exception) {
      throw new IllegalStateException("Unable to serialize attested packet", exception);
    }
  }

  @Override
  public final void deserialize(JsonReader reader) {
    String payload = null;
    try {
      String attestation = null;
      reader.beginObject();
      while (reader.hasNext()) {
        switch (reader.nextName()) {
          case "payload" -> payload = reader.nextString();
          case "attestation" -> attestation = reader.nextString();
          default -> reader.skipValue();
        }
      }
      reader.endObject();
      if (payload == null || attestation == null) {
        throw new IllegalStateException("An attested packet needs both a payload and an attestation");
      }
      Attestation.verify(payload.getBytes(StandardCharsets.UTF_8), Base64.getDecoder().decode(attestation));
    } catch (IOException | IllegalArgumentException exception) {
      throw new IllegalStateException("Unable to deserialize attested packet", exception);
    }
    deserializeAttested(new JsonReader(new StringReader(payload)));
  }
}
