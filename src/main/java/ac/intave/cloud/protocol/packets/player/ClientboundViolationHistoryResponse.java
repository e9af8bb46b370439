/*
 * Defines the clientbound VIOLATION_HISTORY_RESPONSE packet, version 1, which answers a request
 * identified by requestUuid with a list of violation history sessions for a numeric player id.
 * Sessions are written as a JSON array by delegating to ViolationHistorySession.serialize and read
 * back with ViolationHistorySession.deserialize. IOExceptions are rethrown as
 * IllegalStateException.
 */
package ac.intave.cloud.protocol.packets.player;

import ac.intave.cloud.protocol.Direction;
import ac.intave.cloud.protocol.JsonPacket;
import ac.intave.cloud.protocol.listener.Clientbound;
import ac.intave.cloud.protocol.packets.player.violation.ViolationHistorySession;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class ClientboundViolationHistoryResponse extends JsonPacket<Clientbound> {
  private long playerId;
  /**
   * Starts empty, so a packet built without sessions serializes an empty array.
   */
  private List<ViolationHistorySession> sessions = new ArrayList<>();
  private UUID requestUuid;

  public ClientboundViolationHistoryResponse() {
    super(Direction.CLIENTBOUND, "VIOLATION_HISTORY_RESPONSE", "1");
  }

  public ClientboundViolationHistoryResponse(long playerId, List<ViolationHistorySession> sessions, UUID requestUuid) {
    this();
    this.playerId = playerId;
    // Copies the given elements into the packet's own list, so later changes to the caller's list
    // do not affect the packet.
    this.sessions.addAll(sessions);
    this.requestUuid = requestUuid;
  }

  @Override
  public void serialize(JsonWriter out) {
    try {
      out.beginObject();
      out.name("playerId").value(this.playerId);
      out.name("sessions");
      out.beginArray();
      for (ViolationHistorySession session : this.sessions) {
        session.serialize(out);
      }
      out.endArray();
      out.name("requestUuid").value(this.requestUuid.toString());
      out.endObject();
    } catch (IOException e) {
      throw new IllegalStateException("Unable to serialize violation history response packet", e);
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
          case "sessions":
            // A fresh list replaces the old one, so reading into a reused instance does not append
            // to its earlier sessions.
            this.sessions = new ArrayList<>();
            in.beginArray();
            while (in.hasNext()) {
              this.sessions.add(ViolationHistorySession.deserialize(in));
            }
            in.endArray();
            break;
          case "requestUuid":
            this.requestUuid = UUID.fromString(in.nextString());
            break;
          default:
            in.skipValue();
            break;
        }
      }
      in.endObject();
    } catch (IOException e) {
      throw new IllegalStateException("Unable to deserialize violation history response packet", e);
    }
  }

  public long playerId() {
    return this.playerId;
  }

  /**
   * Returns the internal list itself, so edits made through it change what serialize writes.
   */
  public List<ViolationHistorySession> sessions() {
    return this.sessions;
  }

  public UUID requestUuid() {
    return this.requestUuid;
  }
}
