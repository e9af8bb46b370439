/*
 * Round-trips the player packets through Wire: session, kick, permissions, playtime, violations,
 * action bar and packet logging. It also tests the limit on playtime days and the check on the
 * packet logging state. Expected values sit in lists beside the accessors, so the boxed types must
 * match, for example 3L for a long playerId.
 */
package ac.intave.cloud.protocol.packets.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import ac.intave.cloud.protocol.Wire;
import ac.intave.cloud.protocol.packets.ServerboundViolation;
import ac.intave.cloud.protocol.packets.player.ClientboundSetPacketLoggingState.PacketLoggingState;
import ac.intave.cloud.protocol.packets.player.playtime.PlaytimeOfDay;
import ac.intave.cloud.protocol.packets.player.violation.ViolationAggregation;
import ac.intave.cloud.protocol.packets.player.violation.ViolationHistorySession;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.TextComponent;
import org.junit.jupiter.api.Test;

class PlayerTest {

    /**
     * One random UUID, used as the request id in every request and response pair.
     */
    private static final UUID REQUEST = UUID.randomUUID();

    @Test
    void playerSession() {
        UUID id = UUID.randomUUID();
        // The login carries the numeric player id beside the UUID id, and both are checked after
        // reading.
        ServerboundPlayerLogin login = Wire.roundTrip(new ServerboundPlayerLogin(3, id, "Alex"), new ServerboundPlayerLogin());
        // name() is the packet's type name, PLAYER_LOGIN, and is separate from playerName().
        assertEquals(List.of(3L, id, "Alex", "PLAYER_LOGIN"), List.of(login.playerId(), login.id(), login.playerName(), login.name()));
        ServerboundSetPlayerVersion version = Wire.roundTrip(new ServerboundSetPlayerVersion(3, 765), new ServerboundSetPlayerVersion());
        assertEquals(List.of(3L, 765), List.of(version.playerId(), version.playerVersion()));
        assertEquals(3, Wire.roundTrip(new ServerboundPlayerKeepAlive(3), new ServerboundPlayerKeepAlive()).playerId());
        // Keep-alive and logout carry only the player id.
        assertEquals(3, Wire.roundTrip(new ServerboundPlayerLogout(3), new ServerboundPlayerLogout()).playerId());
    }

    @Test
    void kick() {
        ClientboundKickPlayer kick = Wire.roundTrip(new ClientboundKickPlayer(3, "flying", REQUEST), new ClientboundKickPlayer());
        assertEquals(List.of(3L, "flying", REQUEST), List.of(kick.playerId(), kick.reason(), kick.requestUuid()));
        ServerboundPlayerKicked kicked = Wire.roundTrip(new ServerboundPlayerKicked(3, "flying", REQUEST), new ServerboundPlayerKicked());
        // The kicked report has the same fields as the kick, so both field orders are tested with
        // the same values.
        assertEquals(List.of(3L, "flying", REQUEST), List.of(kicked.playerId(), kicked.reason(), kicked.requestUuid()));
    }

    @Test
    void permissions() {
        ClientboundRequestPermissions request = Wire.roundTrip(new ClientboundRequestPermissions(3, REQUEST), new ClientboundRequestPermissions());
        assertEquals(List.of(3L, REQUEST), List.of(request.playerId(), request.requestUuid()));
        ServerboundPlayerPermissions permissions = Wire.roundTrip(
            new ServerboundPlayerPermissions(3, 2, List.of("chat.color", "fly"), REQUEST), new ServerboundPlayerPermissions());
        // The op level comes back as an int, matching the plain 2 in the expected list.
        assertEquals(List.of(3L, 2, List.of("chat.color", "fly"), REQUEST),
            List.of(permissions.playerId(), permissions.opLevel(), permissions.permissions(), permissions.requestUuid()));
    }

    @Test
    void playtime() {
        ServerboundPlaytime playtime = Wire.roundTrip(new ServerboundPlaytime(3, 1_200, 300), new ServerboundPlaytime());
        // Active and passive ticks are longs, hence 1_200L and 300L.
        assertEquals(List.of(3L, 1_200L, 300L), List.of(playtime.playerId(), playtime.activeTicks(), playtime.passiveTicks()));
        ServerboundRequestPlaytime request = Wire.roundTrip(new ServerboundRequestPlaytime(3, REQUEST), new ServerboundRequestPlaytime());
        assertEquals(List.of(3L, REQUEST), List.of(request.playerId(), request.requestUuid()));
        // 5_000_000_000 is above the int maximum of 2,147,483,647, so the active ticks survive
        // only if they are written as a long.
        PlaytimeOfDay[] days = {new PlaytimeOfDay("2026-12-16", 100, 20), new PlaytimeOfDay("2026-12-17", 5_000_000_000L, 0)};
        ClientboundRespondPlaytime response = Wire.roundTrip(new ClientboundRespondPlaytime(3, days, REQUEST), new ClientboundRespondPlaytime());
        assertEquals(List.of(3L, REQUEST), List.of(response.playerId(), response.requestUuid()));
        // Arrays compare by identity, so both sides are turned into lists of strings first.
        assertEquals(describe(days), describe(response.playtimeOfDay()));
    }

