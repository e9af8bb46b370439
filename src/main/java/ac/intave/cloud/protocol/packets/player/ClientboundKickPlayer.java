/*
 * Defines the clientbound KICK_PLAYER packet, version 1, which carries a numeric player id, a
 * reason text and a request UUID as one JSON object. The no-arg constructor passes direction, type
 * name and version to JsonPacket and leaves the fields empty for deserialize to fill. The full
 * constructor calls it before setting the fields.
 */
package ac.intave.cloud.protocol.packets.player;

import ac.intave.cloud.protocol.Direction;
import ac.intave.cloud.protocol.JsonPacket;
import ac.intave.cloud.protocol.listener.Clientbound;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.util.UUID;

public final class ClientboundKickPlayer extends JsonPacket<Clientbound> {
  private long playerId;
  private String reason;
  private UUID requestUuid;

  public ClientboundKickPlayer() {
    super(Direction.CLIENTBOUND, "KICK_PLAYER", "1");
  }

  public ClientboundKickPlayer(long playerId, String reason, UUID requestUuid) {
    this();
    this.playerId = playerId;
    this.reason = reason;
    this.requestUuid = requestUuid;
  }

  @Override
  public void serialize(JsonWriter out) {
    try {
      out.beginObject();
      out.name("playerId").value(this.playerId);
      out.name("reason").value(this.reason);
      // requestUuid must be set before serializing; a null value fails on toString and is rethrown
      // as IllegalStateException.
      out.name("requestUuid").value(this.requestUuid.toString());
      out.endObject();
    } catch (Exception e) {
      throw new IllegalStateException("Unable to serialize kick player packet", e);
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
          case "reason":
            this.reason = in.nextString();
            break;
          case "requestUuid":
            this.requestUuid = UUID.fromString(in.nextString());
            break;
          // Unknown keys are skipped; absent ones leave playerId at 0 and the other fields null.
          default:
            in.skipValue();
            break;
        }
      }
      in.endObject();
    } catch (Exception e) {
      throw new IllegalStateException("Unable to deserialize kick player packet", e);
    }
  }

  public long playerId() {
    return playerId;
  }

  public String reason() {
    return reason;
  }

  public UUID requestUuid() {
    return requestUuid;
  }
}
