/*
 * Two factory methods each pick an alphabet and wrap the key in a private cryptographer that runs
 * FF1 once per call on a fresh engine. Text is mapped to alphabet indexes, transformed in one
 * block, and mapped back to characters.
 */
package com.torneno.common.crypto;

import com.torneno.core.crypto.Cryptographer;

import java.io.OutputStream;

import org.bouncycastle.crypto.AlphabetMapper;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.fpe.FPEEngine;
import org.bouncycastle.crypto.fpe.FPEFF1Engine;
import org.bouncycastle.crypto.params.FPEParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.util.BasicAlphabetMapper;

/**
 * Builds format-preserving cryptographers (NIST FF1 over AES): the ciphertext is as long as the
 * plaintext and made of the same alphabet.
 */
public class FPECryptographerFactory {

  /**
   * 62 characters, giving radix 62; BASE_64 appends three more, for radix 65.
   */
  private static final String ALPHA_NUMERIC =
      "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
  private static final String BASE_64 = ALPHA_NUMERIC + "+/=";
  /**
   * The same tweak on every call makes encryption deterministic: one key and one plaintext always
   * give the same ciphertext.
   */
  private static final byte[] NO_TWEAK = new byte[0];

  public Cryptographer buildAlphaNumericCryptographer(byte[] key) {
    return new FPECryptographer(key, new BasicAlphabetMapper(ALPHA_NUMERIC));
  }

  public Cryptographer buildBase64Cryptographer(byte[] key) {
    return new FPECryptographer(key, new BasicAlphabetMapper(BASE_64));
  }

  private static class FPECryptographer implements Cryptographer {
    private final byte[] key;
    private final AlphabetMapper alphabet;

    FPECryptographer(byte[] key, AlphabetMapper alphabet) {
      this.key = key;
      this.alphabet = alphabet;
    }

    private String process(boolean encrypt, String text) {
      // Null and empty text are returned as they are, without touching the engine.
      if (text == null || text.isEmpty()) {
        return text;
      }
      // For example, in the alphanumeric alphabet "A1" becomes the indexes 10 and 1; the output
      // indexes go back through the same mapper.
      byte[] in = alphabet.convertToIndexes(text.toCharArray());
      byte[] out = new byte[in.length];
      // A new engine per call means no engine state is kept between calls.
      FPEEngine engine = new FPEFF1Engine(new AESEngine());
      engine.init(encrypt, new FPEParameters(new KeyParameter(key), alphabet.getRadix(), NO_TWEAK));
      engine.processBlock(in, 0, in.length, out, 0);
      return new String(alphabet.convertToChars(out));
    }

    @Override
    public String encrypt(String plaintext) {
      return process(true, plaintext);
    }

    @Override
    public String decrypt(String ciphertext) {
      return process(false, ciphertext);
    }

    /** The output has the alphabet of the input, so it is as URL-safe as the input was. */
    @Override
    public String encrypt(String plaintext, boolean urlSafe) {
      return process(true, plaintext);
    }

    /**
     * The flag is ignored here as well; the same transformation serves both forms.
     */
    @Override
    public String decrypt(String ciphertext, boolean urlSafe) {
      return process(false, ciphertext);
    }

    @Override
    public OutputStream encryptOutputStream(OutputStream outputStream) {
      throw new UnsupportedOperationException("Format-preserving encryption does not encrypt streams");
    }
  }
}
