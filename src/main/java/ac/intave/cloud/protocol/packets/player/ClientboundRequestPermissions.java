/*
 * Defines the clientbound REQUEST_PERMISSIONS packet, version 1, holding a numeric player id and a
 * request UUID, and maps it to and from a two-key JSON object. Construction goes through the
 * no-arg constructor, so the direction, name and version reach JsonPacket before any field is set.
 */
package ac.intave.cloud.protocol.packets.player;

import ac.intave.cloud.protocol.Direction;
import ac.intave.cloud.protocol.JsonPacket;
import ac.intave.cloud.protocol.listener.Clientbound;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.UUID;

public final class ClientboundRequestPermissions extends JsonPacket<Clientbound> {
  private long playerId;
  private UUID requestUuid;

  public ClientboundRequestPermissions() {
    super(Direction.CLIENTBOUND, "REQUEST_PERMISSIONS", "1");
  }

  public ClientboundRequestPermissions(long playerId, UUID requestUuid) {
    this();
    this.playerId = playerId;
    this.requestUuid = requestUuid;
  }

  @Override
  public void serialize(JsonWriter out) {
    // Only IOException is caught, so a NullPointerException from an unset requestUuid here, or an
    // IllegalArgumentException from a malformed UUID when reading, propagates without being
    // wrapped.
    try {
      out.beginObject();
      out.name("playerId").value(this.playerId);
      out.name("requestUuid").value(this.requestUuid.toString());
      out.endObject();
    } catch (IOException e) {
      throw new IllegalStateException("Unable to serialize permissions request packet", e);
    }
  }

  @Override
  public void deserialize(JsonReader in) {
    try {
      in.beginObject();
      while (in.hasNext()) {
        switch (in.nextName()) {
          case "playerId":
            this.playerId = in.nextLong();
            break;
          case "requestUuid":
            this.requestUuid = UUID.fromString(in.nextString());
            break;
          // Unrecognised keys are skipped with skipValue, and missing ones leave playerId at 0 and
          // requestUuid null.
          default:
            in.skipValue();
            break;
        }
      }
      in.endObject();
    } catch (IOException e) {
      throw new IllegalStateException("Unable to deserialize permissions request packet", e);
    }
  }

  public long playerId() {
    return this.playerId;
  }

  public UUID requestUuid() {
    return this.requestUuid;
  }
}
