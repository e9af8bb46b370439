/*
 * Carries a player's op level and permission list, together with a playerId and a requestUuid, as
 * a JSON object whose permissions field is an array of strings. The constructor copies the given
 * entries into the packet's own list. deserializeAttested replaces that list whenever it meets the
 * permissions field, so the result holds only the array that was read. Fields may arrive in any
 * order, and unknown names are skipped.
 */
package ac.intave.cloud.protocol.packets.player;

import ac.intave.cloud.protocol.AttestedJsonPacket;
import ac.intave.cloud.protocol.Direction;
import ac.intave.cloud.protocol.listener.Serverbound;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class ServerboundPlayerPermissions extends AttestedJsonPacket<Serverbound> {

    private long playerId;
    private int opLevel;
    /**
     * Starts empty, so a decoded packet whose input lacks a permissions field reports an empty
     * list rather than null.
     */
    private List<String> permissions = new ArrayList<>();
    private UUID requestUuid;

    public ServerboundPlayerPermissions() {
        super(Direction.SERVERBOUND, "PLAYER_PERMISSIONS", "1");
    }

    public ServerboundPlayerPermissions(long playerId, int opLevel, List<String> permissions, UUID requestUuid) {
        this();
        this.playerId = playerId;
        this.opLevel = opLevel;
        // addAll appends into the packet's own list, so later changes to the caller's list do not
        // show up in the packet.
        this.permissions.addAll(permissions);
        this.requestUuid = requestUuid;
    }

    @Override
    public void serializeAttested(JsonWriter buffer) {
        try {
            buffer.beginObject();
            buffer.name("playerId").value(playerId);
            buffer.name("opLevel").value(opLevel);
            buffer.name("permissions");
            buffer.beginArray();
            // Entries are written in list order, and the decode loop adds them back in that same
            // order.
            for (var permission : permissions) {
                buffer.value(permission);
            }
            buffer.endArray();
            buffer.name("requestUuid").value(requestUuid.toString());
            buffer.endObject();
        } catch (IOException exception) {
            throw new IllegalStateException("Unable to serialize player permissions packet", exception);
        }
    }

    @Override
    public void deserializeAttested(JsonReader buffer) {
        try {
            buffer.beginObject();
            while (buffer.hasNext()) {
                switch (buffer.nextName()) {
                    case "playerId" -> playerId = buffer.nextLong();
                    case "opLevel" -> opLevel = buffer.nextInt();
                    case "permissions" -> {
                        // A fresh list is made for each occurrence, so if the name appears twice
                        // only the last array survives; for example ["a"] followed by ["b","c"]
                        // leaves [b, c].
                        permissions = new ArrayList<>();
                        buffer.beginArray();
                        while (buffer.hasNext()) {
                            permissions.add(buffer.nextString());
                        }
                        buffer.endArray();
                    }
                    case "requestUuid" -> requestUuid = UUID.fromString(buffer.nextString());
                    default -> buffer.skipValue();
                }
            }
            buffer.endObject();
        } catch (IOException exception) {
            throw new IllegalStateException("Unable to deserialize player permissions packet", exception);
        }
    }

    public long playerId() {
        return this.playerId;
    }

    public int opLevel() {
        return this.opLevel;
    }

    public List<String> permissions() {
        return this.permissions;
    }

    public UUID requestUuid() {
        return this.requestUuid;
    }
}
