/*
 * Carries a mitigation for one player, identified by a long id, with a name, a duration in
 * milliseconds and a free-form JSON object of properties, all encoded as a single JSON object.
 * serialize writes the four fields in a fixed order, while deserialize accepts them in any order.
 */
package ac.intave.cloud.protocol.packets;

import ac.intave.cloud.protocol.Direction;
import ac.intave.cloud.protocol.JsonPacket;
import ac.intave.cloud.protocol.listener.Clientbound;

import com.google.gson.JsonObject;
import com.google.gson.internal.Streams;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

public final class ClientboundMitigation extends JsonPacket<Clientbound> {

  private long playerId;
  private String mitigationName;
  private long durationMillis;
  /**
   * This starts empty, so a packet built with the no-arg constructor and never read still
   * serializes its properties as {}.
   */
  private JsonObject properties = new JsonObject();

  public ClientboundMitigation() {
    super(Direction.CLIENTBOUND, "MITIGATION", "1");
  }

  public ClientboundMitigation(long playerId, String name, long durationMillis, JsonObject properties) {
    this();
    this.playerId = playerId;
    this.mitigationName = name;
    this.durationMillis = durationMillis;
    this.properties = properties;
  }

  @Override
  public void serialize(JsonWriter writer) {
    try {
      writer.beginObject();
      writer.name("playerId").value(playerId);
      writer.name("name").value(mitigationName);
      writer.name("durationMillis").value(durationMillis);
      writer.name("properties");
      // Streams.write copies the whole JsonElement tree into the open writer, so the properties
      // nest as a real object rather than as a quoted string.
      Streams.write(properties, writer);
      writer.endObject();
    } catch (Exception exception) {
      throw new IllegalStateException("Unable to serialize mitigation request packet", exception);
    }
  }

  @Override
  public void deserialize(JsonReader reader) {
    try {
      reader.beginObject();
      // Unknown keys are skipped and absent ones keep their current values. For example, a body
      // with only playerId leaves durationMillis at 0 and properties empty on a fresh instance.
      while (reader.hasNext()) {
        switch (reader.nextName()) {
          case "playerId":
            playerId = reader.nextLong();
            break;
          case "name":
            mitigationName = reader.nextString();
            break;
          case "durationMillis":
            durationMillis = reader.nextLong();
            break;
          case "properties":
            // getAsJsonObject throws if the value is not an object, such as an array, and that
            // error surfaces as IllegalStateException.
            properties = Streams.parse(reader).getAsJsonObject();
            break;
          default:
            reader.skipValue();
        }
      }
      reader.endObject();
    } catch (Exception exception) {
      throw new IllegalStateException("Unable to deserialize mitigation request packet", exception);
    }
  }

  public String mitigationName() {
    return mitigationName;
  }

  public long playerId() {
    return playerId;
  }

  public long durationMillis() {
    return durationMillis;
  }

  public JsonObject properties() {
    return properties;
  }
}
