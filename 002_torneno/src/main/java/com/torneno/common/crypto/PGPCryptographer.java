/*
 * Encrypts and decrypts data with a passphrase in OpenPGP's password-based format. It works either
 * on whole values, which are strings or byte arrays carried as Base64 text, or on streams wrapped
 * around the caller's streams. The injected encryptor factory supplies a new generator for each
 * encryption, and every decryption reuses the one decryptor factory. Whole-value decryption reads
 * all the plaintext first, then rejects data that lacks an integrity check or fails it. Stream
 * decryption refuses unprotected data up front and leaves verification to close.
 */
package com.torneno.common.crypto;

import com.torneno.common.encoding.Base64Codec;
import com.torneno.common.encoding.Base64Standard;
import com.torneno.common.encoding.Base64UrlSafe;
import com.torneno.core.crypto.Cryptographer;
import com.google.common.base.Charsets;
import com.google.common.base.Strings;
import com.google.common.io.ByteStreams;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.codec.binary.Base64InputStream;
import org.apache.commons.codec.binary.Base64OutputStream;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.openpgp.PGPEncryptedData;
import org.bouncycastle.openpgp.PGPEncryptedDataGenerator;
import org.bouncycastle.openpgp.PGPEncryptedDataList;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPPBEEncryptedData;
import org.bouncycastle.openpgp.bc.BcPGPObjectFactory;
import org.bouncycastle.openpgp.operator.PBEDataDecryptorFactory;

/**
 * A cryptographic algorithm which uses a password to encrypt some plaintext (String or byte[]) in the
 * OpenPGP format.
 *
 * This implementation uses BouncyCastle's PGPEncryptedDataGenerator and PBEDataDecryptorFactory.
 */
class PGPCryptographer implements Cryptographer {

  private static final Base64Codec urlSafeCodec = new Base64UrlSafe();
  private static final Base64Codec standardCodec = new Base64Standard();

  /**
   * Buffer size given to the generator for streamed output, whose total length is not known when
   * the stream is opened.
   */
  public static final int ENCRYPTED_OUTPUT_BYTE_BUFFER_LENGTH = 1000;
  public static final byte[] EMPTY_BYTE_ARRAY = new byte[0];

  protected final PGPDataEncryptorFactory encryptorFactory;
  protected final PBEDataDecryptorFactory decryptorFactory;

  public PGPCryptographer(PGPDataEncryptorFactory encryptorFactory, PBEDataDecryptorFactory decryptorFactory) {
    this.encryptorFactory = encryptorFactory;
    this.decryptorFactory = decryptorFactory;
  }

