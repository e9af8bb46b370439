/*
 * Round-trips the base packets for the handshake, environment report, diagnostics, incident ids
 * and object storage, then checks their limits. Bad constructor arguments throw
 * IllegalArgumentException, while bad data met during reading throws IllegalStateException.
 * REQUEST is one random UUID shared by every test of the class.
 */
package ac.intave.cloud.protocol.packets.base;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import ac.intave.cloud.protocol.Wire;
import ac.intave.cloud.protocol.packets.base.environment.EnvironmentPlayer;
import ac.intave.cloud.protocol.packets.base.environment.EnvironmentPlugin;
import ac.intave.cloud.protocol.packets.base.environment.EnvironmentStats;
import ac.intave.cloud.protocol.packets.base.environment.EnvironmentWorld;

import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.StringReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.junit.jupiter.api.Test;

class BaseTest {

  private static final UUID REQUEST = UUID.randomUUID();

  @Test
  void connectionHandshake() {
    // Each roundTrip serializes as a sender does and reads into a fresh instance, asserting that
    // no bytes are left over.
    assertEquals("2.4.1", Wire.roundTrip(new ServerboundHello("2.4.1"), new ServerboundHello()).clientVersion());
    // The negative byte checks that signed values survive.
    byte[] secret = {1, 2, 3, -4};
    assertArrayEquals(secret,
      Wire.roundTrip(new ServerboundConfirmEncryption(secret), new ServerboundConfirmEncryption()).sharedSecret());
    assertEquals(1_700_000_000_000L, Wire.roundTrip(new ServerboundKeepAlive(1_700_000_000_000L), new ServerboundKeepAlive()).time());
  }

  @Test
  void environmentReport() {
    ClientboundEnvironmentRequest request = Wire.roundTrip(new ClientboundEnvironmentRequest(REQUEST, true), new ClientboundEnvironmentRequest());
    assertEquals(List.of(REQUEST, true), List.of(request.requestUuid(), request.chunkedResponse()));

    List<EnvironmentPlugin> plugins = List.of(new EnvironmentPlugin("Maps", "1.2"), new EnvironmentPlugin("Chat", "0.9"));
    // The second player uses the shorter constructor, so a player without the third field must
    // round-trip too.
    List<EnvironmentPlayer> players = List.of(new EnvironmentPlayer(UUID.randomUUID(), "Alex", "SURVIVAL"),
      new EnvironmentPlayer(UUID.randomUUID(), "Sam"));
    List<EnvironmentWorld> worlds = List.of(new EnvironmentWorld(UUID.randomUUID(), "world"));
    EnvironmentStats stats = new EnvironmentStats(60_000, 100, 19.5, 1_024, 4_096, 8, 10_000);
    // Chunk index 1 with a count of 2 is the highest index the count allows.
    ServerboundEnvironmentResponse read = Wire.roundTrip(
      new ServerboundEnvironmentResponse("1.20.4", plugins, players, worlds, stats, REQUEST, 1, 2), new ServerboundEnvironmentResponse());
    assertEquals(List.of("1.20.4", plugins, players, worlds, stats, REQUEST, 1, 2), List.of(read.serverVersion(), read.plugins(),
      read.onlinePlayers(), read.loadedWorlds(), read.stats(), read.requestUuid(), read.chunkIndex(), read.chunkCount()));
  }

  @Test
  void environmentChunkIndexMustLieBelowTheCount() {
    // Index 2 with count 2 is refused when building the packet, because the index must lie below
    // the count.
    assertThrows(IllegalArgumentException.class,
      () -> new ServerboundEnvironmentResponse("1", List.of(), List.of(), List.of(), null, REQUEST, 2, 2));
    // The same rule holds on reading: index 0 with count 0 fails when the fields are fed straight
    // to deserializeAttested.
    assertThrows(IllegalStateException.class, () -> new ServerboundEnvironmentResponse().deserializeAttested(
      new JsonReader(new StringReader("{\"requestUuid\":\"" + REQUEST + "\",\"chunkIndex\":0,\"chunkCount\":0}"))));
  }

