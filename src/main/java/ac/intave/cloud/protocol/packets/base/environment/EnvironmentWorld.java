/*
 * Holds a world's UUID and name and converts them to and from a two-key JSON object with Gson's
 * streaming API. serialize writes both keys, deserialize reads them in any order and skips unknown
 * ones, and from builds a new instance from a reader. Any exception on either path is rethrown as
 * IllegalStateException.
 */
package ac.intave.cloud.protocol.packets.base.environment;

import ac.intave.cloud.protocol.JsonSerializable;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.util.Objects;
import java.util.UUID;

public final class EnvironmentWorld implements JsonSerializable {
  private UUID id;
  private String name;

  private EnvironmentWorld() {
  }

  public EnvironmentWorld(UUID id, String name) {
    this.id = id;
    this.name = name;
  }

  @Override
  public void serialize(JsonWriter out) {
    try {
      out.beginObject();
      // The UUID travels as its standard string form and is parsed back with UUID.fromString,
      // which throws on malformed text; that failure is wrapped below.
      out.name("id").value(id.toString());
      out.name("name").value(name);
      out.endObject();
    } catch (Exception e) {
      throw new IllegalStateException("Unable to serialize environment world", e);
    }
  }

  @Override
  public void deserialize(JsonReader in) {
    try {
      in.beginObject();
      while (in.hasNext()) {
        switch (in.nextName()) {
          case "id":
            id = UUID.fromString(in.nextString());
            break;
          case "name":
            name = in.nextString();
            break;
          default:
            in.skipValue();
            break;
        }
      }
      in.endObject();
    } catch (Exception e) {
      throw new IllegalStateException("Unable to deserialize environment world", e);
    }
  }

  public UUID id() {
    return this.id;
  }

  public String name() {
    return this.name;
  }

  /**
   * Fields absent from the input stay null on the returned instance.
   */
  public static EnvironmentWorld from(JsonReader in) {
    EnvironmentWorld world = new EnvironmentWorld();
    world.deserialize(in);
    return world;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof EnvironmentWorld)) return false;
    EnvironmentWorld that = (EnvironmentWorld) o;
    return Objects.equals(id, that.id) && Objects.equals(name, that.name);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id, name);
  }
}
