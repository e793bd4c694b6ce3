/*
 * Defines the CSV shape of typeface metrics: a header of Timestamp followed by one column per enum
 * constant, and a row builder that turns a TypefaceStats into values in that same constant order.
 * Both walk TypefaceColumn.values(), so adding, removing or reordering a constant changes the
 * header and the rows together.
 */
package com.torneno.common.monitoring;

import com.torneno.common.logging.CsvHeaderLayout;
import com.torneno.common.logging.CsvLayout;
import com.google.api.client.util.Lists;

import java.util.ArrayList;
import java.util.List;

public final class TypefaceMetrics {

  private TypefaceMetrics() {
  }

  /**
   * Declaration order here is the CSV column order after Timestamp.
   */
  private enum TypefaceColumn {
    NUMBER_OF_CUSTOM_TYPEFACES("Number of Custom Typeface"),
    IS_CUSTOM_TYPEFACE_ACTIVE("Custom Typeface Active");

    private String label;

    TypefaceColumn(String label) {
      this.label = label;
    }

    public String getColumnName() {
      return label;
    }
  }

  public static class Layout extends CsvLayout {

    public Layout() {
      super(generateColumnNames(), CsvHeaderLayout.TimestampFormat.NUMERIC_TIMESTAMP);
    }

    private static List<String> generateColumnNames() {
      List<String> columns = Lists.newArrayList();
      columns.add("Timestamp");
      for (TypefaceColumn column : TypefaceColumn.values()) {
        columns.add(column.getColumnName());
      }
      return columns;
    }
  }

  /**
   * Rows hold only the enum columns, one value per constant, with no timestamp entry.
   */
  static List<Object> getStatsAsList(TypefaceStats stats) {
    List<Object> dataList = new ArrayList<>();
    for (TypefaceColumn column : TypefaceColumn.values()) {
      dataList.add(getDataForColumn(stats, column));
    }
    return dataList;
  }

  private static Object getDataForColumn(TypefaceStats stats, TypefaceColumn column) {
    switch (column) {
      case NUMBER_OF_CUSTOM_TYPEFACES:
        return stats.getNumberOfCustomTypefaces();
      case IS_CUSTOM_TYPEFACE_ACTIVE:
        return stats.isCustomTypefaceActive();
    }
    // Reached only by a constant that has no case above; it fails the whole row rather than
    // emitting a value in the wrong column.
    throw new IllegalArgumentException("There was no match for the columns " + column.getColumnName());
  }
}
