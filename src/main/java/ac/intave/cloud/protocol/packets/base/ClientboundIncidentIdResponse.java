/*
 * Carries an incident ID string together with the UUID of the request it answers, as a JSON
 * object. The length rule is enforced both in the full constructor and whenever the incidentId key
 * is read. A constructed instance always holds an ID of 8 to 12 characters, and a read one does
 * once that key has appeared. Failures in serialize or deserialize are rethrown as
 * IllegalStateException.
 */
package ac.intave.cloud.protocol.packets.base;

import ac.intave.cloud.protocol.Direction;
import ac.intave.cloud.protocol.JsonPacket;
import ac.intave.cloud.protocol.listener.Clientbound;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.util.UUID;

public final class ClientboundIncidentIdResponse extends JsonPacket<Clientbound> {

  private String incidentId;
  private UUID requestUuid;

  public ClientboundIncidentIdResponse() {
    super(Direction.CLIENTBOUND, "INCIDENT_ID_RESPONSE", "1");
  }

  public ClientboundIncidentIdResponse(String incidentId, UUID requestUuid) {
    this();
    // Throws an unwrapped IllegalArgumentException for an ID outside the length range.
    this.incidentId = validateIncidentId(incidentId);
    this.requestUuid = requestUuid;
  }

  @Override
  public void serialize(JsonWriter writer) {
    try {
      writer.beginObject();
      writer.name("incidentId").value(incidentId);
      writer.name("requestUuid").value(requestUuid.toString());
      writer.endObject();
    } catch (Exception exception) {
      throw new IllegalStateException("Unable to serialize incident ID response packet", exception);
    }
  }

  @Override
  public void deserialize(JsonReader reader) {
    try {
      reader.beginObject();
      while (reader.hasNext()) {
        switch (reader.nextName()) {
          case "incidentId":
            // Checking during the read rejects a bad ID immediately; for example, a 7-character
            // value fails.
            incidentId = validateIncidentId(reader.nextString());
            break;
          case "requestUuid":
            requestUuid = UUID.fromString(reader.nextString());
            break;
          default:
            reader.skipValue();
            break;
        }
      }
      reader.endObject();
    } catch (Exception exception) {
      throw new IllegalStateException("Unable to deserialize incident ID response packet", exception);
    }
  }

  public String incidentId() {
    return incidentId;
  }

  public UUID requestUuid() {
    return requestUuid;
  }

  private static String validateIncidentId(String incidentId) {
    // The bounds are inclusive: lengths 8 and 12 pass, 7 and 13 fail. Length is counted in UTF-16
    // chars.
    if (incidentId == null || incidentId.length() < 8 || incidentId.length() > 12) {
      throw new IllegalArgumentException("Incident ID must be between 8 and 12 characters long");
    }
    return incidentId;
  }
}
