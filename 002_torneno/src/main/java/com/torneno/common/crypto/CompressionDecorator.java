/*
 * Decorates another cryptographer with compression: every encrypt path compresses the input before
 * handing it on, and every decrypt path decrypts first and then decompresses, so the two orders
 * mirror each other.
 */
package com.torneno.common.crypto;

import com.torneno.common.io.Compression;
import com.torneno.common.io.CompressionExceptionProvider;
import com.torneno.common.io.CompressionExceptionProviderImpl;
import com.torneno.core.crypto.Cryptographer;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Compresses (gzip) data before the decorated cryptographer encrypts it, and decompresses it
 * after it decrypts it.
 */
public class CompressionDecorator implements Cryptographer {

  private final Cryptographer cryptographer;
  /**
   * This one provider is passed to every compressing call; the decompressing calls take none.
   */
  private final CompressionExceptionProvider compressionExceptionProvider = new CompressionExceptionProviderImpl();

  public CompressionDecorator(Cryptographer cryptographer) {
    this.cryptographer = cryptographer;
  }

  @Override
  public String encrypt(String plaintext) throws Exception {
    // Compression runs before encryption because ciphertext does not compress; reversing the order
    // in decrypt would hand compressed bytes to the caller.
    return cryptographer.encrypt(Compression.compressWithLimit(plaintext, compressionExceptionProvider));
  }

  @Override
  public String decrypt(String ciphertext) throws Exception {
    return Compression.decompressWithLimit(cryptographer.decrypt(ciphertext));
  }

  @Override
  public String encrypt(String plaintext, boolean urlSafe) throws Exception {
    return cryptographer.encrypt(Compression.compressWithLimit(plaintext, compressionExceptionProvider), urlSafe);
  }

  @Override
  public String decrypt(String ciphertext, boolean urlSafe) throws Exception {
    return Compression.decompressWithLimit(cryptographer.decrypt(ciphertext, urlSafe));
  }

  @Override
  public byte[] encrypt(byte[] plaintextBytes, boolean urlSafe) throws Exception {
    return cryptographer.encrypt(Compression.compressWithLimit(plaintextBytes, compressionExceptionProvider), urlSafe);
  }

  @Override
  public byte[] decrypt(byte[] ciphertextBytes, boolean urlSafe) throws Exception {
    return Compression.decompressWithLimit(cryptographer.decrypt(ciphertextBytes, urlSafe));
  }

  @Override
  public OutputStream encryptOutputStream(OutputStream outputStream) throws Exception {
    // The compressing stream wraps the encrypting one, so bytes written by the caller are
    // compressed first and then encrypted on their way to the given stream.
    return new Compression.LimitedCompressingOutputStream(cryptographer.encryptOutputStream(outputStream),
        compressionExceptionProvider);
  }

  @Override
  public InputStream decryptInputStream(InputStream inputStream) throws Exception {
    // The mirror image of the above: the decrypting stream is innermost, so each read decrypts and
    // then decompresses.
    return new Compression.LimitedDecompressingInputStream(cryptographer.decryptInputStream(inputStream));
  }
}
