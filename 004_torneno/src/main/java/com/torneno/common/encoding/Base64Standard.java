/*
 * Converts between bytes and Base64 text or Base64 bytes through Commons Codec, returning null for
 * null input.
 */
package com.torneno.common.encoding;

import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.binary.Base64;

/**
 * Simple wrapper for Apache commons Base64 class
 *
 */
public class Base64Standard implements Base64Codec {
  private static final String UTF_8 = "UTF-8";

  @Override
  public String encode(byte[] binaryData) {
    // The true flag chunks the output into 76-character lines separated by CRLF, so encoded
    // strings contain line breaks.
    byte[] bytes = Base64.encodeBase64(binaryData, true);
    if (bytes == null) {
      return null;
    }
    try {
      // Every Java platform must support UTF-8, so this catch is not expected to run.
      return new String(bytes, UTF_8);
    }
    catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(UTF_8 + ": " + e);
    }
  }

  @Override
  public byte[] decode(String base64String) {
    if (base64String == null) {
      return null;
    }

    byte[] base64Data;
    try {
    base64Data = base64String.getBytes(UTF_8);
    }
    catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(UTF_8 + ": " + e);
    }

    // Decoding skips the CRLF separators that encode produces, so encoded output decodes back to
    // the original bytes.
    return Base64.decodeBase64(base64Data);
  }

  @Override
  public byte[] encodeByteArray(byte[] binaryData) {
    byte[] bytes = Base64.encodeBase64(binaryData, true);
    if (bytes == null) {
      return null;
    }
    return bytes;
  }

  @Override
  public byte[] decodeByteArray(byte[] base64Data) {
    if (base64Data == null) {
      return null;
    }
    return Base64.decodeBase64(base64Data);
  }
}
