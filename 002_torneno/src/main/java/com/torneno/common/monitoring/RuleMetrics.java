/*
 * Turns a RuleStats snapshot into one CSV row and builds the matching header for the rule metrics
 * log. RuleColumn fixes the column order, and both the Layout header and getStatsAsList walk
 * RuleColumn.values() in that order, so value n in the row lines up with header name n after
 * Timestamp. A plain total column contributes one name and one value, a max/avg column two of
 * each, max first. With 7 totals and 17 max/avg columns the header has Timestamp plus 41 names,
 * and each row has 41 values.
 */
package com.torneno.common.monitoring;

import com.torneno.common.logging.CsvHeaderLayout;
import com.torneno.common.logging.CsvLayout;
import com.torneno.content.RuleStats;
import com.torneno.suiteapi.content.MaxAvgMetric;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Class to help build a CSV list of fields for the Rule Metrics log.
 */
public final class RuleMetrics {

  /**
   * Not instantiable; only the static members and nested types are used.
   */
  private RuleMetrics() {
  }

  /**
   * Columns for a CSV file that contains KPI information RuleStats. This is
   * mostly based on the RuleStats object.
   *
   */
  public enum RuleColumn {
    //@formatter:off
    TOTAL_CONSTANTS("Total Constants", false),
    /**
     * Plain totals, one name and one value each.
     */
    TOTAL_EXPRESSION_RULES("Total Expression Rules", false),
    TOTAL_INTERFACES("Total Interfaces", false),
    TOTAL_QUERY_RULES("Total Query Rules", false),
    TOTAL_DECISIONS("Total Decisions", false),
    TOTAL_INTEGRATIONS("Total Integrations", false),
    TOTAL_RULE_FOLDERS("Total Rule Folders", false),

    /**
     * Max/avg groups from here on: each expands into a Max and an Avg column.
     */
    CONSTANT_VERSIONS("Constant Versions", true),
    EXPRESSION_RULE_VERSIONS("Expression Rule Versions", true),
    INTERFACE_VERSIONS("Interface Versions", true),
    QUERY_RULE_VERSIONS("Query Rule Versions", true),
    DECISION_VERSIONS("Decision Versions", true),
    INTEGRATION_VERSIONS("Integration Versions", true),
    
    CONSTANT_ROLEMAP_ENTRIES("Constant Rolemap Entries", true),
    EXPRESSION_RULE_ROLEMAP_ENTRIES("Expression Rule Rolemap Entries", true),
    INTERFACE_ROLEMAP_ENTRIES("Interface Rolemap Entries", true),
    QUERY_RULE_ROLEMAP_ENTRIES("Query Rule Rolemap Entries", true),
    DECISION_ROLEMAP_ENTRIES("Decision Rolemap Entries", true),
    INTEGRATION_ROLEMAP_ENTRIES("Integration Rolemap Entries", true),
    RULE_FOLDERS_ROLEMAP_ENTRIES("Rule Folder Rolemap Entries", true),

    EXPRESSION_RULE_EXPRESSION_SIZE("Expression Rule Expression Size", true),
    INTERFACE_EXPRESSION_SIZE("Interface Expression Size", true),
    DECISION_EXPRESSION_SIZE("Decision Expression Size", true),
    INTEGRATION_EXPRESSION_SIZE("Integration Expression Size", true);
    //@formatter:on

    private static final String MAX = "Max ";
    /**
     * Prefixes joined to the label, e.g. "Max Constant Versions" and "Avg Constant Versions".
     */
    private static final String AVG = "Avg ";

    private String label;
    /**
     * Decides whether the column expands into two names and two values.
     */
    private boolean isMaxAvg;

    private RuleColumn(String label, boolean isMaxAvg) {
      this.label = label;
      this.isMaxAvg = isMaxAvg;
    }

    /**
     * Returns a new list each call; its size, one or two, must match what getDataForColumn adds
     * for the same constant.
     */
    public List<String> getColumnNames() {
      if (isMaxAvg) {
        return Lists.newArrayList(MAX + this.label, AVG + this.label);
      }
      return Lists.newArrayList(label);
    }
  }

  /**
   * Layout for the CSV file
   *
   */
  public static class Layout extends CsvLayout {

    /**
     * Header is built once at construction: "Timestamp", then each column's names in enum order,
     * joined with commas.
     */
    public Layout() {
      super(CsvHeaderLayout.TimestampFormat.NUMERIC_TIMESTAMP);
      List<String> columns = new ArrayList<>();
      columns.add("Timestamp");
      for (RuleColumn column : RuleColumn.values()) {
        columns.addAll(column.getColumnNames());
      }
      this.setColumnNames(StringUtils.join(columns, ","));
    }
  }

