package com.torneno.content.util;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Shows sizes in bytes to users, in the largest unit that keeps the number at 1 or more.
 */
public final class ServerSizeConversionUtils {

  private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};
  private static final double STEP = 1024d;

  private ServerSizeConversionUtils() {
  }

  /**
   * Formats a size in bytes with the locale's number format, for example 10485760 as "10 MB" and
   * 1536 as "1.5 KB" in English.
   */
  public static String formatSizeBytes(long bytes, Locale locale) {
    double size = bytes;
    int unit = 0;
    // Stops at TB, so larger sizes show as thousands of TB. Math.abs lets negative sizes scale
    // like positive ones.
    while (Math.abs(size) >= STEP && unit < UNITS.length - 1) {
      size /= STEP;
      unit++;
    }
    NumberFormat format = NumberFormat.getNumberInstance(locale == null ? Locale.getDefault() : locale);
    // Bytes show as whole numbers; larger units get up to two decimals. For example, 1536 / 1024 =
    // 1.5 gives "1.5 KB".
    format.setMaximumFractionDigits(unit == 0 ? 0 : 2);
    return format.format(size) + " " + UNITS[unit];
  }
}