  @Test
  void diagnostics() {
    // 1_000 entries and 1_048_576 bytes are the largest values, since 1_001 and 1_048_577 are
    // refused further down.
    ClientboundDiagnosticsRequest request = Wire.roundTrip(
      new ClientboundDiagnosticsRequest(REQUEST, List.of("threads", "memory"), 1_000, 1_048_576), new ClientboundDiagnosticsRequest());
    assertEquals(List.of(REQUEST, List.of("threads", "memory"), 1_000, 1_048_576),
      List.of(request.requestUuid(), request.sections(), request.maxEntriesPerSection(), request.maxResponseBytes()));

    JsonObject diagnostics = new JsonObject();
    diagnostics.addProperty("threads", 42);
    ServerboundDiagnosticsResponse response = Wire.roundTrip(
      new ServerboundDiagnosticsResponse(REQUEST, 7, diagnostics, Map.of("memory", "denied"), false), new ServerboundDiagnosticsResponse());
    assertEquals(List.of(REQUEST, 7L, diagnostics, Map.of("memory", "denied"), false), List.of(response.requestUuid(),
      response.collectedAtMillis(), response.diagnostics(), response.errors(), response.truncated()));
  }

  @Test
  void diagnosticsRequestRefusesSectionsAndRangesOutsideItsLimits() {
    List<String> tooMany = new ArrayList<>();
    // Using <= builds MAX_SECTIONS + 1 names, one more than allowed.
    for (int index = 0; index <= ClientboundDiagnosticsRequest.MAX_SECTIONS; index++) {
      tooMany.add("section" + index);
    }
    // Each list breaks one rule: no sections, too many, an empty name, a 65-character name, a
    // duplicate, or a null entry. singletonList is used because List.of rejects null.
    for (List<String> sections : List.of(List.<String>of(), tooMany, List.of(""), List.of("x".repeat(65)), List.of("a", "a"),
      Collections.<String>singletonList(null))) {
      assertThrows(IllegalArgumentException.class, () -> new ClientboundDiagnosticsRequest(REQUEST, sections, 1, 1));
    }
    assertThrows(IllegalArgumentException.class, () -> new ClientboundDiagnosticsRequest(REQUEST, List.of("a"), 1_001, 1));
    // A response limit of 0 bytes is refused, and so is one byte over the upper bound.
    assertThrows(IllegalArgumentException.class, () -> new ClientboundDiagnosticsRequest(REQUEST, List.of("a"), 1, 0));
    assertThrows(IllegalArgumentException.class, () -> new ClientboundDiagnosticsRequest(REQUEST, List.of("a"), 1, 1_048_577));
    // A missing field is read as 0 and refused once the whole object has been read.
    assertThrows(IllegalStateException.class, () -> Wire.readJson(
      "{\"requestUuid\":\"" + REQUEST + "\",\"sections\":[\"a\"],\"maxEntriesPerSection\":1}", new ClientboundDiagnosticsRequest()));
  }

  @Test
  void incidentId() {
    ServerboundIncidentIdRequest request = Wire.roundTrip(new ServerboundIncidentIdRequest(5, REQUEST), new ServerboundIncidentIdRequest());
    assertEquals(List.of(5L, REQUEST), List.of(request.playerId(), request.requestUuid()));
    ClientboundIncidentIdResponse response = Wire.roundTrip(new ClientboundIncidentIdResponse("AB12CD34", REQUEST), new ClientboundIncidentIdResponse());
    assertEquals(List.of("AB12CD34", REQUEST), List.of(response.incidentId(), response.requestUuid()));
  }

  @Test
  void incidentIdMustHaveEightToTwelveCharacters() {
    // Twelve characters builds without error, while seven and thirteen are refused.
    new ClientboundIncidentIdResponse("x".repeat(12), REQUEST);
    assertThrows(IllegalArgumentException.class, () -> new ClientboundIncidentIdResponse("x".repeat(7), REQUEST));
    assertThrows(IllegalArgumentException.class, () -> new ClientboundIncidentIdResponse("x".repeat(13), REQUEST));
    // Reading refuses a thirteen-character id too, with IllegalStateException.
    assertThrows(IllegalStateException.class,
      () -> Wire.readJson("{\"incidentId\":\"" + "x".repeat(13) + "\"}", new ClientboundIncidentIdResponse()));
  }

