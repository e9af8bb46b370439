/*
 * Wraps a list of ViolationAggregation entries and writes them as one JSON object whose
 * violationAggregates key holds an array. ViolationAggregation.serialize produces each element and
 * ViolationAggregation.deserialize reads it back. The list belongs to the instance: the
 * constructor copies the given entries into it, and deserialize appends to it.
 */
package ac.intave.cloud.protocol.packets.player.violation;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ViolationHistorySession {
  private final List<ViolationAggregation> violationAggregations = new ArrayList<>();

  public ViolationHistorySession() {
  }

  /**
   * Copies the elements into the session's own list, so later changes to the caller's list are not
   * seen here, though the entry objects themselves are shared; a null list throws
   * NullPointerException from addAll.
   */
  public ViolationHistorySession(List<ViolationAggregation> violationAggregations) {
    this.violationAggregations.addAll(violationAggregations);
  }

  public void serialize(JsonWriter writer) {
    try {
      writer.beginObject();
      writer.name("violationAggregates");
      writer.beginArray();
      for (ViolationAggregation violationAggregation : this.violationAggregations) {
        violationAggregation.serialize(writer);
      }
      writer.endArray();
      writer.endObject();
    } catch (IOException exception) {
      throw new IllegalStateException("Unable to serialize violation history session", exception);
    }
  }

  public static ViolationHistorySession deserialize(JsonReader reader) {
    try {
      ViolationHistorySession session = new ViolationHistorySession();
      reader.beginObject();
      while (reader.hasNext()) {
        switch (reader.nextName()) {
          // Entries are appended and the list is not cleared first, so if the key appears twice
          // both arrays end up in the list, in order.
          case "violationAggregates" -> {
            reader.beginArray();
            while (reader.hasNext()) {
              session.violationAggregations.add(ViolationAggregation.deserialize(reader));
            }
            reader.endArray();
          }
          default -> reader.skipValue();
        }
      }
      reader.endObject();
      return session;
    } catch (IOException exception) {
      throw new IllegalStateException("Unable to deserialize violation history session", exception);
    }
  }

  /**
   * Returns the live internal list, so adding to or removing from it changes what the next
   * serialize writes.
   */
  public List<ViolationAggregation> violationAggregates() {
    return this.violationAggregations;
  }
}
