/*
 * Defines the clientbound SET_PACKET_LOGGING_STATE packet, version 1, telling the receiver to
 * start or stop packet logging for a numeric player id. The state is sent as the enum constant's
 * name under the key state and restored with valueOf. Both directions require a non-null state and
 * report every failure as IllegalStateException.
 */
package ac.intave.cloud.protocol.packets.player;

import ac.intave.cloud.protocol.Direction;
import ac.intave.cloud.protocol.JsonPacket;
import ac.intave.cloud.protocol.listener.Clientbound;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

public final class ClientboundSetPacketLoggingState extends JsonPacket<Clientbound> {
  private long playerId;
  private PacketLoggingState newState;

  public ClientboundSetPacketLoggingState() {
    super(Direction.CLIENTBOUND, "SET_PACKET_LOGGING_STATE", "1");
  }

  public ClientboundSetPacketLoggingState(long playerId, PacketLoggingState newState) {
    this();
    this.playerId = playerId;
    this.newState = newState;
  }

  @Override
  public void serialize(JsonWriter out) {
    try {
      // Checked before beginObject, so nothing is written for a packet without a state.
      if (this.newState == null) {
        throw new IllegalArgumentException("newState must not be null");
      }
      out.beginObject();
      out.name("playerId").value(this.playerId);
      out.name("state").value(this.newState.name());
      out.endObject();
    } catch (Exception e) {
      throw new IllegalStateException("Unable to serialize packet logging state packet", e);
    }
  }

  @Override
  public void deserialize(JsonReader in) {
    try {
      in.beginObject();
      while (in.hasNext()) {
        switch (in.nextName()) {
          case "playerId":
            this.playerId = in.nextLong();
            break;
          case "state":
            // valueOf is case-sensitive and throws for any name other than START or STOP, e.g.
            // start, and the catch below wraps that failure.
            this.newState = PacketLoggingState.valueOf(in.nextString());
            break;
          default:
            in.skipValue();
            break;
        }
      }
      in.endObject();
      // Catches input that has no state key at all, since the loop alone would leave the field
      // null.
      if (this.newState == null) {
        throw new IllegalArgumentException("newState must not be null");
      }
    } catch (Exception e) {
      throw new IllegalStateException("Unable to deserialize packet logging state packet", e);
    }
  }

  public long playerId() {
    return playerId;
  }

  public PacketLoggingState newState() {
    return newState;
  }

  public enum PacketLoggingState {
    START, STOP
  }
}