  @Test
  void objectStorage() {
    // A slice whose content starts at offset 1 of its backing array.
    ByteBuffer slice = ByteBuffer.wrap(new byte[] {9, 1, 2, 3}).position(1).slice();
    // Reading must yield exactly 1, 2, 3. Writing the backing array from index zero would add the
    // leading 9 and fail the comparison.
    ClientboundPutObject put = Wire.roundTrip(new ClientboundPutObject(REQUEST, "replay/1", 2, true, slice), new ClientboundPutObject());
    // ByteBuffer equality compares the remaining bytes, not the buffer objects.
    assertEquals(List.of(REQUEST, "replay/1", 2, true, ByteBuffer.wrap(new byte[] {1, 2, 3})),
      List.of(put.requestId(), put.key(), put.chunkIndex(), put.lastChunk(), put.data()));
    ClientboundGetObject get = Wire.roundTrip(new ClientboundGetObject(REQUEST, "replay/1"), new ClientboundGetObject());
    assertEquals(List.of(REQUEST, "replay/1"), List.of(get.requestId(), get.key()));
    assertEquals("replay/1", Wire.roundTrip(new ClientboundEraseObject("replay/1"), new ClientboundEraseObject()).key());
    assertEquals(REQUEST, Wire.roundTrip(new ClientboundListObjects(REQUEST), new ClientboundListObjects()).requestId());

    ServerboundSendObject sent = Wire.roundTrip(
      new ServerboundSendObject(REQUEST, 1, false, ByteBuffer.wrap(new byte[] {4, 5})), new ServerboundSendObject());
    // Chunk index 1 with lastChunk false, the opposite flag from the put above.
    assertEquals(List.of(REQUEST, 1, false, ByteBuffer.wrap(new byte[] {4, 5})),
      List.of(sent.requestId(), sent.chunkIndex(), sent.lastChunk(), sent.data()));
    ServerboundSendObjectList list = Wire.roundTrip(
      new ServerboundSendObjectList(REQUEST, List.of("replay/1", "replay/2")), new ServerboundSendObjectList());
    assertEquals(List.of(REQUEST, List.of("replay/1", "replay/2")), List.of(list.requestId(), list.keys()));
  }

  @Test
  void chunkSizesKeyCountsAndSecretSizesAreChecked() throws IOException {
    // A chunk of exactly MAX_CHUNK_BYTES is accepted, and one byte more is refused.
    new ClientboundPutObject(REQUEST, "k", ByteBuffer.allocate(ClientboundPutObject.MAX_CHUNK_BYTES));
    assertThrows(IllegalArgumentException.class,
      () -> new ClientboundPutObject(REQUEST, "k", ByteBuffer.allocate(ClientboundPutObject.MAX_CHUNK_BYTES + 1)));
    // A negative chunk index is refused on construction.
    assertThrows(IllegalArgumentException.class, () -> new ServerboundSendObject(REQUEST, -1, true, ByteBuffer.allocate(0)));
    // Bytes in ServerboundSendObject's order: the request id as two longs, the chunk index, the
    // last-chunk flag, then a length one over the cap with no data after it. Reading must refuse
    // this with IllegalStateException.
    byte[] oversizedChunk = Wire.bytes(output -> {
      output.writeLong(1);
      output.writeLong(2);
      output.writeInt(0);
      output.writeBoolean(true);
      output.writeInt(ServerboundSendObject.MAX_CHUNK_BYTES + 1);
    });
    assertThrows(IllegalStateException.class, () -> Wire.read(oversizedChunk, new ServerboundSendObject()));
    // A list packet holding a request id and a key count of -1.
    byte[] negativeKeyCount = Wire.bytes(output -> {
      output.writeLong(1);
      output.writeLong(2);
      output.writeInt(-1);
    });
    assertThrows(IllegalStateException.class, () -> Wire.read(negativeKeyCount, new ServerboundSendObjectList()));
    // ServerboundConfirmEncryption starts with the secret length, so one int over MAX_SECRET_BYTES
    // is enough input.
    byte[] oversizedSecret = Wire.bytes(output -> output.writeInt(ServerboundConfirmEncryption.MAX_SECRET_BYTES + 1));
    assertThrows(IllegalStateException.class, () -> Wire.read(oversizedSecret, new ServerboundConfirmEncryption()));
  }
}
