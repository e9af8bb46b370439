/*
 * Carries a JSON request in the clientbound direction that asks for named diagnostics sections,
 * with a cap on entries per section and on total response bytes. The full constructor checks every
 * field up front. serialize and deserialize both run the same validate pass, so a packet is
 * checked before it is written and after it is read. validateSections and validateRange are the
 * shared checks, and validateSections also returns a fresh copy of the section list. Failures
 * inside serialize or deserialize surface as IllegalStateException, while the constructor throws
 * IllegalArgumentException directly.
 */
package ac.intave.cloud.protocol.packets.base;

import ac.intave.cloud.protocol.Direction;
import ac.intave.cloud.protocol.JsonPacket;
import ac.intave.cloud.protocol.listener.Clientbound;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public final class ClientboundDiagnosticsRequest extends JsonPacket<Clientbound> {
  /**
   * Upper bound on the number of requested sections; a list of 33 names fails validation while 32
   * passes.
   */
  public static final int MAX_SECTIONS = 32;
  public static final int MAX_SECTION_NAME_LENGTH = 64;
  public static final int MAX_ENTRIES_PER_SECTION = 1_000;
  /**
   * 1_048_576 is 1024 * 1024, the largest accepted maxResponseBytes value.
   */
  public static final int MAX_RESPONSE_BYTES = 1_048_576;

  private UUID requestUuid;
  /**
   * Starts as an empty list, so an instance built with the no-argument constructor fails validate
   * until deserialize fills it.
   */
  private List<String> sections = new ArrayList<>();
  private int maxEntriesPerSection;
  private int maxResponseBytes;

  @SuppressWarnings("unused")
  public ClientboundDiagnosticsRequest() {
    super(Direction.CLIENTBOUND, "DIAGNOSTICS_REQUEST", "1");
  }

  public ClientboundDiagnosticsRequest(
    UUID requestUuid,
    Collection<String> sections,
    int maxEntriesPerSection,
    int maxResponseBytes
  ) {
    this();
    this.requestUuid = requestUuid;
    // validateSections copies the given collection into a new ArrayList, so later changes to the
    // caller's collection do not reach the packet.
    this.sections = validateSections(sections);
    // Both limits must lie in the inclusive range from 1 to their maximum; for example, 0 or 1001
    // entries per section throws, while 1 and 1000 pass.
    this.maxEntriesPerSection = validateRange("maxEntriesPerSection", maxEntriesPerSection, 1, MAX_ENTRIES_PER_SECTION);
    this.maxResponseBytes = validateRange("maxResponseBytes", maxResponseBytes, 1, MAX_RESPONSE_BYTES);
  }

  @Override
  public void serialize(JsonWriter writer) {
    try {
      // Validating before the first write means an invalid field fails before any part of the
      // object reaches the writer.
      validate();
      writer.beginObject();
      // requestUuid is non-null here because validate has just checked it.
      writer.name("requestUuid").value(requestUuid.toString());
      writer.name("sections");
      writer.beginArray();
      for (String section : sections) {
        writer.value(section);
      }
      writer.endArray();
      writer.name("maxEntriesPerSection").value(maxEntriesPerSection);
      writer.name("maxResponseBytes").value(maxResponseBytes);
      writer.endObject();
    } catch (Exception exception) {
      // Every failure, including validation's IllegalArgumentException, is rethrown as
      // IllegalStateException with the cause attached.
      throw new IllegalStateException("Unable to serialize diagnostics request packet", exception);
    }
  }

  @Override
  public void deserialize(JsonReader reader) {
    try {
      reader.beginObject();
      while (reader.hasNext()) {
        switch (reader.nextName()) {
          case "requestUuid":
            requestUuid = UUID.fromString(reader.nextString());
            break;
          case "sections":
            // A fresh list replaces any earlier value, so a repeated "sections" key keeps only the
            // last array.
            sections = new ArrayList<>();
            reader.beginArray();
            while (reader.hasNext()) {
              sections.add(reader.nextString());
            }
            reader.endArray();
            break;
          case "maxEntriesPerSection":
            maxEntriesPerSection = reader.nextInt();
            break;
          case "maxResponseBytes":
            maxResponseBytes = reader.nextInt();
            break;
          default:
            // Unknown keys are skipped, so extra fields in the object do not cause a failure.
            reader.skipValue();
            break;
        }
      }
      reader.endObject();
      // Checks run only after the whole object is read, because keys may arrive in any order; a
      // missing key leaves its field null or 0 and fails here.
      validate();
    } catch (Exception exception) {
      throw new IllegalStateException("Unable to deserialize diagnostics request packet", exception);
    }
  }

  public UUID requestUuid() {
    return requestUuid;
  }

  public List<String> sections() {
    // Returns the internal list itself, not a copy.
    return sections;
  }

  public int maxEntriesPerSection() {
    return maxEntriesPerSection;
  }

  public int maxResponseBytes() {
    return maxResponseBytes;
  }

  private void validate() {
    if (requestUuid == null) {
      throw new IllegalArgumentException("requestUuid must not be null");
    }
    // Replaces the list with the validated copy; input such as ["a","a"] throws instead of being
    // stored.
    sections = validateSections(sections);
    validateRange("maxEntriesPerSection", maxEntriesPerSection, 1, MAX_ENTRIES_PER_SECTION);
    validateRange("maxResponseBytes", maxResponseBytes, 1, MAX_RESPONSE_BYTES);
  }

  private static List<String> validateSections(Collection<String> sections) {
    if (sections == null || sections.isEmpty()) {
      throw new IllegalArgumentException("At least one diagnostics section is required");
    }
    if (sections.size() > MAX_SECTIONS) {
      throw new IllegalArgumentException("A diagnostics request supports at most " + MAX_SECTIONS + " sections");
    }
    List<String> validated = new ArrayList<>(sections.size());
    Set<String> distinct = new HashSet<>();
    for (String section : sections) {
      // Checks run in this order: null or empty, then length over 64, then duplicate; the first
      // failing name stops the scan.
      if (section == null || section.isEmpty()) {
        throw new IllegalArgumentException("Diagnostics section names must not be empty");
      }
      if (section.length() > MAX_SECTION_NAME_LENGTH) {
        throw new IllegalArgumentException("Diagnostics section names must not exceed " + MAX_SECTION_NAME_LENGTH + " characters");
      }
      // HashSet.add returns false for a name already seen; the comparison is case-sensitive, so
      // "A" and "a" both pass.
      if (!distinct.add(section)) {
        throw new IllegalArgumentException("Duplicate diagnostics section: " + section);
      }
      validated.add(section);
    }
    return validated;
  }

  /**
   * Inclusive range check that returns the value unchanged, so callers can validate and assign in
   * one step.
   */
  private static int validateRange(String name, int value, int minimum, int maximum) {
    if (value < minimum || value > maximum) {
      throw new IllegalArgumentException(name + " must be between " + minimum + " and " + maximum);
    }
    return value;
  }
}
