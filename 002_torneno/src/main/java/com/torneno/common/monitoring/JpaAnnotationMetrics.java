/*
 * Holds per-capture counts of distinct pairs of class-level and field-level JPA annotation
 * strings, filled in through the builder and flattened into CSV rows. Each addCombination call
 * increments one cell of a table keyed by the two strings, and getMetricRows emits one row per
 * cell.
 */
package com.torneno.common.monitoring;

import com.torneno.common.logging.CsvHeaderLayout;
import com.torneno.common.logging.CsvLayout;
import com.google.common.collect.HashBasedTable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents counts of unique JPA type and column annotation combinations in datatypes defined on a system.
 */
public final class JpaAnnotationMetrics {
  private final String captureId;
  /**
   * The row key is the class annotation string, the column key is the field annotation string, and
   * the value is the number of times the pair was added.
   */
  private final Table<String, String, Integer> combinations;
  private final boolean isVerbose;

  // Build must go through the builder
  private JpaAnnotationMetrics(JpaAnnotationMetricsBuilder builder) {
    captureId = builder.captureId;
    // The table is the builder's own instance, not a copy, so pairs added to the builder after
    // build() also appear here.
    combinations = builder.combinations;
    isVerbose = builder.isVerbose;
  }

  /*
   * Collapses table into a two-dimensional list for writing to file
   */
  public List<List<Object>> getMetricRows() {
    List<List<Object>> ret = new ArrayList<>();
    // Row order follows the hash table's cell iteration and is not sorted.
    for (Table.Cell<String, String, Integer> c : combinations.cellSet()) {
      List<Object> row = new ArrayList<>();
      // Each row is captureId, class annotations, field annotations, count and verbose flag; the
      // same captureId and flag repeat on every row.
      row.add(captureId);
      row.add(c.getRowKey());
      row.add(c.getColumnKey());
      row.add(c.getValue());
      row.add(isVerbose);
      ret.add(row);
    }
    return ret;
  }

  public static class JpaAnnotationMetricsBuilder {
    private String captureId;
    private final Table<String, String, Integer> combinations;
    private boolean isVerbose = false;

    public JpaAnnotationMetricsBuilder() {
      this.combinations = HashBasedTable.create();
    }

    public JpaAnnotationMetricsBuilder addCombination(String tableAnnotation, String columnAnnotation) {
      // A missing cell reads as null and starts at zero, so adding ("@Table", "@Id") twice leaves
      // a count of 2.
      Integer count = combinations.get(tableAnnotation, columnAnnotation);
      count = count == null ? 0 : count;
      combinations.put(tableAnnotation, columnAnnotation, count + 1);
      return this;
    }

    public JpaAnnotationMetricsBuilder setCaptureId(String captureId) {
      this.captureId = captureId;
      return this;
    }

    public JpaAnnotationMetricsBuilder setIsVerbose(boolean isVerbose) {
      this.isVerbose = isVerbose;
      return this;
    }

    public JpaAnnotationMetrics build() {
      return new JpaAnnotationMetrics(this);
    }
  }

  public static class Layout extends CsvLayout {
    private static final List<String> COLUMN_NAMES = ImmutableList.of(
            "Timestamp",
            "Capture ID",
            "Table Annotations",
            "Column Annotations",
            "Count",
            "Verbose"
    );

    public Layout() {
      super(COLUMN_NAMES, CsvHeaderLayout.TimestampFormat.NUMERIC_TIMESTAMP);
    }
  }
}
