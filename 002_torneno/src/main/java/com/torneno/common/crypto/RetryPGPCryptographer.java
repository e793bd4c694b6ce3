/*
 * Decryption tries the primary cryptographer first, then each fallback in constructor order,
 * stopping at the first attempt that does not throw. When every attempt throws, only the last
 * exception is rethrown, and the earlier ones appear only in trace logs.
 */
package com.torneno.common.crypto;

import com.torneno.core.crypto.Cryptographer;
import com.google.common.collect.ImmutableList;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * A retry-based cryptographic interface backed by a main (primary) cryptographer, and a series of fall-back retry cryptographers.
 *
 * A traditional retry pattern dictates we initially try to use the primary cryptographer and then if that is unsuccessful, we try the fall-back versions as needed.
 *
 * Encryption always uses the primary cryptographer; fall-backs are only used for decryption.
 */
public class RetryPGPCryptographer implements Cryptographer {

  private static final Logger LOG = Logger.getLogger(RetryPGPCryptographer.class);

  private final Cryptographer primaryCryptographer;
  private final List<Cryptographer> fallbackDecryptionCryptographers;

  /**
   * The varargs are copied, in the given order, into an immutable list, and that is the order in
   * which fallbacks are tried. An empty list means a failure of the primary is rethrown as it is.
   */
  public RetryPGPCryptographer(Cryptographer primaryCryptographer, Cryptographer...fallbackDecryptionCryptographers) {
    this.primaryCryptographer = primaryCryptographer;

    ImmutableList.Builder<Cryptographer> builder = ImmutableList.builder();
    for(Cryptographer c : fallbackDecryptionCryptographers) builder.add(c);
    this.fallbackDecryptionCryptographers = builder.build();
  }

  @Override
  public String encrypt(String plaintext) throws Exception {
    return encrypt(plaintext, true);
  }

  public byte[] encrypt(byte[] plaintext) throws Exception {
    return encrypt(plaintext, true);
  }

  @Override
  public String decrypt(String ciphertext) throws Exception {
    return decrypt(ciphertext, true);
  }

  public byte[] decrypt(byte[] ciphertext) throws Exception {
    return decrypt(ciphertext, true);
  }

  @Override
  public InputStream decryptInputStream(InputStream inputStream) throws Exception {
    InputStream decryptedInputStream = null;
    Exception lastException = null;
    BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
    // Marking the start lets each fallback rewind and reread the same input. An attempt that read
    // more than 1024 bytes before failing invalidates the mark, and the reset then throws an
    // IOException that counts as that fallback's failure.
    bufferedInputStream.mark(1024);

    try {
      // Only failures while opening the stream trigger fallbacks. Errors raised later while
      // reading or closing the returned stream, such as failed verification, reach the caller
      // directly.
      decryptedInputStream = primaryCryptographer.decryptInputStream(bufferedInputStream);
    } catch (Exception primaryCryptographerException) {
      if (LOG.isTraceEnabled()) LOG.trace("Caught exception from Primary Cryptographer", primaryCryptographerException);
      lastException = primaryCryptographerException;

      for (Cryptographer fallback : fallbackDecryptionCryptographers) {
        try {
          bufferedInputStream.reset();
          decryptedInputStream = fallback.decryptInputStream(bufferedInputStream);
          // Cleared on success so the check below returns the stream instead of rethrowing an
          // earlier failure.
          lastException = null;
          break;
        } catch (Exception fallbackCryptographerException) {
          if (LOG.isTraceEnabled()) LOG.trace("Caught exception from Fallback Cryptographer", fallbackCryptographerException);
          lastException = fallbackCryptographerException;
        }
      }
    }

    if (lastException != null) throw lastException;
    return decryptedInputStream;
  }

  @Override
  public OutputStream encryptOutputStream(OutputStream outputStream) throws Exception {
    return primaryCryptographer.encryptOutputStream(outputStream);
  }

  @Override
  public String encrypt(String plaintext, boolean urlSafe) throws Exception {
    return primaryCryptographer.encrypt(plaintext, urlSafe);
  }

  @Override
  public byte[] encrypt(byte[] plaintextBytes, boolean urlSafe) throws Exception {
    return primaryCryptographer.encrypt(plaintextBytes, urlSafe);
  }

  @Override
  public String decrypt(String ciphertext, boolean urlSafe) throws Exception {
    String plaintext = null;
    Exception lastException = null;

    // If the primary returns without throwing, including returning null for null or empty
    // ciphertext, no fallback is tried.
    try {
      plaintext = primaryCryptographer.decrypt(ciphertext, urlSafe);
    } catch (Exception primaryCryptographerException) {
      if (LOG.isTraceEnabled()) LOG.trace("Caught exception from Primary Cryptographer", primaryCryptographerException);
      lastException = primaryCryptographerException;

      for (Cryptographer fallback : fallbackDecryptionCryptographers) {
        try {
          // Success here does not clear lastException. A fallback that returns null without
          // throwing still leads to the primary's or a previous fallback's exception being thrown
          // below.
          plaintext = fallback.decrypt(ciphertext, urlSafe);
          break;
        } catch (Exception fallbackCryptographerException) {
          if (LOG.isTraceEnabled()) LOG.trace("Caught exception from Fallback Cryptographer", fallbackCryptographerException);
          lastException = fallbackCryptographerException;
        }
      }
    }

    // A non-null result wins over any recorded failure. Null is returned only when the primary
    // itself returned null.
    if (plaintext != null) return plaintext;

    if (lastException != null) throw lastException;

    return null;
  }

  @Override
  public byte[] decrypt(byte[] ciphertextBytes, boolean urlSafe) throws Exception {
    byte[] plaintext = null;
    Exception lastException = null;

    try {
      plaintext = primaryCryptographer.decrypt(ciphertextBytes, urlSafe);
    } catch (Exception primaryCryptographerException) {
      if (LOG.isTraceEnabled()) LOG.trace("Caught exception from Primary Cryptographer", primaryCryptographerException);
      lastException = primaryCryptographerException;

      // Follows the same rules as the string form. Fallbacks run only after the primary throws,
      // and a null result from a fallback still rethrows the recorded failure.
      for (Cryptographer fallback : fallbackDecryptionCryptographers) {
        try {
          plaintext = fallback.decrypt(ciphertextBytes, urlSafe);
          break;
        } catch (Exception fallbackCryptographerException) {
          if (LOG.isTraceEnabled()) LOG.trace("Caught exception from Fallback Cryptographer", fallbackCryptographerException);
          lastException = fallbackCryptographerException;
        }
      }
    }

    if (plaintext != null) return plaintext;

    if (lastException != null) throw lastException;

    return null;
  }
}
