package com.torneno.common;

/**
 * Signals that input went past a byte limit; the limit is carried for the caller to report.
 */
public class TooManyBytesException extends RuntimeException {

  private static final long serialVersionUID = 1L;
  private final long limitNumBytes;

  public TooManyBytesException (long limitNumBytes) {
    this.limitNumBytes = limitNumBytes;
  }

  /**
   * Get the limit on number of bytes imposed by the logic that throws this exception
   * @return the limit on number of bytes imposed
   */
  public long getLimitNumBytes() {
    return limitNumBytes;
  }

  @Override
  public String toString() {
    // Only the class name and limit are shown; there is no message.
    return this.getClass().getName() + ": limit=" + limitNumBytes;
  }
}
