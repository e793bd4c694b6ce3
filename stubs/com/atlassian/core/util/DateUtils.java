// Stand-in for atlassian-core's DateUtils (not available from Maven Central): only its Duration
// units, which the project's configuration classes use.
package com.atlassian.core.util;

/**
 * Date helpers; here only the duration units.
 */
public class DateUtils {

  /** Units of time, each with its length in milliseconds. */
  public enum Duration {
    SECOND(1000L),
    MINUTE(60L * 1000L),
    HOUR(60L * 60L * 1000L),
    DAY(24L * 60L * 60L * 1000L),
    WEEK(7L * 24L * 60L * 60L * 1000L);

    private final long milliseconds;

    Duration(long milliseconds) {
      this.milliseconds = milliseconds;
    }

    public long getMilliseconds() {
      return milliseconds;
    }

    public long getSeconds() {
      return milliseconds / 1000L;
    }
  }
}
