package com.torneno.ag.security;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;

/**
 * Makes random salts with the SHA1PRNG generator.
 */
public class Sha1PrngSaltGenerator {
  /**
   * 32 random bytes become 44 characters of Base64.
   */
  private static final int SALT_BYTES = 32;

  /**
   * @return a new random salt, as Base64 text
   */
  public String generateSalt() {
    try {
      byte[] salt = new byte[SALT_BYTES];
      // A new generator is made on each call. No seed is set before nextBytes, so it seeds itself.
      SecureRandom.getInstance("SHA1PRNG").nextBytes(salt);
      return Base64.getEncoder().encodeToString(salt);
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException("SHA1PRNG is not available", e);
    }
  }
}
