/*
 * Sends three serverbound packets into one in-memory buffer, replays that buffer into a cloud
 * listener whose violation handler writes a kick into a second buffer, and then replays the second
 * buffer into a plug-in listener. On the wire each packet is its name written with writeUTF,
 * followed by the body its serialize writes. A reader turns the name back into an empty packet
 * through a map of constructors. The second buffer may be read only after the first has been fully
 * handled, because the kick is written during that handling.
 */
import ac.intave.cloud.protocol.Packet;
import ac.intave.cloud.protocol.listener.Clientbound;
import ac.intave.cloud.protocol.listener.PacketListener;
import ac.intave.cloud.protocol.listener.Serverbound;
import ac.intave.cloud.protocol.packets.ServerboundViolation;
import ac.intave.cloud.protocol.packets.player.ClientboundKickPlayer;
import ac.intave.cloud.protocol.packets.player.ServerboundPacketLog;
import ac.intave.cloud.protocol.packets.player.ServerboundPlayerLogin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

/**
 * Plays the plug-in and the cloud over in-memory streams. Arguments: [player name] [violation message].
 */
public class ProtocolExample {

  public static void main(String[] args) throws IOException {
    String playerName = args.length > 0 ? args[0] : "Steve";
    String message = args.length > 1 ? args[1] : "moved too fast";

    // Plug-in side: each packet goes on the stream behind its name.
    ByteArrayOutputStream toCloud = new ByteArrayOutputStream();
    // All three packets use player id 1, so the violation, and the kick answering it, point at the
    // player logged in here.
    send(new DataOutputStream(toCloud), new ServerboundPlayerLogin(1, UUID.randomUUID(), playerName));
    send(new DataOutputStream(toCloud), new ServerboundViolation(1, "Physics", message, 2.5));
    send(new DataOutputStream(toCloud), new ServerboundPacketLog(1, List.of("move 0 64 0", "move 0 64 9.8")));

    // Cloud side: creates the packet that a name stands for, reads it and hands it to a listener,
    // which answers a violation with a kick.
    ByteArrayOutputStream toPlugin = new ByteArrayOutputStream();
    Serverbound cloud = new Serverbound() {
      @Override public void onPlayerLogin(ServerboundPlayerLogin packet) {
        System.out.println("cloud got login: player " + packet.playerId() + " " + packet.playerName() + " " + packet.id());
      }
      @Override public void onViolation(ServerboundViolation packet) {
        System.out.println("cloud got violation: player " + packet.playerId() + " " + packet.checkName()
          + " \"" + packet.checkMessage() + "\" +" + packet.addedViolationPoints());
        // Because this handler writes into toPlugin, toPlugin is created before the listener; the
        // kick repeats the violation's player id and message with a fresh random UUID.
        send(new DataOutputStream(toPlugin), new ClientboundKickPlayer(packet.playerId(), packet.checkMessage(), UUID.randomUUID()));
      }
      @Override public void onPacketLog(ServerboundPacketLog packet) {
        System.out.println("cloud got packet log: player " + packet.playerId() + " " + packet.packetLog());
      }
      @Override public void onUncaught(Packet<?> packet) {
        System.out.println("cloud has no handler for " + packet.name());
      }
    };
    // Each key must equal the name a packet was sent under, because receive looks up every name it
    // reads and calls the supplier it finds.
    receive(toCloud, Map.of("PLAYER_LOGIN", ServerboundPlayerLogin::new, "VIOLATION", ServerboundViolation::new,
      "PACKET_LOG", ServerboundPacketLog::new), cloud);

    // Plug-in side again: reads the kick and hands it to its listener.
    Clientbound plugin = new Clientbound() {
      @Override public void onKickPlayer(ClientboundKickPlayer packet) {
        System.out.println("plug-in got kick: player " + packet.playerId() + " for \"" + packet.reason() + "\"");
      }
      @Override public void onUncaught(Packet<?> packet) {
        System.out.println("plug-in has no handler for " + packet.name());
      }
    };
    receive(toPlugin, Map.of("KICK_PLAYER", ClientboundKickPlayer::new), plugin);
  }

  /**
   * A new DataOutputStream per packet is enough because it holds no buffer of its own, so every
   * byte is already in the ByteArrayOutputStream when send returns.
   */
  private static void send(DataOutputStream output, Packet<?> packet) {
    try {
      output.writeUTF(packet.name());
      packet.serialize(output);
    } catch (IOException exception) {
      throw new IllegalStateException("Unable to send " + packet.name(), exception);
    }
  }

  private static void receive(ByteArrayOutputStream stream, Map<String, Supplier<Packet<?>>> packets, PacketListener listener)
    throws IOException {
    DataInputStream input = new DataInputStream(new ByteArrayInputStream(stream.toByteArray()));
    // On a byte-array stream available() counts the unread bytes, so the loop stops at the end of
    // the snapshot; each body must read exactly what it wrote, or the next readUTF starts
    // mid-packet.
    while (input.available() > 0) {
      Packet<?> packet = packets.get(input.readUTF()).get();
      packet.deserialize(input);
      listener.onSelect(packet);
    }
  }
}
