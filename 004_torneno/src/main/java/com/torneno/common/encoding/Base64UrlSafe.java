package com.torneno.common.encoding;

import org.apache.commons.codec.binary.Base64;

/**
 * Simple wrapper for Apache commons Base64 class. Creates URLSafe Base64 by replacing '+' Char 62 with '-' Char 45
 * and replacing '/' Char 63 with '_' Char 95
 *
 */
public class Base64UrlSafe implements Base64Codec {
  @Override
  public String encode(byte[] binaryData) {
    // Output has no padding and no line breaks.
    return Base64.encodeBase64URLSafeString(binaryData);
  }

  @Override
  public byte[] decode(String base64String) {
    // Apache decodeBase64 accepts both the standard and URL-safe alphabets.
    return Base64.decodeBase64(base64String);
  }

  @Override
  public byte[] encodeByteArray(byte[] binaryData) {
    return Base64.encodeBase64URLSafe(binaryData);
  }

  @Override
  public byte[] decodeByteArray(byte[] base64Data) {
    return Base64.decodeBase64(base64Data);
  }
}
