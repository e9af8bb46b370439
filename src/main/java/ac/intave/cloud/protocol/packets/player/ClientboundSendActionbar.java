/*
 * Defines the clientbound PLAYER_ACTIONBAR packet, version 1, carrying a numeric player id and one
 * BungeeCord chat TextComponent. The component is stored as a JSON string inside the packet
 * object. It is produced by ComponentSerializer.toString and turned back into a component with
 * ComponentSerializer.parse.
 */
package ac.intave.cloud.protocol.packets.player;

import ac.intave.cloud.protocol.Direction;
import ac.intave.cloud.protocol.JsonPacket;
import ac.intave.cloud.protocol.listener.Clientbound;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.chat.ComponentSerializer;

public final class ClientboundSendActionbar extends JsonPacket<Clientbound> {
  private long playerId;
  private TextComponent line;

  public ClientboundSendActionbar() {
    super(Direction.CLIENTBOUND, "PLAYER_ACTIONBAR", "1");
  }

  public ClientboundSendActionbar(long playerId, TextComponent line) {
    this();
    this.playerId = playerId;
    this.line = line;
  }

  @Override
  public void serialize(JsonWriter out) {
    try {
      out.beginObject();
      out.name("playerId").value(this.playerId);
      // The component is nested as an escaped string value, not as a JSON object, so the reader
      // must take it with nextString.
      out.name("line").value(ComponentSerializer.toString(this.line));
      out.endObject();
    } catch (IOException e) {
      throw new RuntimeException(e);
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
          case "line":
            String json = in.nextString();
            // parse returns an array; only its first element is kept and any further ones are
            // dropped.
            BaseComponent component = ComponentSerializer.parse(json)[0];
            // A component of any other type, for example a TranslatableComponent, is rejected with
            // IllegalStateException, which the IOException handler below does not catch.
            if (component instanceof TextComponent) {
              this.line = (TextComponent) component;
            } else {
              throw new IllegalStateException("Expected TextComponent but got " + component.getClass().getSimpleName());
            }
            break;
          default:
            in.skipValue();
            break;
        }
      }
      in.endObject();
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  public long playerId() {
    return this.playerId;
  }

  public TextComponent line() {
    return this.line;
  }
}
