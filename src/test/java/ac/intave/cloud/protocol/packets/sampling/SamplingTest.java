/*
 * Tests that the sampling packets keep every field through a Wire round trip (binary write then
 * read, or a JSON read) and that bad values are rejected. Bad values passed to a constructor must
 * throw IllegalArgumentException, while bad values met while reading must throw
 * IllegalStateException. The physics recording test splits a 100,000-byte buffer into chunks,
 * sends each chunk through a round trip and joins them again to show that content and order are
 * kept.
 */
package ac.intave.cloud.protocol.packets.sampling;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import ac.intave.cloud.protocol.Wire;
import ac.intave.cloud.protocol.packets.sampling.ClientboundSampleReceipt.ReceiptStatus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import org.junit.jupiter.api.Test;

class SamplingTest {

  /**
   * One random id shared by every test; the tests only need some valid UUID.
   */
  private static final UUID TRANSMISSION = UUID.randomUUID();

  @Test
  void sampling() {
    ClientboundSetSamplingBufferSize size = Wire.roundTrip(new ClientboundSetSamplingBufferSize(3, 256), new ClientboundSetSamplingBufferSize());
    // List.of compares boxed values, so 3L must be a long to match playerId and 256 an int to
    // match bufferSize, or equality fails.
    assertEquals(List.of(3L, 256), List.of(size.playerId(), size.bufferSize()));

    ServerboundPassSample sample = Wire.roundTrip(
      new ServerboundPassSample(3, TRANSMISSION, 7, true, new byte[] {1, 2, 3}), new ServerboundPassSample());
    assertEquals(List.of(3L, TRANSMISSION, 7L, true), List.of(sample.playerId(), sample.transmissionId(), sample.subIndex(), sample.lastSample()));
    assertArrayEquals(new byte[] {1, 2, 3}, sample.data());

    ClientboundSampleReceipt receipt = Wire.roundTrip(new ClientboundSampleReceipt(
      3, TRANSMISSION, ReceiptStatus.MISSING_CHUNKS, 4, List.of(6L, 5L), 32, 250, "gap"), new ClientboundSampleReceipt());
    // The missing indexes are given as 6 then 5 and expected back in that order, so the round trip
    // does not sort them.
    assertEquals(List.of(3L, TRANSMISSION, ReceiptStatus.MISSING_CHUNKS, 4L, List.of(6L, 5L), 32, 250L, "gap"),
      Arrays.asList(receipt.playerId(), receipt.transmissionId(), receipt.status(), receipt.acknowledgedThrough(),
        receipt.missingSubIndexes(), receipt.receiveWindow(), receipt.retryAfterMillis(), receipt.reason()));
  }

  @Test
  void sampleSubIndexAndSizeAreChecked() throws IOException {
    // Each row is a subIndex and a chunk length: a negative subIndex, a negative length and one
    // byte over MAX_CHUNK_BYTES must each fail on read.
    long[][] subIndexAndSize = {{-1, 0}, {0, -1}, {0, ServerboundPassSample.MAX_CHUNK_BYTES + 1}};
    for (long[] sample : subIndexAndSize) {
      // Bytes are built by hand in the packet's field order (playerId, two longs for the
      // transmission id, subIndex, lastSample, length), because the constructor path is not used
      // to make bad input here.
      byte[] bytes = Wire.bytes(output -> {
        output.writeLong(3);
        output.writeLong(1);
        output.writeLong(2);
        output.writeLong(sample[0]);
        output.writeBoolean(false);
        output.writeInt((int) sample[1]);
      });
      assertThrows(IllegalStateException.class, () -> Wire.read(bytes, new ServerboundPassSample()), Arrays.toString(sample));
    }
  }

