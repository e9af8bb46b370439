/*
 * Carries a player id and a request UUID from plug-in to cloud. serializeAttested writes them as
 * the inner JSON object that AttestedJsonPacket digests and wraps. deserializeAttested fills the
 * fields from that object only after the digest has been checked.
 */
package ac.intave.cloud.protocol.packets;

import ac.intave.cloud.protocol.AttestedJsonPacket;
import ac.intave.cloud.protocol.Direction;
import ac.intave.cloud.protocol.listener.Serverbound;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.util.UUID;

/**
 * JSON object with playerId and requestUuid. Keys may arrive in any order and unknown ones are
 * skipped.
 */
public final class ServerboundRequestTrustfactor extends AttestedJsonPacket<Serverbound> {

  private long playerId;
  private UUID requestUuid;

  /**
   * Receivers start from this empty instance, whose playerId is 0 and requestUuid null until
   * deserialization; a key missing from the JSON leaves its field at that value.
   */
  public ServerboundRequestTrustfactor() {
    super(Direction.SERVERBOUND, "REQUEST_TRUSTFACTOR", "1");
  }

  public ServerboundRequestTrustfactor(long playerId, UUID requestUuid) {
    this();
    this.playerId = playerId;
    this.requestUuid = requestUuid;
  }

  @Override
  public void serializeAttested(JsonWriter writer) {
    try {
      writer.beginObject();
      writer.name("playerId").value(playerId);
      // requestUuid must be set, because toString on null fails here and surfaces as
      // IllegalStateException.
      writer.name("requestUuid").value(requestUuid.toString());
      writer.endObject();
    } catch (Exception exception) {
      throw new IllegalStateException("Unable to serialize trust factor request packet", exception);
    }
  }

  @Override
  public void deserializeAttested(JsonReader reader) {
    try {
      reader.beginObject();
      while (reader.hasNext()) {
        switch (reader.nextName()) {
          case "playerId" -> playerId = reader.nextLong();
          // Malformed UUID text makes fromString throw IllegalArgumentException, which the catch
          // below rethrows as IllegalStateException.
          case "requestUuid" -> requestUuid = UUID.fromString(reader.nextString());
          default -> reader.skipValue();
        }
      }
      reader.endObject();
    } catch (Exception exception) {
      throw new IllegalStateException("Unable to deserialize trust factor request packet", exception);
    }
  }

  public long playerId() {
    return playerId;
  }

  public UUID requestUuid() {
    return requestUuid;
  }
}
