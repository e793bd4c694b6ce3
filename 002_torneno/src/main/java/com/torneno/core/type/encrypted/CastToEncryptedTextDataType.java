package com.torneno.core.type.encrypted;

import com.torneno.core.crypto.Cryptographer;

/**
 * Casts decrypted text to encrypted text: the text encrypted with the cryptographer of encrypted
 * text values, which the server sets at start.
 */
public final class CastToEncryptedTextDataType {
  /**
   * Volatile, so that a cryptographer set by one thread is seen by all.
   */
  private static volatile Cryptographer cryptographer;

  private CastToEncryptedTextDataType() {}

  public static void setCryptographer(Cryptographer c) {
    cryptographer = c;
  }

  public static String castToEncryptedText(String decrypted) {
    if (decrypted == null) {
      return null;
    }
    // Read once into a local, so that a concurrent set cannot change it between the check and the
    // call.
    Cryptographer c = cryptographer;
    if (c == null) {
      throw new IllegalStateException("No cryptographer is set for encrypted text");
    }
    try {
      return c.encrypt(decrypted);
    } catch (Exception e) {
      throw new IllegalStateException("Could not encrypt text", e);
    }
  }

  public static String[] castToEncryptedTextArray(String[] decrypted) {
    if (decrypted == null) {
      return null;
    }
    String[] out = new String[decrypted.length];
    for (int i = 0; i < decrypted.length; i++) {
      // Null items stay null. One failing item fails the whole array.
      out[i] = castToEncryptedText(decrypted[i]);
    }
    return out;
  }
}
