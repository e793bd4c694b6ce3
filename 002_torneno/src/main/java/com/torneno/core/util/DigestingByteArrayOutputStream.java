package com.torneno.core.util;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A byte array output stream that gives a 64-bit digest of what was written to it: the first
 * eight bytes of the SHA-256 hash of its bytes. Equal sequences of writes give equal digests.
 */
public class DigestingByteArrayOutputStream extends ByteArrayOutputStream {

  /**
   * Writes the string as its length in UTF-8 bytes followed by those bytes, so that "ab", "c" and
   * "a", "bc" are written differently.
   */
  public void writeString(String s) {
    byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
    // The length is a four-byte prefix. ByteBuffer writes it big-endian by default.
    write(ByteBuffer.allocate(4).putInt(bytes.length).array(), 0, 4);
    write(bytes, 0, bytes.length);
  }

  /**
   * @return the digest of the bytes written so far
   */
  public synchronized long getDigest() {
    // Synchronized like the inherited writes, so buf and count are read together.
    try {
      MessageDigest md = MessageDigest.getInstance("SHA-256");
      md.update(buf, 0, count);
      // getLong reads the first eight bytes of the digest, big-endian.
      return ByteBuffer.wrap(md.digest()).getLong();
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Closing a byte array output stream has no effect; unlike OutputStream.close this throws no
   * IOException.
   */
  @Override
  public void close() {
  }
}
