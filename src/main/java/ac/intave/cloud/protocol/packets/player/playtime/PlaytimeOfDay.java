/*
 * Holds a date string and two long tick counters, active and passive, and turns them into one JSON
 * object and back with Gson's streaming writer and reader. The no-argument constructor lets
 * deserialize fill a fresh instance field by field, and the other constructor sets all three
 * values at once.
 */
package ac.intave.cloud.protocol.packets.player.playtime;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class PlaytimeOfDay {
  private String date;
  private long activeTicks;
  private long passiveTicks;

  public PlaytimeOfDay() {
  }

  public PlaytimeOfDay(String date, long activeTicks, long passiveTicks) {
    this.date = date;
    this.activeTicks = activeTicks;
    this.passiveTicks = passiveTicks;
  }

  /**
   * Writes the three fields under fixed keys, and an IOException from the writer is rethrown
   * unchecked as IllegalStateException.
   */
  public void serialize(JsonWriter writer) {
    try {
      writer.beginObject();
      writer.name("date").value(this.date);
      writer.name("activeTicks").value(this.activeTicks);
      writer.name("passiveTicks").value(this.passiveTicks);
      writer.endObject();
    } catch (IOException exception) {
      throw new IllegalStateException("Unable to serialize playtime of day entry", exception);
    }
  }

  /**
   * Keys may come in any order. Absent keys leave date null and the counters 0, and unknown keys
   * are skipped, so extra fields don't stop a read.
   */
  public static PlaytimeOfDay deserialize(JsonReader reader) {
    try {
      PlaytimeOfDay entry = new PlaytimeOfDay();
      reader.beginObject();
      while (reader.hasNext()) {
        switch (reader.nextName()) {
          case "date" -> entry.date = reader.nextString();
          case "activeTicks" -> entry.activeTicks = reader.nextLong();
          case "passiveTicks" -> entry.passiveTicks = reader.nextLong();
          default -> reader.skipValue();
        }
      }
      reader.endObject();
      return entry;
    } catch (IOException exception) {
      throw new IllegalStateException("Unable to deserialize playtime of day entry", exception);
    }
  }

  public String date() {
    return this.date;
  }

  public long activeTicks() {
    return this.activeTicks;
  }

  public long passiveTicks() {
    return this.passiveTicks;
  }
}
