package com.torneno.ag.security;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.spec.KeySpec;
import java.util.Base64;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Hashes passwords with a password-based key derivation function (PBKDF2).
 */
public class PasswordHasher {
  /**
   * The derived key is 256 bits, that is 32 bytes. Base64 turns it into 44 characters, ending in
   * one '=' pad.
   */
  private static final int KEY_BITS = 256;

  private final String algorithm;
  private final int iterations;

  public PasswordHasher(String algorithm, int iterations) {
    this.algorithm = algorithm;
    this.iterations = iterations;
  }

  /**
   * @return the hash of the password with the salt, as the bytes of its Base64 text
   */
  public byte[] hash(char[] password, String salt) {
    try {
      // The salt is used as its UTF-8 bytes. The same password, salt, algorithm and count always
      // give the same hash, which is what lets a password be checked again. The
      // IllegalArgumentException that PBEKeySpec throws for a count that isn't positive is not
      // caught here.
      KeySpec spec = new PBEKeySpec(password, salt.getBytes(StandardCharsets.UTF_8), iterations, KEY_BITS);
      byte[] key = SecretKeyFactory.getInstance(algorithm).generateSecret(spec).getEncoded();
      // The result is the Base64 text of the key as bytes, not the raw key.
      return Base64.getEncoder().encode(key);
    } catch (GeneralSecurityException e) {
      // A missing algorithm or a rejected key spec becomes unchecked, so callers need not catch
      // it.
      throw new IllegalStateException("Cannot hash passwords with " + algorithm, e);
    }
  }
}
