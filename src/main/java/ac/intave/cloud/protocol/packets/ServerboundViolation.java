/*
 * Reports one failed check to the cloud as attested JSON: the player id, the check's name and
 * message, and the violation points it adds. serializeAttested and deserializeAttested use the
 * same four keys, and the nullable-string helper lets both text fields round-trip through JSON
 * null.
 */
package ac.intave.cloud.protocol.packets;

import ac.intave.cloud.protocol.AttestedJsonPacket;
import ac.intave.cloud.protocol.Direction;
import ac.intave.cloud.protocol.listener.Serverbound;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * JSON object with playerId, checkName, checkMessage and addedViolationPoints. Keys may arrive in
 * any order and unknown ones are skipped. A null checkName or checkMessage is written as JSON null
 * and read back as null.
 */
public final class ServerboundViolation extends AttestedJsonPacket<Serverbound> {

  private long playerId;
  private String checkName;
  private String checkMessage;
  private double addedViolationPoints;

  public ServerboundViolation() {
    // VIOLATION is the key that a reader's name-to-constructor map must use for this packet.
    super(Direction.SERVERBOUND, "VIOLATION", "1");
  }

  public ServerboundViolation(long playerId, String checkName, String checkMessage, double addedViolationPoints) {
    this();
    this.playerId = playerId;
    this.checkName = checkName;
    this.checkMessage = checkMessage;
    this.addedViolationPoints = addedViolationPoints;
  }

  @Override
  public void serializeAttested(JsonWriter writer) {
    try {
      writer.beginObject();
      // For the example's values the object reads
      // {"playerId":1,"checkName":"Physics","checkMessage":"moved too
      // fast","addedViolationPoints":2.5}.
      writer.name("playerId").value(playerId);
      writer.name("checkName").value(checkName);
      writer.name("checkMessage").value(checkMessage);
      // JsonWriter rejects NaN and infinite points; that failure is rethrown below.
      writer.name("addedViolationPoints").value(addedViolationPoints);
      writer.endObject();
    } catch (Exception exception) {
      throw new IllegalStateException("Unable to serialize violation packet", exception);
    }
  }

  @Override
  public void deserializeAttested(JsonReader reader) {
    try {
      reader.beginObject();
      while (reader.hasNext()) {
        switch (reader.nextName()) {
          // nextLong rejects a fraction such as 1.5 and any number outside the long range, and
          // that failure is rethrown as IllegalStateException.
          case "playerId" -> playerId = reader.nextLong();
          case "checkName" -> checkName = nextNullableString(reader);
          case "checkMessage" -> checkMessage = nextNullableString(reader);
          case "addedViolationPoints" -> addedViolationPoints = reader.nextDouble();
          // A repeated key overwrites the earlier value, so the last occurrence wins.
          default -> reader.skipValue();
        }
      }
      reader.endObject();
    } catch (Exception exception) {
      throw new IllegalStateException("Unable to deserialize violation packet", exception);
    }
  }

  /**
   * Needed because nextString throws on a JSON null token; peeking first lets the null be consumed
   * and returned as a Java null.
   */
  private static String nextNullableString(JsonReader reader) throws IOException {
    if (reader.peek() == JsonToken.NULL) {
      reader.nextNull();
      return null;
    }
    return reader.nextString();
  }

  public long playerId() {
    return playerId;
  }

  public String checkName() {
    return checkName;
  }

  public String checkMessage() {
    return checkMessage;
  }

  public double addedViolationPoints() {
    return addedViolationPoints;
  }
}
