/*
 * Carries a snapshot of server runtime figures (uptime, player cap, tick rate, memory, processor
 * count and free disk space) and maps it to and from a flat JSON object of numbers with Gson's
 * streaming reader and writer. serialize writes every field under its own key, and deserialize,
 * reached directly or through the static from factory, fills fields by key and ignores unknown
 * ones. Errors on either path surface as IllegalStateException wrapping the cause.
 */
package ac.intave.cloud.protocol.packets.base.environment;

import ac.intave.cloud.protocol.JsonSerializable;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.util.Objects;

public final class EnvironmentStats implements JsonSerializable {
  private long uptimeMillis;
  private int maxPlayers;
  private double tps;
  private long usedMemoryBytes;
  private long maxMemoryBytes;
  private int availableProcessors;
  private long availableDiskSpaceBytes;

  private EnvironmentStats() {
  }

  public EnvironmentStats(long uptimeMillis, int maxPlayers, double tps, long usedMemoryBytes, long maxMemoryBytes, int availableProcessors) {
    // Callers without a disk figure get 0L for availableDiskSpaceBytes, which is then written like
    // any other value.
    this(uptimeMillis, maxPlayers, tps, usedMemoryBytes, maxMemoryBytes, availableProcessors, 0L);
  }

  public EnvironmentStats(long uptimeMillis, int maxPlayers, double tps, long usedMemoryBytes, long maxMemoryBytes, int availableProcessors, long availableDiskSpaceBytes) {
    this.uptimeMillis = uptimeMillis;
    this.maxPlayers = maxPlayers;
    this.tps = tps;
    this.usedMemoryBytes = usedMemoryBytes;
    this.maxMemoryBytes = maxMemoryBytes;
    this.availableProcessors = availableProcessors;
    this.availableDiskSpaceBytes = availableDiskSpaceBytes;
  }

  @Override
  public void serialize(JsonWriter out) {
    try {
      out.beginObject();
      out.name("uptimeMillis").value(this.uptimeMillis);
      out.name("maxPlayers").value(this.maxPlayers);
      // Gson's JsonWriter rejects NaN and infinite doubles unless it is lenient, so such a tps
      // ends in the IllegalStateException below.
      out.name("tps").value(this.tps);
      out.name("usedMemoryBytes").value(this.usedMemoryBytes);
      out.name("maxMemoryBytes").value(this.maxMemoryBytes);
      out.name("availableProcessors").value(this.availableProcessors);
      out.name("availableDiskSpaceBytes").value(this.availableDiskSpaceBytes);
      out.endObject();
    } catch (Exception e) {
      throw new IllegalStateException("Unable to serialize environment stats", e);
    }
  }

  @Override
  public void deserialize(JsonReader in) {
    try {
      in.beginObject();
      // Each key is matched on its own, so field order in the input does not matter; a key that
      // never appears leaves its field at 0, and a repeated key keeps the last value.
      while (in.hasNext()) {
        switch (in.nextName()) {
          case "uptimeMillis":
            this.uptimeMillis = in.nextLong();
            break;
          case "maxPlayers":
            // nextInt and nextLong throw when the number is fractional or out of range, e.g. 2.5
            // for maxPlayers, and that failure is wrapped below.
            this.maxPlayers = in.nextInt();
            break;
          case "tps":
            this.tps = in.nextDouble();
            break;
          case "usedMemoryBytes":
            this.usedMemoryBytes = in.nextLong();
            break;
          case "maxMemoryBytes":
            this.maxMemoryBytes = in.nextLong();
            break;
          case "availableProcessors":
            this.availableProcessors = in.nextInt();
            break;
          case "availableDiskSpaceBytes":
            this.availableDiskSpaceBytes = in.nextLong();
            break;
          default:
            in.skipValue();
            break;
        }
      }
      in.endObject();
    } catch (Exception e) {
      throw new IllegalStateException("Unable to deserialize environment stats", e);
    }
  }

  public long uptimeMillis() {
    return this.uptimeMillis;
  }

  public int maxPlayers() {
    return this.maxPlayers;
  }

  public double tps() {
    return this.tps;
  }

  public long usedMemoryBytes() {
    return this.usedMemoryBytes;
  }

  public long maxMemoryBytes() {
    return this.maxMemoryBytes;
  }

  public int availableProcessors() {
    return this.availableProcessors;
  }

  public long availableDiskSpaceBytes() {
    return this.availableDiskSpaceBytes;
  }

  /**
   * Builds the instance through the private constructor, so every field starts at 0 before the
   * reader fills it.
   */
  public static EnvironmentStats from(JsonReader in) {
    EnvironmentStats environmentStats = new EnvironmentStats();
    environmentStats.deserialize(in);
    return environmentStats;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof EnvironmentStats)) return false;
    EnvironmentStats that = (EnvironmentStats) o;
    // tps is compared with Double.compare rather than ==, so NaN equals NaN and 0.0 differs from
    // -0.0; this matches the boxed Double.equals behind Objects.hash in hashCode.
    return uptimeMillis == that.uptimeMillis &&
      maxPlayers == that.maxPlayers &&
      Double.compare(tps, that.tps) == 0 &&
      usedMemoryBytes == that.usedMemoryBytes &&
      maxMemoryBytes == that.maxMemoryBytes &&
      availableProcessors == that.availableProcessors &&
      availableDiskSpaceBytes == that.availableDiskSpaceBytes;
  }

  @Override
  public int hashCode() {
    return Objects.hash(uptimeMillis, maxPlayers, tps, usedMemoryBytes, maxMemoryBytes, availableProcessors, availableDiskSpaceBytes);
  }
}
