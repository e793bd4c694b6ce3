package com.torneno.ag.security;

/**
 * The installation's way of hashing passwords.
 */
public class PasswordConfig {
  public static final String DEFAULT_ALGORITHM = "PBKDF2WithHmacSHA256";
  /**
   * This is the PBKDF2 iteration count used when none is given.
   */
  public static final int DEFAULT_ITERATIONS = 10000;

  private final String algorithm;
  private final int iterations;

  public PasswordConfig() {
    this(DEFAULT_ALGORITHM, DEFAULT_ITERATIONS);
  }

  /**
   * Neither value is checked here. An unknown algorithm fails only when a hash is made, as an
   * IllegalStateException. A count that isn't positive makes PBEKeySpec throw
   * IllegalArgumentException.
   */
  public PasswordConfig(String algorithm, int iterations) {
    this.algorithm = algorithm;
    this.iterations = iterations;
  }

  /**
   * @return a hasher for the way passwords are hashed now
   */
  public PasswordHasher createCurrentPasswordHasher() {
    return new PasswordHasher(algorithm, iterations);
  }
}
