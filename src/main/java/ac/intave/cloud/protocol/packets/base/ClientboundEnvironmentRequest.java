/*
 * Carries a JSON request that is identified by a UUID and has an optional chunkedResponse flag.
 * serialize writes the flag only when it is true, and deserialize treats a missing flag as false,
 * so both sides agree on the compact form. Unknown keys are skipped on read, and any failure is
 * rethrown as IllegalStateException.
 */
package ac.intave.cloud.protocol.packets.base;

import ac.intave.cloud.protocol.Direction;
import ac.intave.cloud.protocol.JsonPacket;
import ac.intave.cloud.protocol.listener.Clientbound;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.util.UUID;

public final class ClientboundEnvironmentRequest extends JsonPacket<Clientbound> {

  private UUID requestUuid;
  private boolean chunkedResponse;

  public ClientboundEnvironmentRequest() {
    super(Direction.CLIENTBOUND, "ENVIRONMENT_REQUEST", "1");
  }

  public ClientboundEnvironmentRequest(UUID requestUuid) {
    // The one-argument form always requests a non-chunked response.
    this(requestUuid, false);
  }

  public ClientboundEnvironmentRequest(UUID requestUuid, boolean chunkedResponse) {
    this();
    this.requestUuid = requestUuid;
    this.chunkedResponse = chunkedResponse;
  }

  @Override
  public void serialize(JsonWriter writer) {
    try {
      writer.beginObject();
      // If requestUuid was never set, this throws NullPointerException, which the catch below
      // wraps.
      writer.name("requestUuid").value(requestUuid.toString());
      // Leaving out a false flag keeps the output to just the requestUuid key, and deserialize
      // reads that back as false.
      if (chunkedResponse) {
        writer.name("chunkedResponse").value(true);
      }
      writer.endObject();
    } catch (Exception exception) {
      throw new IllegalStateException("Unable to serialize environment request packet", exception);
    }
  }

  @Override
  public void deserialize(JsonReader reader) {
    try {
      // The field is optional; it stays false when absent.
      chunkedResponse = false;
      reader.beginObject();
      while (reader.hasNext()) {
        switch (reader.nextName()) {
          case "requestUuid":
            // UUID.fromString throws on malformed text, and the catch turns that into
            // IllegalStateException.
            requestUuid = UUID.fromString(reader.nextString());
            break;
          case "chunkedResponse":
            chunkedResponse = reader.nextBoolean();
            break;
          default:
            reader.skipValue();
            break;
        }
      }
      reader.endObject();
    } catch (Exception exception) {
      throw new IllegalStateException("Unable to deserialize environment request packet", exception);
    }
  }

  public UUID requestUuid() {
    return requestUuid;
  }

  public boolean chunkedResponse() {
    return chunkedResponse;
  }
}
