/*
 * Appends text to a caller-supplied StringBuilder under an optional character cap. A null or
 * negative cap means no limit, and appends pass straight through. With a cap, an append that would
 * overflow writes only what still fits and then throws LimitExceededException. The builder thus
 * ends holding exactly the first maxCharCount characters, and callers catch the exception to stop
 * producing output.
 */
package com.torneno.type.formatter;

class SizeLimitedStringAppender {

  private final StringBuilder stringBuilder;
  private final int maxCharCount;
  private final boolean shouldLimitCharCount;
  private static final int NO_LIMIT = -1;

  SizeLimitedStringAppender(StringBuilder stringBuilder, Integer maxCharCount) {
    if (stringBuilder == null) {
      throw new IllegalArgumentException("The stringBuilder argument cannot be null");
    }
    this.stringBuilder = stringBuilder;
    this.maxCharCount = cleanMaxCharCount(maxCharCount);
    shouldLimitCharCount = this.maxCharCount >= 0;
  }

  private int cleanMaxCharCount(Integer maxCharCount) {
    return maxCharCount == null || maxCharCount < 0
      ? NO_LIMIT
      : maxCharCount;
  }

  public SizeLimitedStringAppender append(Object object) {
    if (!shouldLimitCharCount) {
      stringBuilder.append(object);
      return this;
    }
    // Converting to a String first lets the limit check measure the exact text that will be
    // written; a null object becomes "null".
    return append(String.valueOf(object));
  }

  public SizeLimitedStringAppender append(String str) {
    if (!shouldLimitCharCount) {
      stringBuilder.append(str);
      return this;
    }
    // A null String becomes the four characters "null", which matches what StringBuilder appends
    // for null in the unlimited path.
    str = String.valueOf(str);
    // Returning early on empty text means appending nothing when the builder is already full does
    // not throw.
    if (str.isEmpty()) {
      return this;
    }
    enforceCharCountLimit(str);
    stringBuilder.append(str);
    return this;
  }

  private void enforceCharCountLimit(String str) {
    int currentLength = stringBuilder.length();
    // Example: with a cap of 10 and 10 characters already written, any non-empty append throws
    // before adding anything.
    if (currentLength >= maxCharCount) {
      throw new LimitExceededException("Max char count exceeded");
    }
    int extraLength = str.length();
    // Example: with a cap of 10, length 7, and "abcde", only "abc" is written to reach exactly 10,
    // and then the exception is thrown.
    if (currentLength + extraLength > maxCharCount) {
      stringBuilder.append(str, 0, maxCharCount - currentLength);
      throw new LimitExceededException("Max char count exceeded");
    }
  }

  @Override
  public String toString() {
    return stringBuilder.toString();
  }

  static class LimitExceededException extends RuntimeException {
    LimitExceededException(String message) {
      super(message);
    }
  }
}
