/*
 * Asks for an incident ID for a numeric player id as a JSON packet, tagged with a request UUID. It
 * writes both fields and reads them back in any order, and wraps any serialization error in
 * IllegalStateException.
 */
package ac.intave.cloud.protocol.packets.base;

import ac.intave.cloud.protocol.AttestedJsonPacket;
import ac.intave.cloud.protocol.Direction;
import ac.intave.cloud.protocol.listener.Serverbound;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.util.UUID;

public final class ServerboundIncidentIdRequest extends AttestedJsonPacket<Serverbound> {
  private long playerId;
  private UUID requestUuid;

  public ServerboundIncidentIdRequest() {
    super(Direction.SERVERBOUND, "INCIDENT_ID_REQUEST", "1");
  }

  public ServerboundIncidentIdRequest(
    long playerId,
    UUID requestUuid
  ) {
    this();
    this.playerId = playerId;
    this.requestUuid = requestUuid;
  }

  @Override
  public void serializeAttested(JsonWriter writer) {
    try {
      writer.beginObject();
      writer.name("playerId").value(playerId);
      // A null requestUuid, as left by the no-argument constructor, throws NullPointerException
      // here, and the catch wraps it.
      writer.name("requestUuid").value(requestUuid.toString());
      writer.endObject();
    } catch (Exception ex) {
      throw new IllegalStateException("Unable to serialize incident ID request packet", ex);
    }
  }

  @Override
  public void deserializeAttested(JsonReader reader) {
    try {
      reader.beginObject();
      while (reader.hasNext()) {
        switch (reader.nextName()) {
          case "playerId":
            playerId = reader.nextLong();
            break;
          case "requestUuid":
            requestUuid = UUID.fromString(reader.nextString());
            break;
          // Unknown names are skipped. A field missing from the JSON keeps its default, so
          // playerId stays 0 and requestUuid stays null.
          default:
            reader.skipValue();
            break;
        }
      }
      reader.endObject();
    } catch (Exception ex) {
      throw new IllegalStateException("Unable to deserialize incident ID request packet", ex);
    }
  }

  public long playerId() {
    return playerId;
  }

  public UUID requestUuid() {
    return requestUuid;
  }
}
