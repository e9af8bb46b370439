/*
 * Carries a server's environment snapshot as a JSON packet: its version string, lists of plugins,
 * online players and loaded worlds, optional stats, and the UUID of the request it answers. Every
 * constructor chains down to the full one, which copies the given collections into the packet's
 * own lists and checks the chunk position. serializeAttested writes one JSON object, and
 * deserializeAttested reads its fields in any order. Both check that chunkIndex and chunkCount
 * describe a valid position when a response is split over several packets, and both wrap any
 * failure in IllegalStateException.
 */
package ac.intave.cloud.protocol.packets.base;

import ac.intave.cloud.protocol.AttestedJsonPacket;
import ac.intave.cloud.protocol.Direction;
import ac.intave.cloud.protocol.listener.Serverbound;
import ac.intave.cloud.protocol.packets.base.environment.EnvironmentPlayer;
import ac.intave.cloud.protocol.packets.base.environment.EnvironmentPlugin;
import ac.intave.cloud.protocol.packets.base.environment.EnvironmentStats;
import ac.intave.cloud.protocol.packets.base.environment.EnvironmentWorld;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

public final class ServerboundEnvironmentResponse extends AttestedJsonPacket<Serverbound> {
  private String serverVersion;
  private List<EnvironmentPlugin> plugins = new ArrayList<>();
  private List<EnvironmentPlayer> onlinePlayers = new ArrayList<>();
  private List<EnvironmentWorld> loadedWorlds = new ArrayList<>();
  private EnvironmentStats stats;
  private UUID requestUuid;
  private int chunkIndex;
  /**
   * The default of 1 means a single unsplit response, so a packet built with the no-argument
   * constructor passes validateChunks with index 0.
   */
  private int chunkCount = 1;

  public ServerboundEnvironmentResponse() {
    super(Direction.SERVERBOUND, "ENVIRONMENT_RESPONSE", "1");
  }

  public ServerboundEnvironmentResponse(
    String serverVersion,
    Collection<EnvironmentPlugin> plugins,
    UUID requestUuid
  ) {
    // The shorter constructors fill in empty player and world lists, null stats, and chunk 0 of 1.
    this(serverVersion, plugins, new ArrayList<>(), new ArrayList<>(), requestUuid);
  }

  public ServerboundEnvironmentResponse(
    String serverVersion,
    Collection<EnvironmentPlugin> plugins,
    Collection<EnvironmentPlayer> onlinePlayers,
    Collection<EnvironmentWorld> loadedWorlds,
    UUID requestUuid
  ) {
    this(serverVersion, plugins, onlinePlayers, loadedWorlds, null, requestUuid);
  }

  public ServerboundEnvironmentResponse(
    String serverVersion,
    Collection<EnvironmentPlugin> plugins,
    Collection<EnvironmentPlayer> onlinePlayers,
    Collection<EnvironmentWorld> loadedWorlds,
    EnvironmentStats stats,
    UUID requestUuid
  ) {
    this(serverVersion, plugins, onlinePlayers, loadedWorlds, stats, requestUuid, 0, 1);
  }

  public ServerboundEnvironmentResponse(
    String serverVersion,
    Collection<EnvironmentPlugin> plugins,
    Collection<EnvironmentPlayer> onlinePlayers,
    Collection<EnvironmentWorld> loadedWorlds,
    EnvironmentStats stats,
    UUID requestUuid,
    int chunkIndex,
    int chunkCount
  ) {
    // this() sets the direction, the packet name and version "1". The collections are copied with
    // addAll rather than stored, so the caller's later changes don't reach the packet. A null
    // collection throws NullPointerException here.
    this();
    this.serverVersion = serverVersion;
    this.plugins.addAll(plugins);
    this.onlinePlayers.addAll(onlinePlayers);
    this.loadedWorlds.addAll(loadedWorlds);
    this.stats = stats;
    this.requestUuid = requestUuid;
    this.chunkIndex = chunkIndex;
    this.chunkCount = chunkCount;
    // Rejects a bad pair before the packet can be used, for example index 3 with count 3, or count
    // 0.
    validateChunks();
  }

