/*
 * Gzip-compresses and decompresses byte arrays, Base64 strings and streams while capping the
 * number of uncompressed bytes. String methods convert through UTF-8 and the shared chunked Base64
 * codec. Byte array methods wrap the data in in-memory streams and copy it 1024 bytes at a time
 * through a counting filter stream. Decompression fails with an IOException once output passes the
 * limit, while compression throws the exception supplied by a CompressionExceptionProvider.
 */
package com.torneno.common.io;

import com.torneno.common.encoding.Base64Codec;
import com.torneno.common.encoding.Base64Standard;
import com.google.common.annotations.VisibleForTesting;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class Compression {

  private static final Base64Codec codec = new Base64Standard();

  /**
   * Byte caps measured on uncompressed data; overloads without a Limit use TWO_HUNDRED_MB.
   */
  public enum Limit {
    TWO_HUNDRED_MB(200000000),
    FIVE_MB(5000000),
    /**
     * NONE - uses Integer.MAX_VALUE as the limit.
     * Use cautiously as compression can significantly reduce size.
     */
    NONE(Integer.MAX_VALUE);

    private final int maxSizeInBytes;

    Limit(int maxSizeInBytes) {
      this.maxSizeInBytes = maxSizeInBytes;
    }

    int getMaxSizeInBytes() {
      return this.maxSizeInBytes;
    }
  }

  private Compression() {
  }

  public static boolean isCompressed(byte[] bytes) {
    if (bytes == null || bytes.length < 2) {
      return false;
    }
    else {
      // Gzip stores its two magic bytes little-endian, so the first byte is the low half, and the
      // masks drop the sign extension of negative Java bytes. Example: 0x1f, 0x8b gives 0x1f |
      // 0x8b00 = 0x8b1f, which equals GZIP_MAGIC.
      int head = (bytes[0] & 0xff) | ((bytes[1] << 8) & 0xff00);
      return GZIPInputStream.GZIP_MAGIC == head;
    }
  }

  public static String decompressWithLimit(String str) throws IOException {
    // Reverses compressWithLimit(String): Base64-decode, gunzip within the default limit, then
    // read as UTF-8; null passes through.
    return str == null ? str : new String(decompressWithLimit(codec.decode(str)), StandardCharsets.UTF_8);
  }

  public static byte[] decompressWithLimit(byte[] bytes) throws IOException {
    return decompressWithLimit(bytes, Limit.TWO_HUNDRED_MB);
  }

  public static byte[] decompressWithLimit(byte[] bytes, Limit maxDecompressionSize) throws IOException {
    return decompressWithLimit(bytes, maxDecompressionSize.getMaxSizeInBytes());
  }

  @VisibleForTesting
  static byte[] decompressWithLimit(byte[] bytes, int maxDecompressionSizeInBytes) throws IOException {
    if (bytes == null) {
      return bytes;
    }

    ByteArrayOutputStream bout = new ByteArrayOutputStream();
    InputStream reader = new ByteArrayInputStream(bytes);
    decompressWithLimit(reader, bout, maxDecompressionSizeInBytes);

    return bout.toByteArray();
  }

  @VisibleForTesting
  static void decompressWithLimit(InputStream inputStream, OutputStream outputStream, int maxDecompressionSizeInBytes) throws IOException {
    // Closing the limited stream also closes the gzip stream and the given input stream.
    try (InputStream inStream = new Compression.LimitedDecompressingInputStream(inputStream, maxDecompressionSizeInBytes)) {
      byte[] buffer = new byte[1024];

      int length;
      while ((length = inStream.read(buffer)) != -1) {
        outputStream.write(buffer, 0, length);
      }
    }
  }

  /**
   * Gunzips the wrapped stream and counts the bytes handed to the caller; the check runs after
   * each read, so a read that passes the limit has already filled the caller's buffer before the
   * exception.
   */
  public static class LimitedDecompressingInputStream extends FilterInputStream {
    private final int sizeLimit;
    private int length = 0;

    public LimitedDecompressingInputStream(InputStream inputStream) throws IOException {
      this(inputStream, Limit.TWO_HUNDRED_MB.getMaxSizeInBytes());
    }

    private LimitedDecompressingInputStream(InputStream inputStream, int sizeLimit) throws IOException {
      super(new GZIPInputStream(inputStream));
      this.sizeLimit = sizeLimit;
    }

    @Override
    public int read() throws IOException {
      int b = super.read();
      if (b == -1) {
        return -1;
      }

      assertUnderLimit(1);
      return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
      int count = super.read(b, off, len);
      if (count == -1) {
        return -1;
      }

      // The count is cumulative and only a total above the limit fails: with a limit of 5, reads
      // of 3 and 2 pass, and a further read of 1 makes 6 and throws.
      assertUnderLimit(count);
      return count;
    }

    private void assertUnderLimit(int numBytes) throws IOException {
      this.length += numBytes;
      if (this.length > sizeLimit) {
        throw new IOException("Max decompression size reached!");
      }
    }
  }

  public static String compressWithLimit(String str, CompressionExceptionProvider compressionExceptionProvider) throws IOException {
    return str == null ? str : codec.encode(compressWithLimit(str.getBytes(StandardCharsets.UTF_8), compressionExceptionProvider));
  }

  public static byte[] compressWithLimit(byte[] bytes, CompressionExceptionProvider compressionExceptionProvider) throws IOException {
    return compressWithLimit(bytes, Limit.TWO_HUNDRED_MB, compressionExceptionProvider);
  }


  public static byte[] compressWithLimit(byte[] bytes, Limit maxCompressionSize, CompressionExceptionProvider compressionExceptionProvider) throws IOException {
    return compressWithLimit(bytes, maxCompressionSize.getMaxSizeInBytes(), compressionExceptionProvider);
  }

  @VisibleForTesting
  static byte[] compressWithLimit(byte[] bytes, int maxCompressionSizeInBytes, CompressionExceptionProvider compressionExceptionProvider) throws IOException {
    if (bytes == null) {
      return bytes;
    }

    // Rejects oversized input before any gzip work; the output stream checks the same cap again as
    // bytes are written.
    if (bytes.length > maxCompressionSizeInBytes) {
      throw compressionExceptionProvider.getException(maxCompressionSizeInBytes, bytes.length);
    }

    ByteArrayOutputStream bout = new ByteArrayOutputStream();
    InputStream reader = new ByteArrayInputStream(bytes);
    compressWithLimit(reader, bout, maxCompressionSizeInBytes, compressionExceptionProvider);

    return bout.toByteArray();
  }

  @VisibleForTesting
  static void compressWithLimit(InputStream inputStream, OutputStream outputStream, int maxCompressionSizeInBytes, CompressionExceptionProvider compressionExceptionProvider) throws IOException {
    // Closing flushes the counting stream, which reports an overrun, and finishes the gzip
    // trailer, so the result is complete only after this block.
    try (OutputStream outStream = new LimitedCompressingOutputStream(outputStream, maxCompressionSizeInBytes, compressionExceptionProvider)) {
      byte[] buffer = new byte[1024];

      int length;
      while ((length = inputStream.read(buffer)) != -1) {
        outStream.write(buffer, 0, length);
      }
    }
  }

  /**
   * Gzips into the wrapped stream while counting uncompressed bytes written; writes that would
   * pass the limit are dropped, and the overflow is raised by the next flush, which close also
   * calls.
   */
  public static class LimitedCompressingOutputStream extends FilterOutputStream {
    private final int sizeLimit;
    private final CompressionExceptionProvider exceptionProvider;
    private int length = 0;

    public LimitedCompressingOutputStream(OutputStream outputStream, CompressionExceptionProvider exceptionProvider) throws IOException {
      this(outputStream, Limit.TWO_HUNDRED_MB.getMaxSizeInBytes(), exceptionProvider);
    }

    private LimitedCompressingOutputStream(OutputStream outputStream, int sizeLimit, CompressionExceptionProvider exceptionProvider) throws IOException {
      super(new GZIPOutputStream(outputStream));
      this.sizeLimit = sizeLimit;
      this.exceptionProvider = exceptionProvider;
    }

    @Override
    public void write(int b) throws IOException {
      // isOverLimit adds to the count even when it rejects, so once over the limit every later
      // write is dropped and flush keeps throwing.
      if (isOverLimit(1)) return;

      super.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
      if (isOverLimit(len)) return;

      // Writes straight to the gzip stream, because FilterOutputStream's array write would call
      // write(int) per byte and count each byte a second time.
      out.write(b, off, len);
    }

    @Override
    public void flush() throws IOException {
      // Adding zero leaves the count unchanged, so this only asks whether earlier writes went
      // over.
      if (isOverLimit(0)) {
        throw exceptionProvider.getException(sizeLimit, length);
      }

      super.flush();
    }

    /*
     Note: This method has a side-effect of incrementing the length byte record by the given numBytes!
    */
    private boolean isOverLimit(int numBytes) {
      this.length += numBytes;
      return this.length > sizeLimit;
    }
  }
}
