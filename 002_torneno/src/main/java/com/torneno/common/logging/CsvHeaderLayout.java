package com.torneno.common.logging;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

/**
 * A {@link CsvLayout} whose lines start with the event's time and whose header names the columns.
 */
public class CsvHeaderLayout extends CsvLayout {

  /**
   * How the time at the start of each line is written (in GMT).
   */
  public enum TimestampFormat {
    /** e.g. 2024-01-31 13:05:00.123 */
    NUMERIC_TIMESTAMP("yyyy-MM-dd HH:mm:ss.SSS"),
    /** e.g. 31 Jan 2024 13:05:00,123 GMT, the format of the older logs */
    DEPRECATED_TIMESTAMP("dd MMM yyyy HH:mm:ss,SSS z");

    private final DateTimeFormatter formatter;

    TimestampFormat(String pattern) {
      // Locale.US keeps month names in English ("Jan") whatever the default locale. GMT makes the
      // time the same on any host, and "z" prints GMT.
      this.formatter = DateTimeFormatter.ofPattern(pattern, Locale.US).withZone(ZoneId.of("GMT"));
    }

    public String format(long timeMillis) {
      return formatter.format(Instant.ofEpochMilli(timeMillis));
    }
  }

  public CsvHeaderLayout(List<String> columnNames, TimestampFormat timestampFormat) {
    super(columnNames, timestampFormat);
  }

  /**
   * A time written as the logs' numeric timestamps are, for data columns that hold times.
   */
  public static String formatTimestamp(long timeMillis) {
    return TimestampFormat.NUMERIC_TIMESTAMP.format(timeMillis);
  }
}
