package com.appian.data.client;

import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * The names of the usage figures that the data servers report.
 */
public final class DataClientProductMetrics {

  /** The number of objects stored, of transactions written and of queries answered. */
  public static final List<String> HEADERS = ImmutableList.of(
      "ads_object_count",
      "ads_txn_count",
      "ads_query_count");

  /**
   * Holds constants only, so it is never instantiated.
   */
  private DataClientProductMetrics() {
  }
}
