/*
 * Passes every value through untouched: both encrypt and decrypt overloads return their string
 * argument, ignoring the urlSafe flag, and the stream methods hand back the very stream they were
 * given.
 */
package com.torneno.common.crypto;

import com.torneno.core.crypto.Cryptographer;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Cryptographer that performs no encryption.
 */
class NoopCryptographer implements Cryptographer {

  @Override
  public String encrypt(final String plaintext) throws Exception {
    return plaintext;
  }

  @Override
  public String decrypt(final String ciphertext) throws Exception {
    return ciphertext;
  }

  @Override
  public InputStream decryptInputStream(final InputStream inputStream) {
    return inputStream;
  }

  @Override
  public OutputStream encryptOutputStream(final OutputStream outputStream) {
    return outputStream;
  }

  @Override
  public String encrypt(final String plaintext, final boolean urlSafe) throws Exception {
    return plaintext;
  }

  @Override
  public String decrypt(final String ciphertext, final boolean urlSafe) throws Exception {
    return ciphertext;
  }
}
