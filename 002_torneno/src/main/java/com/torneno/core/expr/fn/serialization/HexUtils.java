package com.torneno.core.expr.fn.serialization;

/**
 * Writes bytes as hexadecimal text, two lower-case digits a byte, and reads them back.
 */
public final class HexUtils {

  private static final char[] DIGITS = "0123456789abcdef".toCharArray();

  private HexUtils() {
  }

  public static String bytesToHex(byte[] bytes) {
    char[] text = new char[bytes.length * 2];
    for (int i = 0; i < bytes.length; i++) {
      // The mask after the shift drops the sign bits, so -1 gives "ff".
      text[2 * i] = DIGITS[(bytes[i] >> 4) & 0xf];
      text[2 * i + 1] = DIGITS[bytes[i] & 0xf];
    }
    return new String(text);
  }

  /**
   * @throws IllegalArgumentException if the text is not an even number of hexadecimal digits
   */
  public static byte[] hexToBytes(String hex) {
    // Odd length fails before any digit is read; the empty string gives an empty array.
    if (hex.length() % 2 != 0) {
      throw new IllegalArgumentException("Odd number of hexadecimal digits");
    }
    byte[] bytes = new byte[hex.length() / 2];
    for (int i = 0; i < bytes.length; i++) {
      // Upper-case digits are accepted too, so "FF" reads back.
      int high = Character.digit(hex.charAt(2 * i), 16);
      int low = Character.digit(hex.charAt(2 * i + 1), 16);
      if (high < 0 || low < 0) {
        throw new IllegalArgumentException("Not a hexadecimal digit at " + 2 * i + ": " + hex);
      }
      // "7f" gives 127; "ff" gives 255, which the cast turns into -1.
      bytes[i] = (byte) ((high << 4) | low);
    }
    return bytes;
  }
}