  /**
   * Breakdown the RuleStats object and return a list of objects that represents
   * the values for each column of the CSV file.
   *
   */
  public static List<Object> getStatsAsList(RuleStats ruleStats) {
    // Values are appended in enum order to match the header; no timestamp value is added here.
    List<Object> dataList = new ArrayList<>();
    for (RuleColumn column : RuleColumn.values()) {
      dataList.addAll(getDataForColumn(ruleStats, column));
    }
    return dataList;
  }

  /**
   * Each case reads one RuleStats getter; the max/avg cases go through getMaxAvgData to produce
   * two values.
   */
  private static List<Object> getDataForColumn(RuleStats stats, RuleColumn column) {
    List<Object> data = new ArrayList<>();
    // @formatter:off
    switch (column) {
      case TOTAL_CONSTANTS: data.add(stats.getConstantCount()); break;
      case TOTAL_EXPRESSION_RULES: data.add(stats.getExpressionRuleCount()); break;
      case TOTAL_INTERFACES: data.add(stats.getInterfaceCount()); break;
      case TOTAL_QUERY_RULES: data.add(stats.getQueryRuleCount()); break;
      case TOTAL_DECISIONS: data.add(stats.getDecisionCount()); break;
      case TOTAL_INTEGRATIONS: data.add(stats.getIntegrationCount()); break;
      case TOTAL_RULE_FOLDERS: data.add(stats.getRuleFolderCount()); break;
      case CONSTANT_VERSIONS: data.addAll(getMaxAvgData(stats.getConstantVersions())); break;
      case EXPRESSION_RULE_VERSIONS: data.addAll(getMaxAvgData(stats.getExpressionRuleVersions())); break;
      case INTERFACE_VERSIONS: data.addAll(getMaxAvgData(stats.getInterfaceVersions())); break;
      case QUERY_RULE_VERSIONS: data.addAll(getMaxAvgData(stats.getQueryRuleVersions())); break;
      case DECISION_VERSIONS: data.addAll(getMaxAvgData(stats.getDecisionVersions())); break;
      case INTEGRATION_VERSIONS: data.addAll(getMaxAvgData(stats.getIntegrationVersions())); break;
      case CONSTANT_ROLEMAP_ENTRIES: data.addAll(getMaxAvgData(stats.getConstantRolemapEntries())); break;
      case EXPRESSION_RULE_ROLEMAP_ENTRIES: data.addAll(getMaxAvgData(stats.getExpressionRuleRolemapEntries())); break;
      case INTERFACE_ROLEMAP_ENTRIES: data.addAll(getMaxAvgData(stats.getInterfaceRolemapEntries())); break;
      case QUERY_RULE_ROLEMAP_ENTRIES: data.addAll(getMaxAvgData(stats.getQueryRuleRolemapEntries())); break;
      case DECISION_ROLEMAP_ENTRIES: data.addAll(getMaxAvgData(stats.getDecisionRolemapEntries())); break;
      case INTEGRATION_ROLEMAP_ENTRIES: data.addAll(getMaxAvgData(stats.getIntegrationRolemapEntries())); break;
      case RULE_FOLDERS_ROLEMAP_ENTRIES: data.addAll(getMaxAvgData(stats.getRuleFolderRolemapEntries())); break;
      case EXPRESSION_RULE_EXPRESSION_SIZE: data.addAll(getMaxAvgData(stats.getExpressionRuleSize())); break;
      case INTERFACE_EXPRESSION_SIZE: data.addAll(getMaxAvgData(stats.getInterfacesSize())); break;
      case DECISION_EXPRESSION_SIZE: data.addAll(getMaxAvgData(stats.getDecisionSize())); break;
      case INTEGRATION_EXPRESSION_SIZE: data.addAll(getMaxAvgData(stats.getIntegrationSize())); break;
      // A constant without a case adds nothing, which would shift every later value against the
      // header, so each new RuleColumn needs a case here.
      default: break;
    }
    // @formatter:on
    return data;
  }

  /**
   * Max before avg, the same order as the names from getColumnNames.
   */
  private static List<Object> getMaxAvgData(MaxAvgMetric metric) {
    return Lists.newArrayList(metric.getMax(), metric.getAvg());
  }

}
