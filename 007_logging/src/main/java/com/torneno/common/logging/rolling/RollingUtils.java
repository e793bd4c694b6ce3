package com.torneno.common.logging.rolling;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/**
 * Date naming of rolled log files. Dates are taken in UTC.
 */
public final class RollingUtils {

  private RollingUtils() {
  }

  /**
   * The time formatted with the formatter, e.g. ".2024_01_31" for the pattern ".yyyy_MM_dd".
   */
  public static String getFormattedDate(DateTimeFormatter formatter, Long timeMs) {
    // UTC rather than the host's zone, so dated names do not depend on where the host runs. A null
    // timeMs fails when unboxed.
    return formatter.format(Instant.ofEpochMilli(timeMs).atZone(ZoneOffset.UTC));
  }

  /**
   * The file name followed by the formatted time, e.g. "server.log.2024_01_31".
   */
  public static String getFileNameWithTimePeriod(String fileName, DateTimeFormatter formatter, Long timeMs) {
    return fileName + getFormattedDate(formatter, timeMs);
  }
}
