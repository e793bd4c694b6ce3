/*
 * Wraps one OpenPGP cryptographer, built once in the constructor from the cleaned passphrase, and
 * forwards every call to it unchanged.
 */
package com.torneno.common.crypto;

import com.torneno.core.crypto.Cryptographer;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

import org.bouncycastle.openpgp.operator.bc.BcPBEDataDecryptorFactory;
import org.bouncycastle.openpgp.operator.bc.BcPGPDigestCalculatorProvider;

/**
 * A fallback for decryption: an OpenPGP cryptographer whose passphrase is the key read as UTF-8
 * with the bytes that are not valid UTF-8 dropped ("eaten"), the way a key could have been turned
 * into text before the byte-for-byte mapping of {@link RetryPGPCryptographerFactory}.
 */
public class ByteEatingCryptographer implements Cryptographer {

  private final Cryptographer delegate;

  /**
   * The passphrase is converted once here, and the same chars drive both the encryptor and the
   * decryptor, so anything this encrypts it can also decrypt.
   */
  public ByteEatingCryptographer(byte[] passphrase) {
    char[] chars = eatInvalidBytes(passphrase);
    // The one-argument encryptor factory is used, so the encryption cipher is whatever that
    // constructor picks; the decryptor reads the cipher from the data.
    this.delegate = new PGPCryptographer(new PGPDataEncryptorFactory.InconsistentEncryptorFactory(chars),
        new BcPBEDataDecryptorFactory(chars, new BcPGPDigestCalculatorProvider()));
  }

  /**
   * Decodes as UTF-8 and drops malformed bytes instead of replacing them; for example, the bytes
   * 0x61 0xFF 0x62 become "ab", where a replacing decoder would put a replacement character
   * between the two letters.
   */
  private static char[] eatInvalidBytes(byte[] bytes) {
    CharsetDecoder decoder = StandardCharsets.UTF_8.newDecoder()
        .onMalformedInput(CodingErrorAction.IGNORE)
        .onUnmappableCharacter(CodingErrorAction.IGNORE);
    try {
      return decoder.decode(ByteBuffer.wrap(bytes)).toString().toCharArray();
    } catch (CharacterCodingException e) {
      // cannot happen: every coding error is ignored
      throw new IllegalStateException(e);
    }
  }

  /**
   * Encryption uses the same eaten passphrase, so its output decrypts only with a key that cleans
   * to the same chars.
   */
  @Override
  public String encrypt(String plaintext) throws Exception {
    return delegate.encrypt(plaintext);
  }

  @Override
  public String decrypt(String ciphertext) throws Exception {
    return delegate.decrypt(ciphertext);
  }

  @Override
  public String encrypt(String plaintext, boolean urlSafe) throws Exception {
    return delegate.encrypt(plaintext, urlSafe);
  }

  @Override
  public String decrypt(String ciphertext, boolean urlSafe) throws Exception {
    return delegate.decrypt(ciphertext, urlSafe);
  }

  @Override
  public byte[] encrypt(byte[] plaintextBytes, boolean urlSafe) throws Exception {
    return delegate.encrypt(plaintextBytes, urlSafe);
  }

  @Override
  public byte[] decrypt(byte[] ciphertextBytes, boolean urlSafe) throws Exception {
    return delegate.decrypt(ciphertextBytes, urlSafe);
  }

  @Override
  public OutputStream encryptOutputStream(OutputStream outputStream) throws Exception {
    return delegate.encryptOutputStream(outputStream);
  }

  @Override
  public InputStream decryptInputStream(InputStream inputStream) throws Exception {
    return delegate.decryptInputStream(inputStream);
  }
}