  @Test
  void sampleReceiptFieldsAreChecked() {
    // Each call breaks one rule: null id, null status, acknowledgedThrough below -1, a duplicate
    // missing index, a negative missing index, a window of 65,536, a negative retry, or a reason
    // of 513 characters.
    assertThrows(IllegalArgumentException.class, () -> receipt(null, ReceiptStatus.COMPLETED, -1, List.of(), 0, 0, null));
    assertThrows(IllegalArgumentException.class, () -> receipt(TRANSMISSION, null, -1, List.of(), 0, 0, null));
    assertThrows(IllegalArgumentException.class, () -> receipt(TRANSMISSION, ReceiptStatus.COMPLETED, -2, List.of(), 0, 0, null));
    assertThrows(IllegalArgumentException.class, () -> receipt(TRANSMISSION, ReceiptStatus.COMPLETED, -1, List.of(4L, 7L, 4L), 0, 0, null));
    assertThrows(IllegalArgumentException.class, () -> receipt(TRANSMISSION, ReceiptStatus.COMPLETED, -1, List.of(-1L), 0, 0, null));
    assertThrows(IllegalArgumentException.class, () -> receipt(TRANSMISSION, ReceiptStatus.COMPLETED, -1, List.of(), 65_536, 0, null));
    assertThrows(IllegalArgumentException.class, () -> receipt(TRANSMISSION, ReceiptStatus.COMPLETED, -1, List.of(), 0, -1, null));
    assertThrows(IllegalArgumentException.class, () -> receipt(TRANSMISSION, ReceiptStatus.COMPLETED, -1, List.of(), 0, 0, "x".repeat(513)));
    // On read, a missing status and an explicit null reason are told apart.
    assertThrows(IllegalStateException.class,
      () -> Wire.readJson("{\"transmissionId\":\"" + TRANSMISSION + "\"}", new ClientboundSampleReceipt()));
    ClientboundSampleReceipt read = Wire.readJson(
      "{\"transmissionId\":\"" + TRANSMISSION + "\",\"status\":\"THROTTLED\",\"reason\":null}", new ClientboundSampleReceipt());
    // With acknowledgedThrough absent from the JSON it reads as -1, and Arrays.asList is used
    // because List.of rejects the null reason.
    assertEquals(Arrays.asList(-1L, null), Arrays.asList(read.acknowledgedThrough(), read.reason()));
  }

  @Test
  void physicsRecordingInChunks() {
    UUID recording = UUID.randomUUID();
    byte[] recorded = new byte[100_000];
    Arrays.fill(recorded, (byte) 7);
    // A different last byte shows that the tail of the buffer is neither lost nor padded when it
    // is joined again.
    recorded[99_999] = 9;
    // Ceiling division, so any remainder adds one more, shorter chunk at the end.
    int chunkCount = (recorded.length + ServerboundPassPhysicsRecording.MAX_CHUNK_BYTES - 1) / ServerboundPassPhysicsRecording.MAX_CHUNK_BYTES;
    ByteArrayOutputStream reassembled = new ByteArrayOutputStream();
    for (int index = 0; index < chunkCount; index++) {
      int from = index * ServerboundPassPhysicsRecording.MAX_CHUNK_BYTES;
      // Math.min clips the final chunk at the end of the array.
      byte[] chunk = Arrays.copyOfRange(recorded, from, Math.min(recorded.length, from + ServerboundPassPhysicsRecording.MAX_CHUNK_BYTES));
      ServerboundPassPhysicsRecording read = Wire.roundTrip(new ServerboundPassPhysicsRecording(
        3, recording, 400, 765, "1.20.4", "Physics", "moved too fast", 2.5, 10.5, index, chunkCount, chunk),
        new ServerboundPassPhysicsRecording());
      assertEquals(List.of(3L, recording, 400, 765, "1.20.4", "Physics", "moved too fast", 2.5, 10.5, index, chunkCount),
        List.of(read.playerId(), read.recordingId(), read.frameCount(), read.clientProtocolVersion(), read.serverVersion(),
          read.reason(), read.details(), read.addedViolationPoints(), read.violationLevelAfter(), read.chunkIndex(), read.chunkCount()));
      reassembled.writeBytes(read.data());
    }
    assertArrayEquals(recorded, reassembled.toByteArray());
  }

  @Test
  void physicsChunkIndexCountAndSizeAreChecked() {
    // Rows are index, count and size: a count of 0, a count of 4,097, an index of -1, an index
    // equal to the count, and a size one byte over the maximum.
    int[][] indexCountSize = {{0, 0, 0}, {0, 4_097, 0}, {-1, 2, 0}, {2, 2, 0}, {0, 1, ServerboundPassPhysicsRecording.MAX_CHUNK_BYTES + 1}};
    for (int[] chunk : indexCountSize) {
      // Writing these values is expected to succeed; only the read is expected to reject them.
      byte[] written = Wire.write(new ServerboundPassPhysicsRecording(
        3, TRANSMISSION, 1, 1, "v", "r", "d", 0, 0, chunk[0], chunk[1], new byte[chunk[2]]));
      assertThrows(IllegalStateException.class, () -> Wire.read(written, new ServerboundPassPhysicsRecording()), Arrays.toString(chunk));
    }
  }

  /**
   * Fixes playerId at 3 so that each check above changes a single field.
   */
  private static ClientboundSampleReceipt receipt(
    UUID transmissionId, ReceiptStatus status, long acknowledgedThrough, List<Long> missing, int window, long retry, String reason) {
    return new ClientboundSampleReceipt(3, transmissionId, status, acknowledgedThrough, missing, window, retry, reason);
  }
}
