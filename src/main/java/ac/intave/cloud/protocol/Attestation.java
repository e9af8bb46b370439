/*
 * Computes the SHA-256 digest of a payload and checks a received digest against a freshly computed
 * one, turning a mismatch or a missing algorithm into IllegalStateException.
 */
package ac.intave.cloud.protocol;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The SHA-256 digest that attested packets send beside their payload.
 */
final class Attestation {

  static final int DIGEST_BYTES = 32;

  private Attestation() {}

  static byte[] digest(byte[] payload) {
    try {
      return MessageDigest.getInstance("SHA-256").digest(payload);
    } catch (NoSuchAlgorithmException exception) {
      throw new IllegalStateException("SHA-256 is not available", exception);
    }
  }

  static void verify(byte[] payload, byte[] attestation) {
    // isEqual returns false when the lengths differ, so a truncated digest fails too.
    if (!MessageDigest.isEqual(digest(payload), attestation)) {
      throw new IllegalStateException("The attestation does not match the attested payload");
    }
  }
}
