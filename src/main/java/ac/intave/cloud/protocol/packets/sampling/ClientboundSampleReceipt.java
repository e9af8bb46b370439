/*
 * Builds, checks and converts a clientbound JSON receipt for a sample transmission: a player id, a
 * transmission UUID, a ReceiptStatus, an acknowledged position, a list of missing sub-indexes, a
 * receive window, a retry delay and an optional reason. validate runs on each path that produces
 * or accepts a receipt: at the end of the full constructor, before serialize writes and after
 * deserialize reads. A receipt that breaks the limits is therefore not written, and reading one
 * ends in an exception. Each validate also replaces missingSubIndexes with a freshly checked copy.
 */
package ac.intave.cloud.protocol.packets.sampling;

import ac.intave.cloud.protocol.Direction;
import ac.intave.cloud.protocol.JsonPacket;
import ac.intave.cloud.protocol.listener.Clientbound;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public final class ClientboundSampleReceipt extends JsonPacket<Clientbound> {
  public static final int MAX_MISSING_SUB_INDEXES = 4_096;
  public static final int MAX_RECEIVE_WINDOW = 65_535;
  public static final int MAX_REASON_LENGTH = 512;

  private long playerId;
  private UUID transmissionId;
  private ReceiptStatus status;
  /**
   * -1 is the lowest value validate allows, and a read keeps it when the acknowledgedThrough key
   * is absent.
   */
  private long acknowledgedThrough = -1;
  private List<Long> missingSubIndexes = new ArrayList<>();
  private int receiveWindow;
  private long retryAfterMillis;
  private String reason;

  public ClientboundSampleReceipt() {
    super(Direction.CLIENTBOUND, "SAMPLE_RECEIPT", "1");
  }

  public ClientboundSampleReceipt(
    long playerId,
    UUID transmissionId,
    ReceiptStatus status,
    long acknowledgedThrough,
    Collection<Long> missingSubIndexes,
    int receiveWindow,
    long retryAfterMillis,
    String reason
  ) {
    this();
    this.playerId = playerId;
    this.transmissionId = transmissionId;
    this.status = status;
    this.acknowledgedThrough = acknowledgedThrough;
    // The collection is checked and copied, so the caller's collection is not kept, and validate
    // below repeats the same check on the copy.
    this.missingSubIndexes = validateMissingSubIndexes(missingSubIndexes);
    this.receiveWindow = receiveWindow;
    this.retryAfterMillis = retryAfterMillis;
    this.reason = reason;
    // Failures here surface directly as IllegalArgumentException, whereas the same checks inside
    // serialize or deserialize are wrapped in IllegalStateException by their broad catch blocks.
    validate();
  }

  public enum ReceiptStatus {
    CHUNK_ACCEPTED,
    COMPLETED,
    MISSING_CHUNKS,
    REJECTED,
    THROTTLED
  }

  @Override
  public void serialize(JsonWriter writer) {
    try {
      // Checking first catches fields changed after construction, including edits made through the
      // list returned by missingSubIndexes, before anything is written.
      validate();
      writer.beginObject();
      writer.name("playerId").value(this.playerId);
      writer.name("transmissionId").value(this.transmissionId.toString());
      writer.name("status").value(this.status.name());
      writer.name("acknowledgedThrough").value(this.acknowledgedThrough);
      writer.name("missingSubIndexes");
      writer.beginArray();
      for (Long missingSubIndex : this.missingSubIndexes) {
        writer.value(missingSubIndex);
      }
      writer.endArray();
      writer.name("receiveWindow").value(this.receiveWindow);
      writer.name("retryAfterMillis").value(this.retryAfterMillis);
      // A null reason is left out rather than written as JSON null, and deserialize treats a
      // missing key and an explicit null the same way.
      if (this.reason != null) {
        writer.name("reason").value(this.reason);
      }
      writer.endObject();
    } catch (Exception exception) {
      throw new IllegalStateException("Unable to serialize sample receipt packet", exception);
    }
  }

  @Override
  public void deserialize(JsonReader reader) {
    try {
      reader.beginObject();
      while (reader.hasNext()) {
        switch (reader.nextName()) {
          case "playerId" -> this.playerId = reader.nextLong();
          // UUID.fromString and ReceiptStatus.valueOf throw IllegalArgumentException on a
          // malformed id or an unknown or wrongly cased status name, and the catch below rethrows
          // that as IllegalStateException.
          case "transmissionId" -> this.transmissionId = UUID.fromString(reader.nextString());
          case "status" -> this.status = ReceiptStatus.valueOf(reader.nextString());
          case "acknowledgedThrough" -> this.acknowledgedThrough = reader.nextLong();
          case "missingSubIndexes" -> {
            this.missingSubIndexes = new ArrayList<>();
            reader.beginArray();
            // The whole array is read before any limit applies: the size, sign and duplicate
            // checks happen in validate after endObject.
            while (reader.hasNext()) {
              this.missingSubIndexes.add(reader.nextLong());
            }
            reader.endArray();
          }
          case "receiveWindow" -> this.receiveWindow = reader.nextInt();
          case "retryAfterMillis" -> this.retryAfterMillis = reader.nextLong();
          case "reason" -> {
            if (reader.peek() == JsonToken.NULL) {
              reader.nextNull();
              this.reason = null;
            } else {
              this.reason = reader.nextString();
            }
          }
          default -> reader.skipValue();
        }
      }
      reader.endObject();
      // Rejects a receipt without transmissionId or status, since neither has a default. On a
      // fresh instance, an object with only a valid transmissionId and status passes, keeping
      // acknowledgedThrough -1, an empty list and 0 for receiveWindow and retryAfterMillis.
      validate();
    } catch (Exception exception) {
      throw new IllegalStateException("Unable to deserialize sample receipt packet", exception);
    }
  }

  public long playerId() {
    return this.playerId;
  }

  public UUID transmissionId() {
    return this.transmissionId;
  }

  public ReceiptStatus status() {
    return this.status;
  }

  public long acknowledgedThrough() {
    return this.acknowledgedThrough;
  }

  /**
   * Returns the internal list, not a copy, and any edits to it are checked on the next serialize.
   */
  public List<Long> missingSubIndexes() {
    return this.missingSubIndexes;
  }

  public int receiveWindow() {
    return this.receiveWindow;
  }

  public long retryAfterMillis() {
    return this.retryAfterMillis;
  }

  public String reason() {
    return this.reason;
  }

  /**
   * Requires transmissionId and status to be set, acknowledgedThrough of at least -1,
   * receiveWindow within 0 to 65535 (so 65536 fails), a non-negative retryAfterMillis, and a
   * reason of at most 512 UTF-16 chars as counted by String.length.
   */
  private void validate() {
    if (this.transmissionId == null) {
      throw new IllegalArgumentException("transmissionId must not be null");
    }
    if (this.status == null) {
      throw new IllegalArgumentException("status must not be null");
    }
    if (this.acknowledgedThrough < -1) {
      throw new IllegalArgumentException("acknowledgedThrough must be at least -1");
    }
    this.missingSubIndexes = validateMissingSubIndexes(this.missingSubIndexes);
    if (this.receiveWindow < 0 || this.receiveWindow > MAX_RECEIVE_WINDOW) {
      throw new IllegalArgumentException("receiveWindow must be between 0 and " + MAX_RECEIVE_WINDOW);
    }
    if (this.retryAfterMillis < 0) {
      throw new IllegalArgumentException("retryAfterMillis must not be negative");
    }
    if (this.reason != null && this.reason.length() > MAX_REASON_LENGTH) {
      throw new IllegalArgumentException("reason must not exceed " + MAX_REASON_LENGTH + " characters");
    }
  }

  /**
   * Checks the count first, then walks the elements in order, rejecting a null or negative value
   * and any repeat, and returns them in the same order in a new list. For example, [4, 9, 4] fails
   * on the second 4, while [2, 0, 7] comes back unchanged. A null element gets the "must not be
   * negative" message.
   */
  private static List<Long> validateMissingSubIndexes(Collection<Long> missingSubIndexes) {
    if (missingSubIndexes == null) {
      throw new IllegalArgumentException("missingSubIndexes must not be null");
    }
    if (missingSubIndexes.size() > MAX_MISSING_SUB_INDEXES) {
      throw new IllegalArgumentException("A sample receipt supports at most " + MAX_MISSING_SUB_INDEXES + " missing sub-indexes");
    }
    List<Long> validated = new ArrayList<>(missingSubIndexes.size());
    Set<Long> distinct = new HashSet<>();
    for (Long missingSubIndex : missingSubIndexes) {
      if (missingSubIndex == null || missingSubIndex < 0) {
        throw new IllegalArgumentException("Missing sample sub-indexes must not be negative");
      }
      if (!distinct.add(missingSubIndex)) {
        throw new IllegalArgumentException("Duplicate missing sample sub-index: " + missingSubIndex);
      }
      validated.add(missingSubIndex);
    }
    return validated;
  }
}
