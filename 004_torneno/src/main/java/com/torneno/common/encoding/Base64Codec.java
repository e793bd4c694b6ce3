package com.torneno.common.encoding;

/**
 * Interface for the different encoding/decoding methods we could use for Base64.
 */
public interface Base64Codec {
  /**
   * Implementations differ in output layout, so data encoded by one should be decoded with the
   * same codec.
   */
  String encode(byte[] binaryData);
  byte[] decode(String base64String);

  byte[] encodeByteArray(byte[] binaryData);
  byte[] decodeByteArray(byte[] base64Data);
}
