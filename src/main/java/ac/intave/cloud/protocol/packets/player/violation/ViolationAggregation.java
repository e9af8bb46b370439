package ac.intave.cloud.protocol.packets.player.violation;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class ViolationAggregation {
  private String checkName;
  private String checkMessage;
  private int cumulativeCount;

  public ViolationAggregation() {
  }

  public ViolationAggregation(String checkName, String checkMessage, int cumulativeCount) {
    this.checkName = checkName;
    this.checkMessage = checkMessage;
    this.cumulativeCount = cumulativeCount;
  }

  /**
   * Any IOException from the writer is rethrown as an unchecked IllegalStateException, so callers
   * need no throws clause.
   */
  public void serialize(JsonWriter writer) {
    try {
      writer.beginObject();
      writer.name("checkName").value(this.checkName);
      writer.name("checkMessage").value(this.checkMessage);
      writer.name("cumulativeCount").value(this.cumulativeCount);
      writer.endObject();
    } catch (IOException exception) {
      throw new IllegalStateException("Unable to serialize violation aggregate", exception);
    }
  }

  /**
   * Field order doesn't matter, missing fields stay null or zero, and unknown ones are skipped.
   * A null checkName or checkMessage, as serialize writes for a null field, is read back as null.
   * cumulativeCount is read with nextInt, so a value outside the int range fails and is rethrown
   * as IllegalStateException.
   */
  public static ViolationAggregation deserialize(JsonReader reader) {
    try {
      ViolationAggregation aggregate = new ViolationAggregation();
      reader.beginObject();
      while (reader.hasNext()) {
        switch (reader.nextName()) {
          case "checkName" -> aggregate.checkName = nextNullableString(reader);
          case "checkMessage" -> aggregate.checkMessage = nextNullableString(reader);
          case "cumulativeCount" -> aggregate.cumulativeCount = reader.nextInt();
          default -> reader.skipValue();
        }
      }
      reader.endObject();
      return aggregate;
    } catch (IOException exception) {
      throw new IllegalStateException("Unable to deserialize violation aggregate", exception);
    }
  }

  private static String nextNullableString(JsonReader reader) throws IOException {
    if (reader.peek() == JsonToken.NULL) {
      reader.nextNull();
      return null;
    }
    return reader.nextString();
  }

  public String checkName() {
    return this.checkName;
  }

  public String checkMessage() {
    return this.checkMessage;
  }

  public int cumulativeCount() {
    return this.cumulativeCount;
  }
}
