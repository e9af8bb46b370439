/*
 * Carries a player id and a sampling buffer size as a clientbound JSON packet with two numeric
 * keys. No range checks are made in either direction, so a zero or negative bufferSize is written
 * and read as given.
 */
package ac.intave.cloud.protocol.packets.sampling;

import ac.intave.cloud.protocol.Direction;
import ac.intave.cloud.protocol.JsonPacket;
import ac.intave.cloud.protocol.listener.Clientbound;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

public final class ClientboundSetSamplingBufferSize extends JsonPacket<Clientbound> {
  private long playerId;
  private int bufferSize;

  public ClientboundSetSamplingBufferSize() {
    super(Direction.CLIENTBOUND, "SET_SAMPLING_BUFFER_SIZE", "1");
  }

  public ClientboundSetSamplingBufferSize(long playerId, int bufferSize) {
    this();
    this.playerId = playerId;
    this.bufferSize = bufferSize;
  }

  @Override
  public void serialize(JsonWriter writer) {
    try {
      writer.beginObject();
      writer.name("playerId").value(this.playerId);
      writer.name("bufferSize").value(this.bufferSize);
      writer.endObject();
    } catch (Exception exception) {
      throw new IllegalStateException("Unable to serialize sampling buffer size packet", exception);
    }
  }

  /**
   * Fills this instance in place: a missing key keeps its current value (0 on a fresh instance)
   * and unknown keys are skipped. A bufferSize beyond int range makes nextInt fail, and that is
   * rethrown as IllegalStateException.
   */
  @Override
  public void deserialize(JsonReader reader) {
    try {
      reader.beginObject();
      while (reader.hasNext()) {
        switch (reader.nextName()) {
          case "playerId" -> this.playerId = reader.nextLong();
          case "bufferSize" -> this.bufferSize = reader.nextInt();
          default -> reader.skipValue();
        }
      }
      reader.endObject();
    } catch (Exception exception) {
      throw new IllegalStateException("Unable to deserialize sampling buffer size packet", exception);
    }
  }

  public long playerId() {
    return this.playerId;
  }

  public int bufferSize() {
    return this.bufferSize;
  }
}
