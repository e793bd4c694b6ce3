package com.torneno.core.crypto;

/**
 * The keys in the key store. Each alias names the kind of cryptographer built on its key and
 * whether data is compressed before it is encrypted with it.
 */
public enum KeyAlias {
  /** Files that users upload and that are stored encrypted. */
  ENCRYPTED_FILE(Type.OPENPGP, false);

  /**
   * The kind of cryptographer a key is used with.
   */
  public enum Type {
    /** Signatures (HMAC-SHA512), no encryption. */
    HMAC,
    /** OpenPGP password-based encryption, a new salt each time. */
    OPENPGP,
    /** OpenPGP with AES-256, where that feature is on. */
    OPENPGP_AES256,
    /** OpenPGP that gives the same ciphertext for the same plaintext. */
    OPENPGP_CONSISTENT,
    /** Format-preserving encryption of letters and digits. */
    FPE_ALPHA_NUMERIC,
    /** Format-preserving encryption of Base64 text. */
    FPE_BASE_64
  }

  /**
   * Set once per constant; enum constants are shared, so these values never change at run time.
   */
  public final Type type;
  public final boolean compressBeforeEncryption;

  /**
   * Enum constructors are implicitly private. A new alias is added as a constant above, with its
   * type and compression flag.
   */
  KeyAlias(Type type, boolean compressBeforeEncryption) {
    this.type = type;
    this.compressBeforeEncryption = compressBeforeEncryption;
  }
}
