package com.torneno.common;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.concurrent.NotThreadSafe;

/**
 * Keeps track of memory used/consumed. Useful for when you want to bound the amount of memory consumed.
 * Note that this class is not thread-safe. You are responsible for ensuring that access to this class
 * is thread-safe if needed.
 *
 * Sample usage:
 *
 *   int MAX_SIZE_NUM_BYTES = 1024;
 *   MemoryTracker mt = new MemoryTracker(MAX_SIZE_NUM_BYTES);
 *   ByteArrayOutputStream baos = new ByteArrayOutputStream();
 *   OutputStream os = mt.createBoundedStream(baos);
 *   try {
 *      os.write(data to write);
 *      // repeat as needed
 *      os.close();
 *   } catch (TooManyBytesException e) {
 *      // Took too many bytes to store data
 *   }
 *
 */
@NotThreadSafe
public class MemoryTracker {
  /**
   * Zero or negative means no limit.
   */
  private final long limitNumBytes;
  /**
   * Counts can go negative because consumeBytes accepts negative amounts.
   */
  private final AtomicLong usedNumBytes;

  public MemoryTracker(long limitNumBytes) {
    this.limitNumBytes = limitNumBytes;
    this.usedNumBytes = new AtomicLong(0);
  }

  public MemoryTracker(MemoryTracker from) {
    this(from.getLimitNumBytes());
    // Copies the limit and current usage; later consumption on either tracker does not affect the
    // other.
    this.usedNumBytes.addAndGet(from.getConsumedBytes());
  }

  public long getLimitNumBytes() { return this.limitNumBytes; }
  public long getConsumedBytes() { return this.usedNumBytes.get(); }

  public long getBytesRemaining() {
    // Special case where <= 0 implies no limit
    if (this.limitNumBytes <= 0) {
      return -1;
    } else {
      long remainingNumBytes = this.limitNumBytes - this.usedNumBytes.get();

      // Ensure bytes remaining falls in [0, Long.MAX_VALUE]
      return (remainingNumBytes > 0) ? remainingNumBytes : 0;
    }
  }

  public int getBytesRemainingInt() {
    long remainingNumBytes = getBytesRemaining();
    // Capped for int-based buffer sizes; the no-limit -1 passes through unchanged.
    if (remainingNumBytes > (long)Integer.MAX_VALUE) {
      remainingNumBytes = (long)Integer.MAX_VALUE;
    }
    return (int)remainingNumBytes;
  }

  public boolean hasBytesRemaining() {
    // Special case where <= 0 implies no limit
    if (this.limitNumBytes <= 0) {
      return true;
    } else {
      long remainingNumBytes = this.limitNumBytes - this.usedNumBytes.get();
      return (remainingNumBytes > 0);
    }
  }

  /**
   * Adds numBytes to the current consumed byte count and returns the new remaining byte count.
   * @param numBytes The number of bytes to add to the current consumed byte count. Can be < 0
   * @throws TooManyBytesException If {@code limitNumBytes > 0} and {@code numBytesRemaining <= 0}, a TooManyBytesException will be thrown.
   * @return The number of bytes remaining. Or, {@code -1} if there is no byte limit.
   */
  public long consumeBytes(long numBytes) {
    // The count is updated before the check, so it stays raised even when the exception is thrown.
    long newUsedBytes = this.usedNumBytes.addAndGet(numBytes);

    // Special case where <= 0 implies no limit
    if (this.limitNumBytes <= 0) {
      return -1;
    }
    long remainingNumBytes = this.limitNumBytes - newUsedBytes;
    // Reaching exactly the limit fails: limit 10 with 10 used leaves 0 and throws.
    if (remainingNumBytes > 0) {
      return remainingNumBytes;
    }

    throw new TooManyBytesException(this.limitNumBytes);
  }

  public void resetConsumed() {
    this.usedNumBytes.set(0);
  }

  public void resetConsumed(long numBytes) {
    this.usedNumBytes.set(numBytes);
  }

  /**
   * Returns a wrapped OutputStream around {@code stream} that has a bounded size. Any writes made to the returned
   * OutputStream that would cause the stream to contain too many bytes will result in a TooManyBytesException.
   * The bound of how many bytes the stream can contain is based off the remaining number of bytes.
   * If there are no remaining bytes (the consumed number of bytes are >= the limit number of bytes), then
   * any writes will result in a TooManyBytesException.
   * @param stream The OutputStream to wrap
   * @return The wrapped OutputStream
   */
  public OutputStream createBoundedStream(ByteArrayOutputStream stream) {
    // Special case where <= 0 implies no limit
    if (this.limitNumBytes <= 0) {
      // Unbounded case returns the stream itself, with no wrapper.
      return stream;
    } else {
      // The remaining byte count is capped at Integer.MAX_VALUE.
      return new BoundedOutputStream(stream, getBytesRemainingInt());
    }
  }
}
