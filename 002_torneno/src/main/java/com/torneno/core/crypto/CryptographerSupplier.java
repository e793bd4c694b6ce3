package com.torneno.core.crypto;

/**
 * Hands out the cryptographer that works with the key of an alias.
 */
public interface CryptographerSupplier {
  /**
   * The alias's type decides which kind of cryptographer comes back.
   */
  Cryptographer getCryptographer(KeyAlias keyAlias);
}
