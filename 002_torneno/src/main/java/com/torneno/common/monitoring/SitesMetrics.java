/*
 * Defines the CSV schema for sites statistics and converts a SitesStats snapshot into a matching
 * row of values. SitesColumn supplies the column labels. Layout builds the header from a leading
 * Timestamp column followed by every label, and getStatsAsList produces one value per label in the
 * same enum order. The class holds only static members and cannot be instantiated.
 */
package com.torneno.common.monitoring;

import com.torneno.common.logging.CsvLayout;
import com.torneno.sites.SitesStats;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Final with a private constructor: it is used only through its nested types and static methods.
 */
public final class SitesMetrics {

  private SitesMetrics() {

  }

  /**
   * Declaration order is the CSV column order for both the header and the data row. The switch in
   * getDataForColumn may list cases in any order because it matches by constant. Appending a
   * constant needs a new case there, or its cell comes out null.
   */
  public enum SitesColumn {
    TOTAL_SITES("Number of Sites"),
    TOTAL_SITE_PAGES("Number of Site Pages"),
    TASK_REPORT_PAGES("Number of Task Report Pages"),
    ACTION_PAGES("Number of Action Pages"),
    EXPRESSION_TITLE("Number of Pages with Titles Configured via Expression"),
    EXPRESSION_VISIBILITY("Number of Pages with Visibility Configured via Expression"),
    RECORD_LIST_PAGES("Number of Record List Pages"),
    TEMPO_REPORT_PAGES("Number of Report Pages"),
    BRANDED_SITES("Number of Branded Sites"),
    RECORD_NEWS("Number of Sites with Record News"),
    MINIMUM_ROLE_MAP_ENTRIES("Minimum number of role map entries"),
    MAXIMUM_ROLE_MAP_ENTRIES("Maximum number of role map entries"),
    AVERAGE_ROLE_MAP_ENTRIES("Average number of role map entries"),
    MOBILE_TASK_LIST_ENABLED("Sites with Mobile Task List Enabled Always"),
    MOBILE_TASK_LIST_DISABLED("Sites with Mobile Task List Disabled"),
    MOBILE_TASK_LIST_GROUPS("Sites with Mobile Task List Enabled for Select Groups"),
    SQUARED_BUTTON_SHAPE("Sites with Squared Button Shape"),
    SEMI_ROUNDED_BUTTON_SHAPE("Sites with Semi-Rounded Button Shape"),
    ROUNDED_BUTTON_SHAPE("Sites with Rounded Button Shape"),
    ACCENT_LOADING_BAR_COLOR("Sites with Accent Loading Bar Color"),
    HEX_LOADING_BAR_COLOR("Sites with Hex Loading Bar Color"),
    EXPR_LOADING_BAR_COLOR("Sites with Expressionable Loading Bar Color"),
    HELIUM_NAV_BAR_STYLE("Sites with Helium Navigation Bar Style"),
    MERCURY_NAV_BAR_STYLE("Sites with Mercury Navigation Bar Style"),
    INTERFACE_PAGES("Number of Interface Pages"),
    SQUARED_INPUT_SHAPE("Sites with Squared Input Shape"),
    SEMI_ROUNDED_INPUT_SHAPE("Sites with Semi-Rounded Input Shape"),
    STATIC_DISPLAY_NAME("Sites with Static Display Name"),
    EXPRESSION_DISPLAY_NAME("Sites with Expressionable Display Name");

    private String label;

    SitesColumn(final String label) {
      this.label = label;
    }

    public String getColumnName() {
      return label;
    }
  }

  /*
   * Implementation of header layout for the sites metrics CSV.
   */
  public static class Layout extends CsvLayout {
    public Layout() {
      List<String> columns = new ArrayList<>();
      // getStatsAsList emits no timestamp value, so this header cell pairs with the timestamp the
      // layout is told to add below.
      columns.add("Timestamp");
      for (SitesColumn column : SitesColumn.values()) {
        columns.add(column.getColumnName());
      }
      setColumnNames(StringUtils.join(columns, ","));
      setAddTimestamp(true);
    }
  }