    @Test
    void playtimeResponseHoldsAtMostMaxDays() {
        // MAX_DAYS + 1 days: building and writing this packet succeed, and only reading refuses
        // it.
        PlaytimeOfDay[] days = new PlaytimeOfDay[ClientboundRespondPlaytime.MAX_DAYS + 1];
        for (int index = 0; index < days.length; index++) {
            days[index] = new PlaytimeOfDay("day " + index, index, 0);
        }
        byte[] written = Wire.write(new ClientboundRespondPlaytime(3, days, REQUEST));
        // The receiving side enforces the cap and throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> Wire.read(written, new ClientboundRespondPlaytime()));
        // Exactly MAX_DAYS days still round-trip, so the cap includes its bound.
        PlaytimeOfDay[] maxDays = Arrays.copyOf(days, ClientboundRespondPlaytime.MAX_DAYS);
        assertEquals(describe(maxDays),
            describe(Wire.roundTrip(new ClientboundRespondPlaytime(3, maxDays, REQUEST), new ClientboundRespondPlaytime()).playtimeOfDay()));
    }

    @Test
    void violations() {
        // 2.5 checks that fractional violation points survive as a double.
        ServerboundViolation violation = Wire.roundTrip(new ServerboundViolation(3, "Physics", "moved too fast", 2.5), new ServerboundViolation());
        assertEquals(List.of(3L, "Physics", "moved too fast", 2.5),
            List.of(violation.playerId(), violation.checkName(), violation.checkMessage(), violation.addedViolationPoints()));
        // A null check name and message must come back as null, and the int 1 comes back as the
        // double 1.0.
        ServerboundViolation unnamed = Wire.roundTrip(new ServerboundViolation(3, null, null, 1), new ServerboundViolation());
        // Arrays.asList is used because List.of rejects null elements.
        assertEquals(Arrays.asList(null, null, 1.0), Arrays.asList(unnamed.checkName(), unnamed.checkMessage(), unnamed.addedViolationPoints()));
        ServerboundViolationHistoryRequest request = Wire.roundTrip(
            new ServerboundViolationHistoryRequest(3, REQUEST), new ServerboundViolationHistoryRequest());
        assertEquals(List.of(3L, REQUEST), List.of(request.playerId(), request.requestUuid()));
        // One session mixes named and null aggregations and the other is empty, so both a null
        // entry and an empty list must round-trip.
        List<ViolationHistorySession> sessions = List.of(
            new ViolationHistorySession(List.of(new ViolationAggregation("Physics", "moved too fast", 4),
                new ViolationAggregation("Attack", "reach", 1), new ViolationAggregation(null, null, 2))),
            new ViolationHistorySession(List.of()));
        ClientboundViolationHistoryResponse response = Wire.roundTrip(
            new ClientboundViolationHistoryResponse(3, sessions, REQUEST), new ClientboundViolationHistoryResponse());
        assertEquals(List.of(3L, REQUEST), List.of(response.playerId(), response.requestUuid()));
        // Each aggregation is flattened to name/message/count, and string concatenation turns a
        // null into the text null.
        assertEquals(List.of(List.of("Physics/moved too fast/4", "Attack/reach/1", "null/null/2"), List.of()), response.sessions().stream()
            .map(session -> session.violationAggregates().stream()
                .map(aggregate -> aggregate.checkName() + "/" + aggregate.checkMessage() + "/" + aggregate.cumulativeCount())
                .collect(Collectors.toList()))
            .collect(Collectors.toList()));
    }

    @Test
    void actionBar() {
        TextComponent line = new TextComponent("Slow down");
        // The color set on the component checks that styling survives, not only the text.
        line.setColor(ChatColor.RED);
        ClientboundSendActionbar read = Wire.roundTrip(new ClientboundSendActionbar(3, line), new ClientboundSendActionbar());
        assertEquals(3, read.playerId());
        assertEquals(List.of("Slow down", ChatColor.RED), List.of(read.line().getText(), read.line().getColor()));
    }

    @Test
    void packetLogging() {
        ClientboundSetPacketLoggingState state = Wire.roundTrip(
            new ClientboundSetPacketLoggingState(3, PacketLoggingState.START), new ClientboundSetPacketLoggingState());
        assertEquals(List.of(3L, PacketLoggingState.START), List.of(state.playerId(), state.newState()));
        // The packet log keeps its lines in order.
        ServerboundPacketLog log = Wire.roundTrip(new ServerboundPacketLog(3, List.of("move", "attack")), new ServerboundPacketLog());
        assertEquals(List.of(3L, List.of("move", "attack")), List.of(log.playerId(), log.packetLog()));
    }

    @Test
    void packetLoggingStateMustBePresentAndKnown() {
        // A missing state is refused, and so is lowercase start, while START round-trips in the
        // test above.
        assertThrows(IllegalStateException.class, () -> Wire.readJson("{\"playerId\":3}", new ClientboundSetPacketLoggingState()));
        assertThrows(IllegalStateException.class, () -> Wire.readJson("{\"playerId\":3,\"state\":\"start\"}", new ClientboundSetPacketLoggingState()));
    }

    private static List<String> describe(PlaytimeOfDay[] days) {
        // Formats each day as date/active/passive so that arrays can be compared as lists.
        return Stream.of(days).map(day -> day.date() + "/" + day.activeTicks() + "/" + day.passiveTicks()).collect(Collectors.toList());
    }
}