  @Override
  public void serializeAttested(JsonWriter writer) {
    try {
      // Checked again at write time, so an invalid pair ends as an IllegalStateException wrapping
      // the IllegalArgumentException.
      validateChunks();
      writer.beginObject();
      writer.name("serverVersion").value(serverVersion);
      writer.name("plugins");
      writer.beginArray();
      for (EnvironmentPlugin plugin : plugins) {
        plugin.serialize(writer);
      }
      writer.endArray();
      writer.name("onlinePlayers");
      writer.beginArray();
      for (EnvironmentPlayer player : onlinePlayers) {
        player.serialize(writer);
      }
      writer.endArray();
      writer.name("loadedWorlds");
      writer.beginArray();
      for (EnvironmentWorld world : loadedWorlds) {
        world.serialize(writer);
      }
      writer.endArray();
      // When stats is null the field is left out entirely rather than written as a JSON null.
      if (stats != null) {
        writer.name("stats");
        stats.serialize(writer);
      }
      // requestUuid stays null after the no-argument constructor, and a null here throws
      // NullPointerException, which the catch below wraps.
      writer.name("requestUuid").value(requestUuid.toString());
      // The chunk fields are written only when the response is split. With count 1 neither field
      // is sent, and the reader then falls back to 0 and 1.
      if (chunkCount > 1) {
        writer.name("chunkIndex").value(chunkIndex);
        writer.name("chunkCount").value(chunkCount);
      }
      writer.endObject();
    } catch (Exception ex) {
      throw new IllegalStateException("Unable to serialize environment response packet", ex);
    }
  }

  @Override
  public void deserializeAttested(JsonReader reader) {
    try {
      // Reset before reading, so a packet whose JSON lacks both chunk fields reads as chunk 0 of
      // 1.
      chunkIndex = 0;
      chunkCount = 1;
      reader.beginObject();
      while (reader.hasNext()) {
        switch (reader.nextName()) {
          case "serverVersion":
            serverVersion = reader.nextString();
            break;
          case "plugins":
            // Each array replaces its list with a fresh one, so if a name repeats only the last
            // array is kept. An absent array leaves the packet's existing list, which is empty for
            // a new packet.
            plugins = new ArrayList<>();
            reader.beginArray();
            while (reader.hasNext()) {
              plugins.add(EnvironmentPlugin.from(reader));
            }
            reader.endArray();
            break;
          case "onlinePlayers":
            onlinePlayers = new ArrayList<>();
            reader.beginArray();
            while (reader.hasNext()) {
              onlinePlayers.add(EnvironmentPlayer.from(reader));
            }
            reader.endArray();
            break;
          case "loadedWorlds":
            loadedWorlds = new ArrayList<>();
            reader.beginArray();
            while (reader.hasNext()) {
              loadedWorlds.add(EnvironmentWorld.from(reader));
            }
            reader.endArray();
            break;
          case "stats":
            stats = EnvironmentStats.from(reader);
            break;
          case "requestUuid":
            requestUuid = UUID.fromString(reader.nextString());
            break;
          case "chunkIndex":
            chunkIndex = reader.nextInt();
            break;
          case "chunkCount":
            chunkCount = reader.nextInt();
            break;
          // Unknown names are skipped, so an object carrying extra fields still parses.
          default:
            reader.skipValue();
            break;
        }
      }
      reader.endObject();
      // The check runs only after every field is read, because chunkIndex may arrive before
      // chunkCount.
      validateChunks();
    } catch (Exception ex) {
      throw new IllegalStateException("Unable to deserialize environment response packet", ex);
    }
  }

  public String serverVersion() {
    return serverVersion;
  }

  /**
   * Returns the packet's own list, so changes made through it alter what serialize writes.
   */
  public List<EnvironmentPlugin> plugins() {
    return plugins;
  }

  public List<EnvironmentPlayer> onlinePlayers() {
    return onlinePlayers;
  }

  public List<EnvironmentWorld> loadedWorlds() {
    return loadedWorlds;
  }

  public EnvironmentStats stats() {
    return stats;
  }

  public UUID requestUuid() {
    return requestUuid;
  }

  public int chunkIndex() {
    return chunkIndex;
  }

  public int chunkCount() {
    return chunkCount;
  }

  /**
   * A valid pair has count at least 1 and 0 <= index < count. For example, 0/1 and 2/3 pass, while
   * 3/3, -1/2 and 0/0 throw.
   */
  private void validateChunks() {
    if (chunkCount <= 0 || chunkIndex < 0 || chunkIndex >= chunkCount) {
      throw new IllegalArgumentException("Invalid environment chunk index " + chunkIndex + "/" + chunkCount);
    }
  }
}
