/*
 * Keeps two parallel lists, charsets and cryptographers, in the same order, with one cryptographer
 * for each distinct charset, built from the passphrase bytes decoded in that charset. Encryption
 * uses the cryptographer at index zero. Each decrypt method tries the list in order, returns the
 * first success and, if every attempt fails, rethrows the last failure. Both lists are
 * copy-on-write, so decrypt loops can iterate while charsetAdded appends.
 */
package com.torneno.common.crypto;

import com.torneno.core.crypto.Cryptographer;
import com.torneno.plugins.charset.CharsetListener;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A fallback for decryption: tries the key read as text in each of several charsets, for data
 * encrypted where the key was turned into a passphrase in another charset. Charsets that are
 * registered later (through the charset registry) are tried as well. Encryption uses the first
 * charset.
 */
public class CharsetsFallbackCryptographer implements Cryptographer, CharsetListener {

  private final byte[] passphrase;
  private final CryptographerFactory<char[]> cryptographerFactory;
  /**
   * Chooses between the factory's consistent and ordinary cryptographers for every charset,
   * including charsets added later.
   */
  private final boolean isConsistent;
  private final List<Cryptographer> cryptographers = new CopyOnWriteArrayList<>();
  private final List<Charset> charsets = new CopyOnWriteArrayList<>();

  public CharsetsFallbackCryptographer(byte[] passphrase, List<Charset> charsets,
      CryptographerFactory<char[]> cryptographerFactory, boolean isConsistent) {
    this.passphrase = passphrase;
    this.cryptographerFactory = cryptographerFactory;
    this.isConsistent = isConsistent;
    for (Charset charset : charsets) {
      charsetAdded(charset);
    }
  }

  /**
   * Synchronized so that the contains check and the two appends act as one step and the lists stay
   * aligned.
   */
  @Override
  public synchronized void charsetAdded(Charset charset) {
    // Null and duplicate charsets are skipped, so a charset offered both at construction and later
    // by the registry yields only one cryptographer.
    if (charset == null || charsets.contains(charset)) {
      return;
    }
    // Decoding replaces bytes it cannot decode rather than failing; for example, the bytes C3 A9
    // give "é" under UTF-8 but "Ã©" under ISO-8859-1, which are two different passphrases.
    char[] chars = new String(passphrase, charset).toCharArray();
    charsets.add(charset);
    cryptographers.add(isConsistent
        ? cryptographerFactory.buildConsistentCryptographer(chars)
        : cryptographerFactory.buildCryptographer(chars));
  }

  @Override
  public String encrypt(String plaintext) throws Exception {
    // Index zero is the first charset accepted, normally the first of the constructor's list;
    // charsets added later only widen decryption.
    return cryptographers.get(0).encrypt(plaintext);
  }

  @Override
  public String encrypt(String plaintext, boolean urlSafe) throws Exception {
    return cryptographers.get(0).encrypt(plaintext, urlSafe);
  }

  @Override
  public byte[] encrypt(byte[] plaintextBytes, boolean urlSafe) throws Exception {
    return cryptographers.get(0).encrypt(plaintextBytes, urlSafe);
  }

  @Override
  public OutputStream encryptOutputStream(OutputStream outputStream) throws Exception {
    return cryptographers.get(0).encryptOutputStream(outputStream);
  }

  @Override
  public String decrypt(String ciphertext) throws Exception {
    // Defaults to the URL-safe form.
    return decrypt(ciphertext, true);
  }

  @Override
  public String decrypt(String ciphertext, boolean urlSafe) throws Exception {
    Exception lastException = null;
    for (Cryptographer cryptographer : cryptographers) {
      try {
        return cryptographer.decrypt(ciphertext, urlSafe);
      } catch (Exception e) {
        lastException = e;
      }
    }
    throw lastException;
  }

  @Override
  public byte[] decrypt(byte[] ciphertextBytes, boolean urlSafe) throws Exception {
    Exception lastException = null;
    for (Cryptographer cryptographer : cryptographers) {
      try {
        return cryptographer.decrypt(ciphertextBytes, urlSafe);
      } catch (Exception e) {
        lastException = e;
      }
    }
    throw lastException;
  }

  @Override
  public InputStream decryptInputStream(InputStream inputStream) throws Exception {
    BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
    // Marks the start of the stream so that each attempt rereads it from the beginning; the mark
    // holds only while an attempt reads at most 1024 bytes before failing, and after that reset
    // throws, which is caught like any other failure.
    bufferedInputStream.mark(1024);
    Exception lastException = null;
    for (Cryptographer cryptographer : cryptographers) {
      try {
        bufferedInputStream.reset();
        return cryptographer.decryptInputStream(bufferedInputStream);
      } catch (Exception e) {
        lastException = e;
      }
    }
    throw lastException;
  }
}
