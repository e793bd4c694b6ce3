/*
 * Shared constants and conversions for metric output: a -1 marker for unknown values,
 * byte-to-megabyte conversion and three-decimal truncation.
 */
package com.torneno.common.monitoring;

public class MetricsUtil {

    protected static final long UNSPECIFIED = -1;

    protected static final String EMPTY_METRIC_VALUE = "";

    protected static final long MEGABYTE = 1024 * 1024;

    public static final String TIMESTAMP_COLUMN_NAME = "Timestamp";

    /**
     * -1 passes through unchanged; other values use integer division, so 3,145,727 bytes gives 2.
     */
    protected static long toMegabytes(long bytes) {
        if (bytes != UNSPECIFIED) {
            return bytes / MEGABYTE;
        }
        return bytes;
    }

    // Round down instead of round to the nearest value
    protected static double roundToThreeDecimals(double value) {
        // 1.23489 becomes 1.234; negative values move down, so -1.2341 becomes -1.235.
        return Math.floor(value * 1000) / 1000;
    }
}