  /**
   * Converts the fields of the given SitesStats into a <code>List</code>. See SitesColumn for the fields captured in the
   * List.
   *
   * @return statsAsList
   */
  public static List<Object> getStatsAsList(SitesStats stats) {
    // Each list index equals the column's ordinal. TEMPO_REPORT_PAGES, for example, is eighth in
    // the enum and so lands at index 7, even though its case comes fourth in the switch.
    List<Object> dataList = new ArrayList<>();
    for (SitesColumn column : SitesColumn.values()) {
      dataList.add(getDataForColumn(stats, column));
    }
    return dataList;
  }

  /**
   * Maps one column to its SitesStats getter; a null stats argument throws NullPointerException on
   * the getter call.
   */
  private static Object getDataForColumn(SitesStats stats, SitesColumn column) {
    switch (column) {
      case TOTAL_SITES:
        return stats.getNumberOfSites();
      case TOTAL_SITE_PAGES:
        return stats.getNumberOfSitePages();
      case TASK_REPORT_PAGES:
        return stats.getNumberOfTaskReportPages();
      case TEMPO_REPORT_PAGES:
        return stats.getNumberOfTempoReportPages();
      case ACTION_PAGES:
        return stats.getNumberOfActionPages();
      case EXPRESSION_TITLE:
        return stats.getNumberOfTitleExpressionPages();
      case EXPRESSION_VISIBILITY:
        return stats.getNumberOfVisibilityExpressionPages();
      case RECORD_LIST_PAGES:
        return stats.getNumberOfRecordListPages();
      case BRANDED_SITES:
        return stats.getNumberOfBrandedSites();
      case RECORD_NEWS:
        return stats.getNumberOfSitesWithRecordNews();
      case MINIMUM_ROLE_MAP_ENTRIES:
        return stats.getMinimumNumberOfRoleMapEntries();
      case MAXIMUM_ROLE_MAP_ENTRIES:
        return stats.getMaximumNumberOfRoleMapEntries();
      case AVERAGE_ROLE_MAP_ENTRIES:
        return stats.getAverageNumberOfRoleMapEntries();
      case MOBILE_TASK_LIST_ENABLED:
        return stats.getNumberOfSitesWithMobileTaskListEnabled();
      case MOBILE_TASK_LIST_DISABLED:
        return stats.getNumberOfSitesWithMobileTaskListDisabled();
      case MOBILE_TASK_LIST_GROUPS:
        return stats.getNumberOfSitesWithMobileTaskListSelectedGroups();
      case SQUARED_BUTTON_SHAPE:
        return stats.getNumberOfSitesWithSquaredButtonShape();
      case SEMI_ROUNDED_BUTTON_SHAPE:
        return stats.getNumberOfSitesWithSemiRoundedButtonShape();
      case ROUNDED_BUTTON_SHAPE:
        return stats.getNumberOfSitesWithRoundedButtonShape();
      case ACCENT_LOADING_BAR_COLOR:
        return stats.getNumberOfSitesWithAccentLoadingBarColor();
      case HEX_LOADING_BAR_COLOR:
        return stats.getNumberOfSitesWithHexLoadingBarColor();
      case EXPR_LOADING_BAR_COLOR:
        return stats.getNumberOfSitesWithExprLoadingBarColor();
      case HELIUM_NAV_BAR_STYLE:
        return stats.getNumberOfSitesWithHeliumNavBarStyle();
      case MERCURY_NAV_BAR_STYLE:
        return stats.getNumberOfSitesWithMercuryNavBarStyle();
      case INTERFACE_PAGES:
        return stats.getNumberOfInterfacePages();
      case SQUARED_INPUT_SHAPE:
        return stats.getNumberOfSitesWithSquaredInputShape();
      case SEMI_ROUNDED_INPUT_SHAPE:
        return stats.getNumberOfSitesWithSemiRoundedInputShape();
      case STATIC_DISPLAY_NAME:
        return stats.getNumberOfSitesWithStaticDisplayName();
      case EXPRESSION_DISPLAY_NAME:
        return stats.getNumberOfSitesWithExpressionDisplayName();
      // A constant without a case yields null instead of throwing, so the row keeps its length.
      default:
        return null;
    }
  }

}
