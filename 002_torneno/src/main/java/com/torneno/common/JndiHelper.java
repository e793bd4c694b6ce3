package com.torneno.common;

import com.torneno.common.monitoring.ProductMetricsAggregatedDataCollector;

import java.util.regex.Pattern;

public final class JndiHelper {

  /**
   * Matches keys beginning with "java:jdbc" or "java:/jdbc", checked after quotes are stripped.
   */
  private static final Pattern INVALID_PATTERN = Pattern.compile("^java:/?jdbc.*");
  private static final Pattern REPLACEMENT_PATTERN = Pattern.compile("^java:/?");

  private JndiHelper() {
    // Do not instantiate.
  }

  private static String stripQuotes(String sourceString) {
    // Removes at most one leading and one trailing quote, each side independently, so "'x\""
    // becomes x.
    return sourceString != null ? sourceString.replaceAll("^\"|^'|\"$|'$", "") : sourceString;
  }

  /**
   * Given a data source jndi name, strips surrounding quotes and a leading "java:" or "java:/" prefix,
   * and records that a fix was applied.
   */
  public static String fixDataSourceKey(String dataSourceKey) {
    // A metric is recorded on every call, even when no prefix is present to remove.
    ProductMetricsAggregatedDataCollector.recordData("datasource.jndi-name.fix");
    return REPLACEMENT_PATTERN.matcher(stripQuotes(dataSourceKey)).replaceFirst("");
  }

  public static boolean invalidDataSourceKey(String dataSourceKey) {
    // Null is never treated as invalid, so fixDataSourceKeyIfInvalid passes it through as null.
    return dataSourceKey != null && INVALID_PATTERN.matcher(stripQuotes(dataSourceKey)).matches();
  }

  public static String fixDataSourceKeyIfInvalid(String dataSourceKey) {
    return invalidDataSourceKey(dataSourceKey) ? fixDataSourceKey(dataSourceKey) : stripQuotes(dataSourceKey);
  }
}
