/*
 * Holds one snapshot of MariaDB incompatibility counts and renders it as a CSV row. The enum fixes
 * the column order and labels, and Layout builds the header from those labels.
 * getDataMetricsAsList walks the same enum, so the values line up with the header. Instances are
 * immutable, and all four counts come from the constructor.
 */
package com.torneno.common.monitoring;

import com.torneno.common.logging.CsvHeaderLayout;
import com.torneno.common.logging.CsvLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class QueryNodeMariaDBIncompatibilityMetrics {

  /**
   * This value is taken as given, not computed here; the collector passes the sum of the other
   * three counts.
   */
  private final int totalCount;
  /**
   * Each count is the number of SQL values with at least one match in that category, not the
   * number of matches.
   */
  private final int jsonOperatorCount;
  private final int incompatibleFunctionsCount;
  private final int resKeywordsCount;

  public enum QueryNodeIncompatibilityColumn {

    TOTAL_COUNT("Total Incompatibility Count"),
    JSON_OPERATOR_COUNT("JSON Operator Count"),
    INCOMPATIBLE_FUNCTIONS_COUNT("Incompatible Functions Count"),
    RESERVED_KEYWORDS_COUNT("Reserved Keywords Count");

    private final String label;

    QueryNodeIncompatibilityColumn(String label) {
      this.label = label;
    }

    public String getColumnName() {
      return label;
    }

    public static List<String> getAllColumnNames() {
      return Arrays.stream(QueryNodeIncompatibilityColumn.values())
          .map(o -> o.label)
          .collect(Collectors.toList());
    }

  }

  public static class Layout extends CsvLayout {

    public Layout() {
      // Unlike the push-token Layout, no "Timestamp" name is added, so the header and the value
      // list both have four entries.
      super(QueryNodeIncompatibilityColumn.getAllColumnNames(), CsvHeaderLayout.TimestampFormat.NUMERIC_TIMESTAMP);
    }
  }

  public List<Object> getDataMetricsAsList() {
    List<Object> dataList = new ArrayList<>();
    for (QueryNodeIncompatibilityColumn column : QueryNodeIncompatibilityColumn.values()) {
      dataList.add(getDataForColumn(column));
    }
    return dataList;
  }

  private Object getDataForColumn(QueryNodeIncompatibilityColumn column) {
    // A constant without a case here yields a null cell.
    switch (column) {
      case TOTAL_COUNT:
        return getTotalCount();
      case JSON_OPERATOR_COUNT:
        return getJsonOperatorCount();
      case INCOMPATIBLE_FUNCTIONS_COUNT:
        return getIncompatibleFunctionsCount();
      case RESERVED_KEYWORDS_COUNT:
        return getResKeywordsCount();
      default:
        return null;
    }
  }

  public QueryNodeMariaDBIncompatibilityMetrics(int totalCount, int jsonOperatorCount, int incompatibleFunctionsCount,
      int resKeywordsCount) {
    this.totalCount = totalCount;
    this.jsonOperatorCount = jsonOperatorCount;
    this.incompatibleFunctionsCount = incompatibleFunctionsCount;
    this.resKeywordsCount = resKeywordsCount;
  }

  public int getTotalCount() {
    return totalCount;
  }

  public int getJsonOperatorCount() {
    return jsonOperatorCount;
  }

  public int getIncompatibleFunctionsCount() {
    return incompatibleFunctionsCount;
  }

  public int getResKeywordsCount() {
    return resKeywordsCount;
  }

}
