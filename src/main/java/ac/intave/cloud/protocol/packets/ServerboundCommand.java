/*
 * Carries a command string issued for one player, written as a long player id followed by a
 * writeUTF string. deserialize must read the two fields in that same order.
 */
package ac.intave.cloud.protocol.packets;

import ac.intave.cloud.protocol.BinaryPacket;
import ac.intave.cloud.protocol.Direction;
import ac.intave.cloud.protocol.listener.Serverbound;

import java.io.DataInput;
import java.io.DataOutput;

public final class ServerboundCommand extends BinaryPacket<Serverbound> {

  private long playerId;
  private String command;

  public ServerboundCommand() {
    super(Direction.SERVERBOUND, "COMMAND", "2");
  }

  public ServerboundCommand(long playerId, String command) {
    this();
    this.playerId = playerId;
    this.command = command;
  }

  @Override
  public void serialize(DataOutput output) {
    try {
      output.writeLong(playerId);
      // writeUTF rejects a command whose modified UTF-8 form exceeds 65535 bytes, and that
      // exception is rethrown as IllegalStateException.
      output.writeUTF(command);
    } catch (Exception exception) {
      throw new IllegalStateException("Unable to serialize command packet", exception);
    }
  }

  @Override
  public void deserialize(DataInput input) {
    try {
      playerId = input.readLong();
      command = input.readUTF();
    } catch (Exception exception) {
      throw new IllegalStateException("Unable to deserialize command packet", exception);
    }
  }

  public String command() {
    return command;
  }

  public long playerId() {
    return playerId;
  }
}
