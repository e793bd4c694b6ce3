/*
 * CSV layout for the design error log. Its header row is built once from DesignErrorLogColumn in
 * declaration order and handed to CsvLayout together with the true flag.
 */
package com.torneno.common.monitoring;

import com.torneno.common.logging.CsvLayout;
import com.google.common.collect.ImmutableList;

public class DesignErrorLayout extends CsvLayout {

  /**
   * Declaration order is the CSV column order, so adding or moving a constant shifts the header
   * row, and the rows written to this log must follow the same order.
   */
  private enum DesignErrorLogColumn {
    TIMESTAMP("Timestamp"),
    USERNAME("Username"),
    OBJECT_NAME("Design Object Name"),
    OBJECT_TYPE("Design Object Type"),
    APPLICATION_NAME("Application Name"),
    ERROR_CODE("Error Code"),
    ERROR_MESSAGE("Error Message"),
    EVALUATION_UUID("Evaluation UUID"),
    OBJECT_UUID("Object UUID"),
    RECORD_INSTANCE_ID("Record Instance ID"),
    RECORD_VIEW_URL_STUB("Record View URL Stub"),
    PROCESS_INSTANCE_ID("Process Instance ID"),
    ENVIRONMENT("Environment"),
    SITE_UUID("Site UUID"),
    SITE_NAME("Site Name"),
    SITE_PAGE_IDENTIFIER("Site Page Web Address Identifier"),
    SITE_APPLICATION_NAME("Site Application Name");

    private final String columnHeader;

    DesignErrorLogColumn(String columnHeader) {
      this.columnHeader = columnHeader;
    }

    public String getColumnHeader() {
      return columnHeader;
    }
  }

  /**
   * Built once when the class initializes and shared by every DesignErrorLayout instance.
   */
  private static final ImmutableList<String> CSV_HEADERS = buildCsvHeaders();

  private static ImmutableList<String> buildCsvHeaders() {
    ImmutableList.Builder<String> listBuilder = ImmutableList.builder();
    for (DesignErrorLogColumn column : DesignErrorLogColumn.values()) {
      listBuilder.add(column.getColumnHeader());
    }
    return listBuilder.build();
  }

  public DesignErrorLayout() {
    super(CSV_HEADERS, true);
  }
}
