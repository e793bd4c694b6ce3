package com.torneno.core.crypto;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Encrypts and decrypts text, bytes and streams with one key. Text and bytes come back Base64
 * encoded, URL-safe unless asked otherwise.
 */
public interface Cryptographer {

  String encrypt(String plaintext) throws Exception;

  String decrypt(String ciphertext) throws Exception;

  String encrypt(String plaintext, boolean urlSafe) throws Exception;

  /**
   * Decryption must use the same urlSafe choice as encryption, since the two Base64 alphabets
   * differ.
   */
  String decrypt(String ciphertext, boolean urlSafe) throws Exception;

  /**
   * Wraps the stream so that what is written to the result reaches it encrypted; closing the
   * result finishes the ciphertext.
   */
  OutputStream encryptOutputStream(OutputStream outputStream) throws Exception;

  /**
   * Wraps a stream of ciphertext so that reading the result gives the plaintext.
   */
  default InputStream decryptInputStream(InputStream inputStream) throws Exception {
    // Cryptographers that do not override this fail only when it is called, not at compile time.
    // Callers must know which kind they hold.
    throw new UnsupportedOperationException(getClass().getSimpleName() + " does not decrypt streams");
  }

  default byte[] encrypt(byte[] plaintextBytes, boolean urlSafe) throws Exception {
    throw new UnsupportedOperationException(getClass().getSimpleName() + " does not encrypt bytes");
  }

  default byte[] decrypt(byte[] ciphertextBytes, boolean urlSafe) throws Exception {
    throw new UnsupportedOperationException(getClass().getSimpleName() + " does not decrypt bytes");
  }
}
