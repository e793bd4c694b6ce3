/*
 * Defines the CSV shape for phpMyAdmin auth statistics: a header of "Timestamp" followed by one
 * label per AuthColumn, and a row builder that reads one value per AuthColumn from a stats object.
 * Both loops walk AuthColumn.values() in declaration order, which keeps header labels and data
 * values aligned. getStatsAsList supplies no timestamp value itself.
 */
package com.torneno.common.monitoring;

import com.torneno.common.logging.CsvHeaderLayout;
import com.torneno.common.logging.CsvLayout;
import com.torneno.security.auth.phpmyadmin.PhpMyAdminAuthStats;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

public final class PhpMyAdminAuthMetrics {
  private PhpMyAdminAuthMetrics() {}
  
  /**
   * Declaration order fixes both the header order and the row order; a new constant also needs a
   * case in getDataForColumn, or its column gets null.
   */
  public enum AuthColumn {
    GROUPS("New Auth Groups"),
    MEMBERS("Total Users in Schema-Specific Auth Groups"),
    LEGACY_MEMBERS("Total Users in Legacy Auth Groups");
  
    private String label;
    
    AuthColumn(String label) {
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
    
    /**
     * With the three current constants this yields four names: "Timestamp", then the three labels
     * in declaration order.
     */
    private static List<String> generateColumnNames() {
      List<String> columns = Lists.newArrayList();
      columns.add("Timestamp");
      for (AuthColumn column : AuthColumn.values()) {
        columns.add(column.getColumnName());
      }
      return columns;
    }
  }
  
  public static List<Object> getStatsAsList(PhpMyAdminAuthStats phpAuthStats) {
    List<Object> dataList = new ArrayList<>();
    for (AuthColumn column : AuthColumn.values()) {
      dataList.add(getDataForColumn(phpAuthStats, column));
    }
    return dataList;
  } 
      
  private static Object getDataForColumn(PhpMyAdminAuthStats authStats, AuthColumn column) {
    switch(column) {
    case GROUPS:
      return authStats.getAuthGroupCount();
    case MEMBERS:
      return authStats.getAuthMemberCount();
    case LEGACY_MEMBERS:
      return authStats.getLegacyAuthMemberCount();
    default:
      // Not reached for the three current constants, since each one has its own case above.
      return null;
    }
  }
}
