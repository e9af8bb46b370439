/*
 * Carries diagnostics results in the serverbound direction as a JSON body. The body holds the
 * answered request's UUID, a collection time in milliseconds, a free-form diagnostics object,
 * error messages keyed by name and a truncated flag. The body is written and read through the
 * serializeAttested and deserializeAttested overrides of AttestedJsonPacket. Any failure in either
 * method is rethrown as IllegalStateException.
 */
package ac.intave.cloud.protocol.packets.base;

import ac.intave.cloud.protocol.AttestedJsonPacket;
import ac.intave.cloud.protocol.Direction;
import ac.intave.cloud.protocol.listener.Serverbound;

import com.google.gson.JsonObject;
import com.google.gson.internal.Streams;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class ServerboundDiagnosticsResponse extends AttestedJsonPacket<Serverbound> {

  private UUID requestUuid;
  private long collectedAtMillis;
  private JsonObject diagnostics = new JsonObject();
  /**
   * LinkedHashMap keeps insertion order, so errors are written in the order they were added or
   * read.
   */
  private Map<String, String> errors = new LinkedHashMap<>();
  private boolean truncated;

  public ServerboundDiagnosticsResponse() {
    super(Direction.SERVERBOUND, "DIAGNOSTICS_RESPONSE", "1");
  }

  public ServerboundDiagnosticsResponse(
    UUID requestUuid,
    long collectedAtMillis,
    JsonObject diagnostics,
    Map<String, String> errors,
    boolean truncated
  ) {
    this();
    this.requestUuid = requestUuid;
    this.collectedAtMillis = collectedAtMillis;
    // deepCopy gives the packet its own tree, so later changes to the caller's JsonObject do not
    // alter what is sent; a null diagnostics argument throws NullPointerException here.
    this.diagnostics = diagnostics.deepCopy();
    // Entries are copied into the packet's own map instead of keeping a reference to the caller's
    // map.
    this.errors.putAll(errors);
    this.truncated = truncated;
  }

  @Override
  public void serializeAttested(JsonWriter writer) {
    try {
      writer.beginObject();
      writer.name("requestUuid").value(requestUuid.toString());
      writer.name("collectedAtMillis").value(collectedAtMillis);
      writer.name("diagnostics");
      // Streams.write emits the whole JsonObject tree, nested values included, at the writer's
      // current position.
      Streams.write(diagnostics, writer);
      writer.name("errors");
      writer.beginObject();
      for (Map.Entry<String, String> error : errors.entrySet()) {
        writer.name(error.getKey()).value(error.getValue());
      }
      writer.endObject();
      writer.name("truncated").value(truncated);
      writer.endObject();
    } catch (Exception exception) {
      throw new IllegalStateException("Unable to serialize diagnostics response packet", exception);
    }
  }

  @Override
  public void deserializeAttested(JsonReader reader) {
    try {
      reader.beginObject();
      while (reader.hasNext()) {
        switch (reader.nextName()) {
          case "requestUuid":
            requestUuid = UUID.fromString(reader.nextString());
            break;
          case "collectedAtMillis":
            collectedAtMillis = reader.nextLong();
            break;
          case "diagnostics":
            // Streams.parse reads the next complete value; getAsJsonObject throws
            // IllegalStateException if that value is not an object, for example an array, and the
            // catch rewraps it.
            diagnostics = Streams.parse(reader).getAsJsonObject();
            break;
          case "errors":
            // A fresh map replaces the old one, so a repeated "errors" key keeps only the last
            // object's entries; within one object, a repeated name keeps its last message.
            errors = new LinkedHashMap<>();
            reader.beginObject();
            while (reader.hasNext()) {
              // Each value must be a JSON string token; nextString also accepts a number and
              // returns it as text.
              errors.put(reader.nextName(), reader.nextString());
            }
            reader.endObject();
            break;
          case "truncated":
            truncated = reader.nextBoolean();
            break;
          default:
            reader.skipValue();
            break;
        }
      }
      reader.endObject();
    } catch (Exception exception) {
      throw new IllegalStateException("Unable to deserialize diagnostics response packet", exception);
    }
  }

  public UUID requestUuid() {
    return requestUuid;
  }

  public long collectedAtMillis() {
    return collectedAtMillis;
  }

  public JsonObject diagnostics() {
    // Returns the internal tree itself, not a copy.
    return diagnostics;
  }

  public Map<String, String> errors() {
    return errors;
  }

  public boolean truncated() {
    return truncated;
  }
}
