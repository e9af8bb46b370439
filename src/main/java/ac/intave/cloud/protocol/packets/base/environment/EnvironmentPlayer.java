/*
 * Holds a player's UUID, name and optional game mode and converts them to and from a JSON object
 * with Gson's streaming API. Values are written with serialize and read back either into an
 * existing instance with deserialize or into a fresh one through the static from factory, which
 * uses the private no-arg constructor. Any failure while writing or reading is rethrown as an
 * IllegalStateException.
 */
package ac.intave.cloud.protocol.packets.base.environment;

import ac.intave.cloud.protocol.JsonSerializable;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.util.Objects;
import java.util.UUID;

public final class EnvironmentPlayer implements JsonSerializable {
  private UUID id;
  private String name;
  private String gameMode;

  private EnvironmentPlayer() {
  }

  public EnvironmentPlayer(UUID id, String name) {
    // The two-argument form leaves gameMode null, so serialize omits that key.
    this(id, name, null);
  }

  public EnvironmentPlayer(UUID id, String name, String gameMode) {
    this.id = id;
    this.name = name;
    this.gameMode = gameMode;
  }

  @Override
  public void serialize(JsonWriter out) {
    try {
      out.beginObject();
      // id must be set; a null id makes toString fail, and the catch below wraps that failure.
      out.name("id").value(id.toString());
      out.name("name").value(name);
      // gameMode is optional: when null the key is left out, and on reading an absent key leaves
      // the field null, so a round trip keeps it null.
      if (gameMode != null) {
        out.name("gameMode").value(gameMode);
      }
      out.endObject();
    } catch (Exception e) {
      throw new IllegalStateException("Unable to serialize environment player", e);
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
          case "gameMode":
            gameMode = in.nextString();
            break;
          // Unknown keys are skipped so objects carrying extra fields still parse; missing keys
          // leave their fields null.
          default:
            in.skipValue();
            break;
        }
      }
      in.endObject();
    } catch (Exception e) {
      throw new IllegalStateException("Unable to deserialize environment player", e);
    }
  }

  public UUID id() {
    return this.id;
  }

  public String name() {
    return this.name;
  }

  public String gameMode() {
    return gameMode;
  }

  public static EnvironmentPlayer from(JsonReader in) {
    EnvironmentPlayer player = new EnvironmentPlayer();
    player.deserialize(in);
    return player;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof EnvironmentPlayer)) return false;
    EnvironmentPlayer that = (EnvironmentPlayer) o;
    return Objects.equals(id, that.id) && Objects.equals(name, that.name) && Objects.equals(gameMode, that.gameMode);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id, name, gameMode);
  }
}
