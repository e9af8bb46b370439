/*
 * Holds one plugin's name and version as a value object that reports can nest in their JSON. It
 * writes and reads a two-key object, and it compares by both fields.
 */
package ac.intave.cloud.protocol.packets.base.environment;

import ac.intave.cloud.protocol.JsonSerializable;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.util.Objects;

/**
 * Plugin name and version for environment reports. Both fields are always written.
 */
public final class EnvironmentPlugin implements JsonSerializable {
  private String name;
  private String version;

  /**
   * Private, so an empty instance exists only inside from, which fills it at once.
   */
  private EnvironmentPlugin() {
  }

  public EnvironmentPlugin(String name, String version) {
    this.name = name;
    this.version = version;
  }

  @Override
  public void serialize(JsonWriter out) {
    try {
      out.beginObject();
      out.name("name").value(name);
      out.name("version").value(version);
      out.endObject();
    } catch (Exception e) {
      throw new IllegalStateException("Unable to serialize environment plugin", e);
    }
  }

  @Override
  public void deserialize(JsonReader in) {
    try {
      in.beginObject();
      while (in.hasNext()) {
        // Keys may come in any order, unknown ones are skipped, and a repeated key keeps its last
        // value.
        switch (in.nextName()) {
          case "name":
            name = in.nextString();
            break;
          case "version":
            version = in.nextString();
            break;
          default:
            in.skipValue();
            break;
        }
      }
      in.endObject();
    } catch (Exception e) {
      throw new IllegalStateException("Unable to deserialize environment plugin", e);
    }
  }

  public String name() {
    return this.name;
  }

  public String version() {
    return this.version;
  }

  /**
   * Reads one object starting at the reader's current token and leaves the reader just after its
   * closing brace.
   */
  public static EnvironmentPlugin from(JsonReader in) {
    EnvironmentPlugin plugin = new EnvironmentPlugin();
    plugin.deserialize(in);
    return plugin;
  }

  @Override
  public boolean equals(Object o) {
    // Objects.equals lets null fields compare equal, and hashCode uses the same two fields, so
    // equal plugins hash alike and work as set or map keys.
    if (this == o) return true;
    if (!(o instanceof EnvironmentPlugin)) return false;
    EnvironmentPlugin that = (EnvironmentPlugin) o;
    return Objects.equals(name, that.name) && Objects.equals(version, that.version);
  }

  @Override
  public int hashCode() {
    return Objects.hash(name, version);
  }
}
