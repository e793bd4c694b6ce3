/*
 * Holds one immutable snapshot of the saved user filter statistics across record types: counts,
 * averages per set, a median and maxima. It has no behavior beyond its constructor and getters.
 * The constructor sets every field once, from the argument in the same position.
 */
package com.torneno.record.userFilters;

/**
 * The saved user filter counts of all record types, as the user filter metrics log writes them
 * (one row of UserFilterMetrics, in its column order).
 */
public class UserFilterStats {
  /**
   * These are the totals of saved filter sets, of the sets on grids, and of saved filters in list,
   * date range and search text style.
   */
  private final Long countSavedFiltersSets;
  private final Long countSavedFiltersSetsOnGrids;
  private final Long countSavedFiltersListStyle;
  private final Long countSavedFiltersDateRangeStyle;
  private final Long countSavedFiltersSearchText;
  /**
   * These are the averages of each filter style per saved set. They are fractional values, hence
   * Double rather than Long.
   */
  private final Double avgSavedListStylePerSet;
  private final Double avgSavedDateRangeStylePerSet;
  private final Double avgSavedSearchPerSet;
  /**
   * These are the largest and the median number of filters in one set. The median is held as a
   * Double, while the maximum is a whole Long.
   */
  private final Long maxSavedFiltersPerSet;
  private final Double medSavedFiltersPerSet;
  /**
   * These are the average and the largest number of saved sets that one user has on one record
   * type.
   */
  private final Double avgSavedFilterSetsPerUserPerRecord;
  private final Long maxSavedFilterSetsPerUserPerRecord;

  /**
   * The arguments are positional and many of them share a type. Passing two Long or two Double
   * values in the wrong order still compiles and silently swaps the statistics, so callers must
   * keep the field order.
   */
  public UserFilterStats(
      Long countSavedFiltersSets,
      Long countSavedFiltersSetsOnGrids,
      Long countSavedFiltersListStyle,
      Long countSavedFiltersDateRangeStyle,
      Long countSavedFiltersSearchText,
      Double avgSavedListStylePerSet,
      Double avgSavedDateRangeStylePerSet,
      Double avgSavedSearchPerSet,
      Long maxSavedFiltersPerSet,
      Double medSavedFiltersPerSet,
      Double avgSavedFilterSetsPerUserPerRecord,
      Long maxSavedFilterSetsPerUserPerRecord) {
    this.countSavedFiltersSets = countSavedFiltersSets;
    this.countSavedFiltersSetsOnGrids = countSavedFiltersSetsOnGrids;
    this.countSavedFiltersListStyle = countSavedFiltersListStyle;
    this.countSavedFiltersDateRangeStyle = countSavedFiltersDateRangeStyle;
    this.countSavedFiltersSearchText = countSavedFiltersSearchText;
    this.avgSavedListStylePerSet = avgSavedListStylePerSet;
    this.avgSavedDateRangeStylePerSet = avgSavedDateRangeStylePerSet;
    this.avgSavedSearchPerSet = avgSavedSearchPerSet;
    this.maxSavedFiltersPerSet = maxSavedFiltersPerSet;
    this.medSavedFiltersPerSet = medSavedFiltersPerSet;
    this.avgSavedFilterSetsPerUserPerRecord = avgSavedFilterSetsPerUserPerRecord;
    this.maxSavedFilterSetsPerUserPerRecord = maxSavedFilterSetsPerUserPerRecord;
  }

  public Long getCountSavedFiltersSets() {
    return countSavedFiltersSets;
  }

  public Long getCountSavedFiltersSetsOnGrids() {
    return countSavedFiltersSetsOnGrids;
  }

  public Long getCountSavedFiltersListStyle() {
    return countSavedFiltersListStyle;
  }

  public Long getCountSavedFiltersDateRangeStyle() {
    return countSavedFiltersDateRangeStyle;
  }

  public Long getCountSavedFiltersSearchText() {
    return countSavedFiltersSearchText;
  }

  public Double getAvgSavedListStylePerSet() {
    return avgSavedListStylePerSet;
  }

  public Double getAvgSavedDateRangeStylePerSet() {
    return avgSavedDateRangeStylePerSet;
  }

  public Double getAvgSavedSearchPerSet() {
    return avgSavedSearchPerSet;
  }

  public Long getMaxSavedFiltersPerSet() {
    return maxSavedFiltersPerSet;
  }

  public Double getMedSavedFiltersPerSet() {
    return medSavedFiltersPerSet;
  }

  public Double getAvgSavedFilterSetsPerUserPerRecord() {
    return avgSavedFilterSetsPerUserPerRecord;
  }

  public Long getMaxSavedFilterSetsPerUserPerRecord() {
    return maxSavedFilterSetsPerUserPerRecord;
  }
}
