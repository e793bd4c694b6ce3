package com.torneno.common.crypto;

import com.torneno.core.crypto.Cryptographer;

/**
 * Builds cryptographers from a passphrase of type T.
 */
public interface CryptographerFactory<T> {

  /**
   * A cryptographer that gives the same ciphertext each time it encrypts the same plaintext.
   */
  Cryptographer buildConsistentCryptographer(T passphrase);

  /**
   * A cryptographer whose ciphertext may differ each time the same plaintext is encrypted.
   */
  Cryptographer buildCryptographer(T passphrase);
}
