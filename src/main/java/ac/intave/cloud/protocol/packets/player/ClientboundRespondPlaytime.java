/*
 * Defines the clientbound RESPOND_PLAYTIME packet, version 1, which answers a request identified
 * by requestUuid with a player's per-day playtime entries. serialize writes the entries as a JSON
 * array and delegates each element to PlaytimeOfDay.serialize. deserialize reads them back through
 * PlaytimeOfDay.deserialize and then enforces the MAX_DAYS cap. IOExceptions are wrapped in
 * IllegalStateException.
 */
package ac.intave.cloud.protocol.packets.player;

import ac.intave.cloud.protocol.Direction;
import ac.intave.cloud.protocol.JsonPacket;
import ac.intave.cloud.protocol.listener.Clientbound;
import ac.intave.cloud.protocol.packets.player.playtime.PlaytimeOfDay;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class ClientboundRespondPlaytime extends JsonPacket<Clientbound> {
  /**
   * Upper bound on the number of entries accepted when reading; serialize does not check it.
   */
  public static final int MAX_DAYS = 90;
  private long playerId;
  private PlaytimeOfDay[] playtimeOfDay;
  private UUID requestUuid;

  public ClientboundRespondPlaytime() {
    super(Direction.CLIENTBOUND, "RESPOND_PLAYTIME", "1");
  }

  public ClientboundRespondPlaytime(long playerId, PlaytimeOfDay[] playtimeOfDay, UUID requestUuid) {
    this();
    this.playerId = playerId;
    this.playtimeOfDay = playtimeOfDay;
    this.requestUuid = requestUuid;
  }

  @Override
  public void serialize(JsonWriter out) {
    try {
      out.beginObject();
      out.name("playerId").value(this.playerId);
      out.name("playtimeOfDay");
      out.beginArray();
      // A null array is written as an empty JSON array, so after a round trip the field becomes a
      // zero-length array rather than null.
      if (this.playtimeOfDay != null) {
        for (PlaytimeOfDay playtimeOfDay : this.playtimeOfDay) {
          playtimeOfDay.serialize(out);
        }
      }
      out.endArray();
      out.name("requestUuid").value(this.requestUuid.toString());
      out.endObject();
    } catch (IOException e) {
      throw new IllegalStateException("Unable to serialize playtime response packet", e);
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
          case "playtimeOfDay":
            // Capacity MAX_DAYS presizes the list for the largest response that is accepted.
            List<PlaytimeOfDay> playtimeOfDayList = new ArrayList<>(MAX_DAYS);
            in.beginArray();
            while (in.hasNext()) {
              playtimeOfDayList.add(PlaytimeOfDay.deserialize(in));
            }
            in.endArray();
            // The count is checked only after the whole array has been read, so all 91 entries of
            // an oversized input are parsed before this throws; the exception is not an
            // IOException and so propagates as it is.
            if (playtimeOfDayList.size() > ClientboundRespondPlaytime.MAX_DAYS) {
              throw new IllegalStateException("playtimeOfDay must not contain more than " + ClientboundRespondPlaytime.MAX_DAYS + " entries");
            }
            this.playtimeOfDay = playtimeOfDayList.toArray(new PlaytimeOfDay[0]);
            break;
          case "requestUuid":
            this.requestUuid = UUID.fromString(in.nextString());
            break;
          default:
            in.skipValue();
            break;
        }
      }
      in.endObject();
    } catch (IOException e) {
      throw new IllegalStateException("Unable to deserialize playtime response packet", e);
    }
  }

  public long playerId() {
    return this.playerId;
  }

  public PlaytimeOfDay[] playtimeOfDay() {
    return this.playtimeOfDay;
  }

  public UUID requestUuid() {
    return this.requestUuid;
  }
}
