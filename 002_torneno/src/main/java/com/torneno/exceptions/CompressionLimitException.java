package com.torneno.exceptions;

/**
 * Thrown when data to compress is larger than the limit allowed for it.
 */
public class CompressionLimitException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  public CompressionLimitException(Integer sizeLimit, Integer length, String traceAndSpanId) {
    // The sizes print as given, so null shows as "null". The trace id is added only when present.
    super("Data of " + length + " bytes exceeds the compression limit of " + sizeLimit + " bytes"
        + (traceAndSpanId == null ? "" : " [" + traceAndSpanId + "]"));
  }
}
