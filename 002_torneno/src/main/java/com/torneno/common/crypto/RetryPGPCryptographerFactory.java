/*
 * Builds a retry cryptographer around a passphrase given as bytes. The primary comes from the
 * wrapped char-based factory and is followed by a charset-based fallback over the primary and
 * fallback charsets, then by a byte-eating fallback. The consistent and plain forms differ only in
 * which primary they build and in the flag passed to the charset fallback.
 */
package com.torneno.common.crypto;

import com.torneno.core.crypto.Cryptographer;
import com.torneno.plugins.charset.CharsetRegistry;
import com.google.common.collect.Lists;

import java.nio.charset.Charset;
import java.util.List;

public class RetryPGPCryptographerFactory implements CryptographerFactory<byte[]> {

  private final CryptographerFactory<char[]> cryptographerFactory;
  private final Charset primaryCharset;
  private final Charset fallbackCharset;
  private final CharsetRegistry charsetRegistry;

  public RetryPGPCryptographerFactory(CryptographerFactory<char[]> cryptographerFactory,
      Charset primaryCharset, Charset fallbackCharset, CharsetRegistry charsetRegistry) {
    this.cryptographerFactory = cryptographerFactory;
    this.primaryCharset = primaryCharset;
    this.fallbackCharset = fallbackCharset;
    this.charsetRegistry = charsetRegistry;
  }

  @Override
  public Cryptographer buildConsistentCryptographer(byte[] passphrase) {
    Cryptographer primary = cryptographerFactory.buildConsistentCryptographer(RetryPGPCryptographerFactory.asCharArray(passphrase));
    Cryptographer charsetFallback = createAndRegisterCharsetFallbackCryptographer(passphrase, true);
    Cryptographer byteEaterFallback = new ByteEatingCryptographer(passphrase);
    return new RetryPGPCryptographer(primary, charsetFallback, byteEaterFallback);
  }

  @Override
  public Cryptographer buildCryptographer(byte[] passphrase) {
    Cryptographer primary = cryptographerFactory.buildCryptographer(RetryPGPCryptographerFactory.asCharArray(passphrase));
    Cryptographer charsetFallback = createAndRegisterCharsetFallbackCryptographer(passphrase, false);
    Cryptographer byteEaterFallback = new ByteEatingCryptographer(passphrase);
    return new RetryPGPCryptographer(primary, charsetFallback, byteEaterFallback);
  }

  private Cryptographer createAndRegisterCharsetFallbackCryptographer(byte[] passphrase, boolean isConsistent){
    // The primary charset is listed ahead of the fallback charset.
    List<Charset> charsets = Lists.newArrayList(this.primaryCharset, this.fallbackCharset);
    CharsetsFallbackCryptographer fallback =
        new CharsetsFallbackCryptographer(passphrase, charsets, this.cryptographerFactory, isConsistent);
    // Every build call registers one more listener with the registry, so building on each request
    // adds a listener each time.
    this.charsetRegistry.addListener(fallback);
    return fallback;
  }

  // maps each byte to the char with the same unsigned value, so no byte information is lost
  static char[] asCharArray(byte[] bytes) {
    int length = bytes.length;
    char[] chars = new char[length];

    for (int i=0;i<length;i++) {
      // Masking with 0xFF keeps the value unsigned. Byte -61 (0xC3) becomes char 195 (U+00C3),
      // whereas a plain cast would sign-extend it to U+FFC3.
      chars[i] = (char) (bytes[i] & 0xFF);
    }

    return chars;
  }
}
