/*
 * Signs UTF-8 text with HMAC-SHA512 under a key fixed at construction and returns the digest as
 * standard Base64. verify recomputes the signature with sign and compares it with the one given.
 * The five encryption and decryption overrides all throw UnsupportedOperationException, so an
 * instance serves only for signing and checking.
 */
package com.torneno.common.crypto;

import com.torneno.core.crypto.Cryptographer;
import com.google.common.base.Charsets;

import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Objects;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * A Cryptographer that creates signatures using the HMAC algorithm.
 *
 * This class implements a Cryptographer, but does not perform encryption
 * or decryption.  It creates a signature and validates signed content.
 */
public class HMACCryptographer implements Cryptographer {

  private static final String HMAC_SHA512 = "HmacSHA512";
  private final SecretKeySpec keySpec;

  public HMACCryptographer(byte[] secretKey) {
    keySpec = new SecretKeySpec(secretKey, HMAC_SHA512);
  }

  public String sign(String plaintext) throws NoSuchAlgorithmException, InvalidKeyException {
    if (plaintext == null) return null;
    // A fresh Mac per call means sign shares no mutable state between calls or threads.
    Mac mac = Mac.getInstance(HMAC_SHA512);
    mac.init(keySpec);
    // The 64-byte digest encodes to 88 Base64 characters, ending in two padding signs.
    byte[] bytes = mac.doFinal(plaintext.getBytes(Charsets.UTF_8));
    return Base64.getEncoder().encodeToString(bytes);
  }

  public boolean verify(String plaintext, String signature) throws InvalidKeyException, NoSuchAlgorithmException {
    String calculatedHmac = sign(plaintext);
    // With a null on either side the result is true only when both are null, as in verify(null,
    // null); a null plaintext against a real signature is false.
    if (calculatedHmac == null || signature == null) {
      return Objects.equals(calculatedHmac, signature);
    }
    // MessageDigest.isEqual checks the whole array instead of stopping at the first differing
    // byte, so timing does not show how much of a signature matched.
    return MessageDigest.isEqual(calculatedHmac.getBytes(Charsets.UTF_8), signature.getBytes(Charsets.UTF_8));
  }

  @Override
  public String encrypt(String plaintext) throws Exception {
    throw new UnsupportedOperationException();
  }

  @Override
  public String decrypt(String ciphertext) throws Exception {
    throw new UnsupportedOperationException();
  }

  @Override
  public OutputStream encryptOutputStream(OutputStream outputStream) throws Exception {
    throw new UnsupportedOperationException();
  }

  @Override
  public String encrypt(final String plaintext, final boolean urlSafe) throws Exception {
    throw new UnsupportedOperationException();
  }

  @Override
  public String decrypt(final String ciphertext, final boolean urlSafe) throws Exception {
    throw new UnsupportedOperationException();
  }
}