  @Override
  public String encrypt(String plaintext) throws Exception {
    // The one-argument forms default to the URL-safe Base64 alphabet, so their output decodes only
    // through a call that also uses URL-safe decoding.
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
  public OutputStream encryptOutputStream(OutputStream originalOutputStream) throws Exception  {
    PGPEncryptedDataGenerator dataGenerator = encryptorFactory.getGenerator();
    // A non-positive line length means no line breaks, so the ciphertext comes out as one
    // continuous Base64 string. The encrypting stream writes into this encoder, and the encoder
    // writes to the caller's stream.
    Base64OutputStream encodingOutputStream = new Base64OutputStream(originalOutputStream, true, -1, EMPTY_BYTE_ARRAY);
    // Opening with a buffer instead of a length lets the data be written in pieces without knowing
    // its size up front.
    OutputStream encrypted = dataGenerator.open(encodingOutputStream, new byte[ENCRYPTED_OUTPUT_BYTE_BUFFER_LENGTH]);

    return new EncryptedOutputStream(encrypted, encodingOutputStream);
  }

  // this ensures that the Base64OutputStream is closed correctly
  private static class EncryptedOutputStream extends OutputStream {
    private final OutputStream encryptingOutputStream;
    private final Base64OutputStream encodingOutputStream;

    public EncryptedOutputStream(OutputStream encryptingOutputStream, Base64OutputStream encodingOutputStream) {
      this.encryptingOutputStream = encryptingOutputStream;
      this.encodingOutputStream = encodingOutputStream;
    }

    @Override
    public void write(int b) throws IOException {
      encryptingOutputStream.write(b);
    }

    @Override
    public void write(byte[] b) throws IOException {
      encryptingOutputStream.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
      encryptingOutputStream.write(b, off, len);
    }

    @Override
    public void flush() throws IOException {
      encryptingOutputStream.flush();
    }

    @Override
    public void close() throws IOException {
      // The encrypting stream is closed first so its final packet bytes reach the encoder before
      // the encoder writes its last Base64 characters and padding. The finally block still closes
      // the encoder, and with it the caller's stream, if the first close throws.
      try {
        encryptingOutputStream.close();
      } finally {
        encodingOutputStream.close();
      }
    }
  }

  @Override
  public InputStream decryptInputStream(InputStream originalInputStream) throws Exception {
    InputStream decodingInputStream = new Base64InputStream(originalInputStream, false, -1, EMPTY_BYTE_ARRAY);
    BcPGPObjectFactory pgpFactory = new BcPGPObjectFactory(decodingInputStream);
    // Only the first entry is used. The casts throw ClassCastException if the input does not start
    // with an encrypted data list or if that entry is not password-based.
    PGPEncryptedDataList encryptedDataList = (PGPEncryptedDataList) pgpFactory.nextObject();
    PGPPBEEncryptedData pbeEncryptedData = (PGPPBEEncryptedData) encryptedDataList.get(0);

    // Data without an integrity check is refused here, since the wrapper below could not verify it
    // on close.
    if (!pbeEncryptedData.isIntegrityProtected()) {
      throw new InvalidCipherTextException();
    }
    InputStream decryptingInputStream = pbeEncryptedData.getDataStream(decryptorFactory);

    // Verification needs all the data to have been read, so it is left to the wrapper's close.
    // Callers must read to the end and close the stream to learn whether the data verified.
    return new ValidatingInputStream(decryptingInputStream, pbeEncryptedData);
  }

  // ensure that the InputStream created for decryption is verified upon execution of the "close" method.
  public static class ValidatingInputStream extends FilterInputStream {
    private final PGPEncryptedData pgpEncryptedData;
    /**
     * This flag is set only after the inner stream closes, so repeated close calls return early
     * and do not verify twice. If the inner close throws, the flag stays false.
     */
    private boolean isClosed;

    public ValidatingInputStream(InputStream inputStream, PGPEncryptedData pgpEncryptedData) {
      super(inputStream);
      this.pgpEncryptedData = pgpEncryptedData;
    }

    @Override
    public void close() throws IOException {
      if (isClosed) {
        return;
      }

      super.close();
      isClosed = true;

      boolean verified;

      try {
        verified = pgpEncryptedData.verify();
      } catch (PGPException e) {
        throw new IOException(e);
      }

      if (!verified) {
        throw new IOException("Failed to verify encrypted data");
      }
    }
  }

  @Override
  public String encrypt(String plaintext, boolean urlSafe) throws Exception {

    // Null and empty input return null instead of ciphertext, so an empty string does not
    // round-trip back to an empty string.
    if (Strings.isNullOrEmpty(plaintext)) return null;

    PGPEncryptedDataGenerator dataGenerator = encryptorFactory.getGenerator();

    // The declared length is the UTF-8 byte count, not the character count. For example, "héllo"
    // has five characters but six bytes, so 6 is passed to open.
    byte[] plaintextBytes = plaintext.getBytes(Charsets.UTF_8);
    ByteArrayOutputStream resultOutputStream = new ByteArrayOutputStream();

    // The try block closes the encrypting stream, which finishes the packets, before toByteArray
    // reads the result.
    try (OutputStream encryptedOutputStream = dataGenerator.open(resultOutputStream, plaintextBytes.length)) {
      encryptedOutputStream.write(plaintextBytes);
    } finally {
      resultOutputStream.close();
    }

    return getCodec(urlSafe).encode(resultOutputStream.toByteArray()); // BASE64 encoded
  }

  @Override
  public byte[] encrypt(byte[] plaintextBytes, boolean urlSafe) throws Exception {

    if (plaintextBytes == null || plaintextBytes.length == 0) return null;

    PGPEncryptedDataGenerator dataGenerator = encryptorFactory.getGenerator();
    ByteArrayOutputStream resultOutputStream = new ByteArrayOutputStream();

    try (OutputStream encryptedOutputStream = dataGenerator.open(resultOutputStream, plaintextBytes.length)) {
      encryptedOutputStream.write(plaintextBytes);
    } finally {
      resultOutputStream.close();
    }

    return getCodec(urlSafe).encodeByteArray(resultOutputStream.toByteArray()); // BASE64 encoded
  }

  @Override
  public String decrypt(String ciphertext, boolean urlSafe) throws Exception {

    if (Strings.isNullOrEmpty(ciphertext)) return null;

    byte[] cipherBytes = getCodec(urlSafe).decode(ciphertext);
    BcPGPObjectFactory pgpFactory = new BcPGPObjectFactory(cipherBytes);
    PGPEncryptedDataList encryptedDataList = (PGPEncryptedDataList) pgpFactory.nextObject();
    PGPPBEEncryptedData pbeEncryptedData = (PGPPBEEncryptedData) encryptedDataList.get(0);

    byte[] decryptedBytes;
    // The whole plaintext is read before anything is returned, because verify can only succeed
    // once the data stream has been read to its end.
    try (InputStream clear = pbeEncryptedData.getDataStream(decryptorFactory)) {
      decryptedBytes = ByteStreams.toByteArray(clear);
    }

    // Both checks must pass. Data lacking an integrity check is rejected even though it decrypted,
    // and a failed check discards the decrypted bytes.
    if (pbeEncryptedData.isIntegrityProtected() && pbeEncryptedData.verify()) {
      return new String(decryptedBytes, Charsets.UTF_8);
    } else {
      throw new InvalidCipherTextException();
    }

  }

  @Override
  public byte[] decrypt(byte[] ciphertextBytes, boolean urlSafe) throws Exception {

    if (ciphertextBytes == null || ciphertextBytes.length == 0) return null;

    byte[] cipherBytes = getCodec(urlSafe).decodeByteArray(ciphertextBytes);
    BcPGPObjectFactory pgpFactory = new BcPGPObjectFactory(cipherBytes);
    PGPEncryptedDataList encryptedDataList = (PGPEncryptedDataList) pgpFactory.nextObject();
    PGPPBEEncryptedData pbeEncryptedData = (PGPPBEEncryptedData) encryptedDataList.get(0);

    byte[] decryptedBytes;
    try (InputStream clear = pbeEncryptedData.getDataStream(decryptorFactory)) {
      decryptedBytes = ByteStreams.toByteArray(clear);
    }

    if (pbeEncryptedData.isIntegrityProtected() && pbeEncryptedData.verify()) {
      return decryptedBytes;
    } else {
      throw new InvalidCipherTextException();
    }
  }

  private Base64Codec getCodec(boolean urlSafe) {
    return urlSafe ? urlSafeCodec : standardCodec;
  }
}
