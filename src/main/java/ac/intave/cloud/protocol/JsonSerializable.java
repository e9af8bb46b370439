/*
 * Lets a packet that speaks JSON meet the binary Serializable contract. The DataOutput path
 * renders the JsonWriter form into a string and passes it to JsonPayloadIO, and the DataInput path
 * reads that string back and hands a JsonReader to the JSON deserialize. IO failures surface as
 * UncheckedIOException because these default methods declare no checked exceptions.
 */
package ac.intave.cloud.protocol;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.BufferedWriter;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UncheckedIOException;

public interface JsonSerializable extends Serializable {

  void serialize(JsonWriter writer);
  void deserialize(JsonReader reader);

  @Override
  default void serialize(DataOutput output) {
    StringWriter jsonString = new StringWriter();
    JsonWriter writer = new JsonWriter(new BufferedWriter(jsonString));
    try {
      serialize(writer);
      // Closing flushes the BufferedWriter into the StringWriter; reading jsonString before this
      // could miss buffered text.
      writer.close();
      JsonPayloadIO.write(output, jsonString.toString());
    } catch (IOException exception) {
      throw new UncheckedIOException("Unable to serialize JSON packet payload", exception);
    }
  }

  @Override
  default void deserialize(DataInput input) {
    try {
      JsonReader reader = new JsonReader(new StringReader(JsonPayloadIO.read(input)));
      deserialize(reader);
    } catch (IOException exception) {
      throw new UncheckedIOException("Unable to deserialize JSON packet payload", exception);
    }
  }
}
