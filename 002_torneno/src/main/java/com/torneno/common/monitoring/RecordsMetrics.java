/*
 * Turns an aggregated RecordTypeStats snapshot into one CSV row of record-type metrics and
 * supplies the matching header. RecordsColumn is the single schema: each constant carries its
 * header label. Layout walks the constants in declaration order to build the header after a
 * leading Timestamp column. getStatsAsList walks them in that same order and asks getDataForColumn
 * for each value. Because both walks use RecordsColumn.values(), header and row stay aligned by
 * position with no index bookkeeping. Two values, unique followers and the average follow count,
 * come from the caller; the rest are read from RecordTypeStats getters.
 */
package com.torneno.common.monitoring;

import com.torneno.common.logging.CsvLayout;
import com.torneno.record.stats.RecordTypeStats;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Final and with a private constructor, so it acts only as a namespace for the column schema, the
 * CSV layout and the row builder; its static methods keep no state between calls.
 */
public final class RecordsMetrics {
  private RecordsMetrics() {}

  /**
   * Declaration order is the CSV column order, because Layout emits labels in values() order and
   * getStatsAsList emits data in the same order. Moving a constant shifts its column and every
   * column after it, in both header and rows, so any reader that finds columns by position sees
   * different data. Appending after the last constant leaves existing positions untouched. A
   * constant added here also needs a case in getDataForColumn, or its cell is the null that method
   * returns when no case matches.
   */
  public enum RecordsColumn {
    RECORD_TYPES("Record Type Count"),
    PROCESS_MODEL_RECORD_TYPES("Process Model Record Type Count"),
    DATA_STORE_ENTITY_RECORD_TYPES("Data Store Entity Record Type Count"),
    EXPORTABLE_DATA_STORE_ENTITY_RECORD_TYPE_COUNT("Exportable Data Store Entity Record Type Count"),
    /**
     * UNIQUE_USERS_FOLLOWING and AVERAGE_RECORDS_FOLLOWED_BY_USER are the only two constants whose
     * cells do not come from RecordTypeStats. getDataForColumn returns the
     * uniqueUsersFollowingCount argument for the first and the average computed in getStatsAsList
     * for the second, both boxed as Long.
     */
    UNIQUE_USERS_FOLLOWING("Unique Users Following Records Count"),
    AVERAGE_RECORDS_FOLLOWED_BY_USER("Average Records Followed By User"),
    RECORD_TYPES_WITH_RELATED_ACTIONS("Record Types With Related Actions Count"),
    RELATED_ACTION_CFGS("Related Actions Count"),
    RELATED_ACTION_CFGS_NULL_TITLE("Related Actions With Null Titles Count"),
    EXPRESSION_RECORD_TYPES("Expression Record Type Count"),
    EXPORTABLE_PROCESS_MODEL_RECORD_TYPE_COUNT("Exportable Process Model Record Type Count"),
    EXPORTABLE_EXPRESSION_RECORD_TYPE_COUNT("Exportable Expression Record Type Count"),
    /**
     * These DEFAULT_FILTERS_ constants split one measure by source kind, with the synced kinds
     * declared further down. The switch maps each one to its own getter, so the per-kind cells are
     * never summed here or checked against DEFAULT_FILTERS_BY_FIELD_COUNT.
     */
    DEFAULT_FILTERS_EXPR_DSE_RECORD_TYPE_COUNT("Expressionable Default Filters For Data Store Entity Record Type Count"),
    DEFAULT_FILTERS_EXPR_PROCESS_RECORD_TYPE_COUNT("Expressionable Default Filters For Process Model Record Type Count"),
    DEFAULT_FILTERS_EXPR_EXPRESSION_RECORD_TYPE_COUNT("Expressionable Default Filters For Expression Record Type Count"),
    DEFAULT_FILTERS_BY_FIELD_COUNT("Default Filters By Field For All Record Types Count"),
    DEFAULT_FILTERS_BY_FIELD_DSE_RECORD_TYPE_COUNT("Default Filters By Field For Data Store Entity Record Type Count"),
    DEFAULT_FILTERS_BY_FIELD_PROCESS_RECORD_TYPE_COUNT("Default Filters By Field For Process Model Record Type Count"),
    SPLIT_SOURCE_EXPR_COUNT("Expression Record Type With Split Source Count"),
    COMBINED_SOURCE_EXPR_COUNT("Expression Record Type With Single Source Count"),
    RULE_RECORD_TYPE_COUNT("Rule Record Type Count"),
    GRID_LIST_VIEW_RECORD_TYPE_COUNT("Record Types With Grid List View Count"),
    FEED_LIST_VIEW_RECORD_TYPE_COUNT("Record Types With Feed List View Count"),
    GRID_LIST_VIEW_DATA_STORE_ENTITY_RECORD_TYPE_COUNT("Data Store Entity Record Types With Grid List View Count"),
    FEED_LIST_VIEW_DATA_STORE_ENTITY_RECORD_TYPE_COUNT("Data Store Entity Record Types With Feed List View Count"),
    GRID_LIST_VIEW_PROCESS_MODEL_RECORD_TYPE_COUNT("Process Model Record Types With Grid List View Count"),
    FEED_LIST_VIEW_PROCESS_MODEL_RECORD_TYPE_COUNT("Process Model Record Types With Feed List View Count"),
    GRID_LIST_VIEW_EXPRESSION_RECORD_TYPE_COUNT("Expression Record Types With Grid List View Count"),
    FEED_LIST_VIEW_EXPRESSION_RECORD_TYPE_COUNT("Expression Record Types With Feed List View Count"),
    RECORD_TYPES_WITH_USER_FILTERS_COUNT("Record Types With User Filters Count"),
    DSE_RECORD_TYPES_WITH_USER_FILTERS_COUNT("Data Store Entity Record Types With User Filters Count"),
    PROCESS_MODEL_RECORD_TYPES_WITH_USER_FILTERS_COUNT("Process Model Record Types With User Filters Count"),
    EXPRESSION_RECORD_TYPES_WITH_USER_FILTER_EXPRESSION_COUNT("Expression Record Types With User Filters Count"),
    RECORD_LIST_ACTION_RECORD_TYPE_COUNT("Record Types With Record List Actions Count"),
    /**
     * The role map minimum, maximum and average are passed through exactly as RecordTypeStats
     * reports them. No rounding or empty-set handling happens in this class, so the getters alone
     * decide what these cells hold when there are no role maps.
     */
    MINIMUM_ROLE_MAP_ENTRIES("Minimum number of role map entries"),
    MAXIMUM_ROLE_MAP_ENTRIES("Maximum number of role map entries"),
    AVERAGE_ROLE_MAP_ENTRIES("Average number of role map entries"),
    DSE_RECORD_TYPES_WITH_DATE_RANGE_USER_FILTERS_COUNT("Data Store Entity Record Types With Date Range User Filters Count"),
    PROCESS_MODEL_RECORD_TYPES_WITH_DATE_RANGE_USER_FILTERS_COUNT("Process Model Record Types With Date Range User Filters Count"),
    RELATED_ACTION_ICON_DEFAULT("Related Actions with the Default Icon"),
    RELATED_ACTION_ICON_STATIC("Related Actions with a Static Icon"),
    RECORD_TYPE_ICON_DEFAULT("Record Types with the Default Icon"),
    RECORD_TYPE_ICON_STATIC("Record Types with a Static Icon"),
    RECORD_TYPE_ICON_COLOR_DEFAULT("Record Types with the Default Icon Color"),
    RECORD_TYPE_ICON_COLOR_STATIC("Record Types with a Static Icon Color"),
    RECORD_TYPE_ICON_COLOR_EXPRESSION("Record Types with an Expressionable Icon Color"),
    DSE_RECORD_TYPES_WITH_LIST_USER_FILTERS_COUNT("Data Store Entity Record Types With List User Filters Count"),
    PROCESS_MODEL_RECORD_TYPES_WITH_LIST_USER_FILTERS_COUNT("Process Model Record Types With List User Filters Count"),
    HIDDEN_RECORD_TYPE_COUNT("Hidden Record Type Count"),
    RECORD_LIST_ACTION_LAUNCH_IN_DIALOG_RECORD_TYPE_COUNT("Record Types with Record List Actions that Launch in a Dialog Count"),
    RECORD_LIST_ACTION_LAUNCH_IN_SAME_TAB_RECORD_TYPE_COUNT("Record Types with Record List Actions that Launch in the Same Tab Count"),
    RECORD_LIST_ACTION_LAUNCH_IN_NEW_TAB_RECORD_TYPE_COUNT("Record Types with Record List Actions that Launch in a New Tab Count"),
    RECORD_VIEW_SHORTCUTS_LAUNCH_IN_DIALOG_COUNT("Record Views with Shortcuts that Launch in a Dialog Count"),
    RECORD_VIEW_SHORTCUTS_LAUNCH_IN_SAME_TAB_COUNT("Record Views with Shortcuts that Launch in the Same Tab Count"),
    RECORD_VIEW_SHORTCUTS_LAUNCH_IN_NEW_TAB_COUNT("Record Views with Shortcuts that Launch in a New Tab Count"),
    /**
     * The MODERN_XBR_ constants keep that abbreviation in their names, but only their labels reach
     * the header. MODERN_XBR_NUM_USER_FILTERS_AVERAGE is read as-is from its getter, unlike the
     * follow average, which this class computes itself.
     */
    MODERN_XBR_COUNT("Expression Record Type with Picker Count"),
    MODERN_XBR_EXPORTABLE_COUNT("Exportable Expression Record Type with Picker Count"),
    MODERN_XBR_GRID_LIST_VIEW_COUNT("Expression Record Type with Picker using Grid List View Count"),
    MODERN_XBR_FEED_LIST_VIEW_COUNT("Expression Record Type with Picker using Feed List View Count"),
    MODERN_XBR_WITH_USER_FILTER_COUNT("Expression Record Type with Picker With User Filters Count"),
    MODERN_XBR_NUM_USER_FILTERS_AVERAGE("Average Number of User Filters for Expression Record Type with Picker"),
    MODERN_XBR_WITH_SEARCH_TEXT_MAPPED_COUNT("Expression Record Type with Picker with Search Text Mapped"),
    MODERN_XBR_WITH_PAGING_INFO_MAPPED_COUNT("Expression Record Type with Picker with Paging Info Mapped"),
    /**
     * The header style constants map one to one onto header style getters.
     * RECORD_TYPE_HEADER_STYLE_INVALID is read from its own counter and is not derived here from
     * the other header style cells.
     */
    RECORD_TYPE_HEADER_STYLE_STANDARD("Record Types with no Header style or standard Header style"),
    RECORD_TYPE_HEADER_STYLE_COLOR_STATIC("Record Types with a Static Header Color"),
    RECORD_TYPE_HEADER_STYLE_COLOR_VARIABLE("Record Types with a Variable Header Color"),
    RECORD_TYPE_HEADER_STYLE_COLOR_EXPRESSION("Record Types with an Expressionable Header Color"),
    RECORD_TYPE_HEADER_STYLE_IMAGE_DOCUMENT("Record Types with a Document Header Image"),
    RECORD_TYPE_HEADER_STYLE_IMAGE_URL("Record Types with a URL Header Image"),
    RECORD_TYPE_HEADER_STYLE_IMAGE_VARIABLE("Record Types with a Variable Header Image"),
    RECORD_TYPE_HEADER_STYLE_IMAGE_EXPRESSION("Record Types with a Expressionable Header Image"),
    RECORD_TYPE_HEADER_STYLE_INVALID("Record Types with invalid JSON for their header config"),
    RECORD_TYPE_WITH_ACTION_UUIDS("Record Types that have Record Action Uuids"),
    RECORD_TYPE_WITH_FIELD_REFERENCES("Record Types that use Field References and Records-Powered Grid"),
    /**
     * Synced database, Salesforce and expression-backed columns sit apart from their non-synced
     * counterparts. Output position follows this declaration order, not any grouping by measure.
     */
    SYNCED_DATABASE_RECORD_TYPES("Synced Database Record Type Count"),
    SYNCED_SALESFORCE_RECORD_TYPES("Synced Salesforce Record Type Count"),
    EXPORTABLE_SYNCED_DATABASE_RECORD_TYPE_COUNT("Exportable Synced Database Record Type Count"),
    EXPORTABLE_SYNCED_SALESFORCE_RECORD_TYPE_COUNT("Exportable Synced Salesforce Record Type Count"),
    DEFAULT_FILTERS_EXPR_SYNCED_DATABASE_RECORD_TYPE_COUNT("Expressionable Default Filters For Synced Database Record Type Count"),
    DEFAULT_FILTERS_EXPR_SYNCED_SALESFORCE_RECORD_TYPE_COUNT("Expressionable Default Filters For Synced Salesforce Record Type Count"),
    DEFAULT_FILTERS_BY_FIELD_SYNCED_DATABASE_TYPE_COUNT("Default Filters By Field For Synced Database Record Type Count"),
    DEFAULT_FILTERS_BY_FIELD_SYNCED_SALESFORCE_TYPE_COUNT("Default Filters By Field For Synced Salesforce Record Type Count"),
    GRID_LIST_VIEW_SYNCED_DATABASE_RECORD_TYPE_COUNT("Synced Database Record Types With Grid List View Count"),
    FEED_LIST_VIEW_SYNCED_DATABASE_RECORD_TYPE_COUNT("Synced Database Record Types With Feed List View Count"),
    GRID_LIST_VIEW_SYNCED_SALESFORCE_RECORD_TYPE_COUNT("Synced Salesforce Record Types With Grid List View Count"),
    FEED_LIST_VIEW_SYNCED_SALESFORCE_RECORD_TYPE_COUNT("Synced Salesforce Record Types With Feed List View Count"),
    SYNCED_DATABASE_RECORD_TYPES_WITH_USER_FILTERS_COUNT("Synced Database Record Types With User Filters Count"),
    SYNCED_SALESFORCE_RECORD_TYPES_WITH_USER_FILTERS_COUNT("Synced Salesforce Record Types With User Filters Count"),
    SYNCED_EXPRESSION_BACKED_RECORD_TYPES("Synced OWS Record Type Count"),
    EXPORTABLE_SYNCED_EXPRESSION_BACKED_RECORD_TYPE_COUNT("Exportable Synced OWS Record Type Count"),
    DEFAULT_FILTERS_EXPR_SYNCED_EXPRESSION_BACKED_RECORD_TYPE_COUNT("Expressionable Default Filters For Synced OWS Record Type Count"),
    DEFAULT_FILTERS_BY_FIELD_SYNCED_EXPRESSION_BACKED_TYPE_COUNT("Default Filters By Field For Synced OWS Record Type Count"),
    GRID_LIST_VIEW_SYNCED_EXPRESSION_BACKED_RECORD_TYPE_COUNT("Synced OWS Record Types With Grid List View Count"),
    FEED_LIST_VIEW_SYNCED_EXPRESSION_BACKED_RECORD_TYPE_COUNT("Synced OWS Record Types With Feed List View Count"),
    SYNCED_EXPRESSION_BACKED_RECORD_TYPES_WITH_USER_FILTERS_COUNT("Synced OWS Record Types With User Filters Count"),
    RECORD_TYPE_WITH_HIDDEN_VIEW_NEWS("Record Types with hidden News view only"),
    RECORD_TYPE_WITH_HIDDEN_VIEW_NEWS_AND_RELATED_ACTIONS("Record Types with hidden News view and Related Actions view"),
    RECORD_TYPE_WITH_HIDDEN_VIEW_RELATED_ACTIONS("Record Types with hidden Related Actions view only"),
    SYNCED_DATABASE_RECORD_TYPES_WITH_SOURCE_FILTER_COUNT("Synced Database Record Types With Source Filters Count"),
    SYNCED_SALESFORCE_RECORD_TYPES_WITH_SOURCE_FILTER_COUNT("Synced Salesforce Record Types With Source Filters Count"),
    MANY_TO_ONE_RELATIONSHIP_COUNT("Many to One Relationship Type Count"),
    ONE_TO_ONE_RELATIONSHIP_COUNT("One to One Relationship Type Count"),
    RECORD_TYPES_WITH_RELATIONSHIPS_COUNT("Record Types with Relationships Count"),
    /**
     * The total-fields maximum and the custom-field maximum each read their own getter. The switch
     * lists these two in the opposite order to the enum, which has no effect, because output order
     * comes only from values().
     */
    SYNCED_RECORD_TYPES_WITH_MAXIMUM_FIELDS_COUNT("Synced Record Types Where Max Reached Due To Total Number Of Fields"),
    SYNCED_RECORD_TYPES_WITH_MAXIMUM_CUSTOM_FIELDS_COUNT("Synced Record Types Where Max Reached Due To Custom Record Field Max"),
    SYNCED_RECORD_TYPES_WITH_CUSTOM_FIELDS_COUNT("Synced Record Types With Custom Record Fields Count"),
    SYNCED_RECORD_TYPES_CUSTOM_FIELDS_COUNT("Custom Record Fields Count"),
    SYNCED_RECORD_TYPES_USER_FILTER_COUNT("Synced Record Type User Filter Count"),
    USER_FILTERS_FROM_FOREIGN_KEY_COUNT("User Filters from Foreign Key Count"),
    USER_FILTERS_FROM_DIRECT_RELATED_RECORD_FIELD_COUNT("User Filters from Direct Related Record Fields Count"),
    ONE_TO_MANY_RELATIONSHIP_COUNT("One to Many Relationship Type Count"),
    RECORD_ACTIONS_WITH_LARGE_DIALOG_SIZE("Record Actions with Large Dialog Size"),
    RECORD_ACTIONS_WITH_MEDIUM_DIALOG_SIZE("Record Actions with Medium Dialog Size"),
    RECORD_ACTIONS_WITH_SMALL_DIALOG_SIZE("Record Actions with Small Dialog Size"),
    SYNCED_RECORDS_WITH_RATE_LIMIT_COUNT("Synced Records With Rate Limit Count"),
    RECORD_TYPES_WITH_MULTIPLE_RECORD_LIST_ACTIONS_COUNT("Record Types With Multiple Record List Actions Count"),
    TOTAL_RECORD_LIST_ACTIONS("Total Record List Actions Count"),
    SEARCH_DISABLED_RECORD_TYPE_COUNT("Record Types with Record List Search Box Disabled"),
    CUSTOM_SEARCH_FIELDS_RECORD_TYPE_COUNT("Record Types with Custom Search Fields"),
    EXPRESSIONABLE_PLACEHOLDER_RECORD_TYPE_COUNT("Record Types with Expressionable Placeholder Text"),
    /**
     * This maximum, like MAXIMUM_NUMBER_OF_RLS_RULES and MAXIMUM_DEPTH_OF_RLS_RULES_CONDITION_SETS
     * below, is computed inside RecordTypeStats; this class only copies it into the row.
     */
    MAXIMUM_NUMBER_OF_RECORD_RELATIONSHIPS("Max number of record relationships on a single record type"),
    SYNCED_RECORDS_WITH_SKIP_FAILURE_ENABLED("Synced records with skip failure enabled"),
    RECORD_TYPES_WITH_EXPRESSIONABLE_SUMMARY_TAB_NAME("Summary Tab With Expressionable Name Count"),
    RECORD_TYPES_WITH_DEFAULT_SUMMARY_TAB_NAME("Summary Tab With Default Name Count"),
    /**
     * The RLS columns are independent counters. Nothing here checks relations between them, such
     * as a multiple-group count staying within the group count; any such relation is up to
     * RecordTypeStats.
     */
    RECORD_TYPES_WITH_RLS("RLS rules configured"),
    RLS_RULES_WITH_GROUP_MEMBERSHIP("RLS rules configured with Group membership"),
    RLS_RULES_WITH_GROUP_MEMBERSHIP_MULTIPLE("RLS rules configured with Group membership with multiple groups"),
    RLS_RULES_WITH_FIELD_MEMBERSHIP("RLS rules configured with Field membership"),
    RLS_RULES_WITH_FIELD_MEMBERSHIP_MULTIPLE("RLS rules configured with Field membership with multiple fields"),
    RLS_RULES_WITH_INHERITANCE_MEMBERSHIP("RLS rules configured with inheritance membership"),
    RLS_RULES_WITH_RELATIONSHIP_REFERENCES("RLS rules configured with any references to relationships"),
    MAXIMUM_NUMBER_OF_RLS_RULES("Max number of RLS rules on a single record type"),
    RLS_RULES_WITH_CONDITION_SETS("RLS rules configured with condition sets"),
    RLS_RULES_DISABLED("Count of all disabled security rules"),
    RECORD_TYPES_WITH_ALL_RLS_RULES_DISABLED("Record types with all security rules disabled"),
    MAXIMUM_DEPTH_OF_RLS_RULES_CONDITION_SETS("Max depth of RLS rules with nested condition sets"),
    CROSS_SOURCE_RELATIONSHIP_COUNT("Number of Relationships Between Record Types With Different Source Types"),
    /**
     * Fixed and unfixed header counts come from separate getters; neither is derived here from the
     * other or from RECORD_TYPES.
     */
    RECORD_TYPES_WITH_FIXED_HEADER("Record Types with a Fixed Header"),
    RECORD_TYPES_WITH_UNFIXED_HEADER("Record Types without a Fixed Header"),
    RECORD_TYPES_WITH_FIXED_STANDARD_HEADER("Record Types with a Fixed Header and No Header Style"),
    RECORD_TYPES_WITH_FIXED_CARD_HEADER("Record Types with a Fixed Header and Color Header Style"),
    RECORD_TYPES_WITH_FIXED_BILLBOARD_HEADER("Record Types with a Fixed Header and Image Header Style"),
    RECORD_TYPES_WITH_SYNC_EXPRESSION_COUNT("Record Types that use a sync expression"),
    /**
     * The semicolon after this constant ends the constant list. A column added after it takes the
     * last position in header and rows and leaves every earlier column where it was.
     */
    SYNC_RECORDS_WITH_RECORD_ID_GENERATOR_COUNT("Synced Records With Sequence Count");

    /**
     * Header text for the column, set once by the constructor and returned by getColumnName. A
     * label need not mirror its constant name: the header sees only this text, and
     * getDataForColumn matches only the constant. A label must not contain a comma, because Layout
     * joins labels with bare commas and no quoting; a comma would split the label into two header
     * columns and misalign every column after it.
     */
    private String label;
    /**
     * Each constant passes its header label here, and the label is stored as given, with no
     * trimming or validation.
     */
    RecordsColumn(String label) {
      this.label = label;
    }

    /**
     * Layout calls this for each constant while building the header; it returns the label exactly
     * as the constructor received it.
     */
    public String getColumnName() {
      return this.label;
    }
  }
  /**
   * A CSV layout whose header is derived from RecordsColumn. After its Timestamp column it
   * therefore lists the same columns, in the same order, as the rows that getStatsAsList builds.
   */
  public static class Layout extends CsvLayout {
    /**
     * The header is computed in the constructor. With the first two constants it begins
     * Timestamp,Record Type Count,Process Model Record Type Count and then runs through the last
     * constant's label.
     */
    public Layout() {
      List<String> columns = new ArrayList<>();
      // Timestamp leads the header, but getStatsAsList puts no timestamp in its list. The first
      // stats value lines up with the Record Type Count column only if the layout supplies the
      // Timestamp value itself, so this header entry and the setAddTimestamp(true) call below go
      // together; removing one without the other shifts every column by one.
      columns.add("Timestamp");
      for(RecordsColumn column : RecordsColumn.values()) {
        columns.add(column.getColumnName());
      }
      // StringUtils.join from commons-lang joins the labels with commas, with no quoting or
      // escaping, into the single header line passed to setColumnNames.
      setColumnNames(StringUtils.join(columns, ","));
      // Paired with the Timestamp header entry above, since the rows from getStatsAsList carry
      // only metric values.
      setAddTimestamp(true);
    }
  }

  /**
   * Builds one data row. It computes the average follow count, then asks getDataForColumn for each
   * RecordsColumn in declaration order, so index i of the returned list belongs to header column
   * i+1, header column 0 being Timestamp. A new list is created on each call. A null stats throws
   * NullPointerException at the first stats getter, which with the current order is
   * getRecordTypeCount for RECORD_TYPES.
   */
  public static List<Object> getStatsAsList(RecordTypeStats stats, long uniqueUsersFollowingCount,
                                            long totalFollowingCount, long totalUsers) {
    List<Object> dataList = new ArrayList<>();
    // Integer division truncates: totalFollowingCount 7 over totalUsers 3 gives 2, and 5 over 10
    // gives 0. The guard yields 0 when totalUsers is 0 or negative, which avoids an
    // ArithmeticException from dividing by zero. The divisor is totalUsers, not
    // uniqueUsersFollowingCount.
    long avgRecordsFollowedByUser = (totalUsers > 0) ? (totalFollowingCount / totalUsers): 0;

    // Iterating values() instead of a hand-written list keeps the row in step with Layout's
    // header. Each pass adds exactly one element, null included, so the row length always equals
    // the number of constants.
    for(RecordsColumn column : RecordsColumn.values()) {
      dataList.add(getDataForColumn(stats, column, uniqueUsersFollowingCount, avgRecordsFollowedByUser));
    }
    return dataList;
  }

  /**
   * Maps one column to its value for the given stats. Every case returns at once, so there is no
   * fall-through, and the order of cases has no bearing on column order. Getter results and the
   * two long parameters are boxed to Object, and each cell keeps whatever type its getter returns.
   */
  private static Object getDataForColumn(RecordTypeStats stats, RecordsColumn column, long uniqueUsersFollowingCount,
                                         long avgRecordsFollowedByUser) {
    // Switching on a null enum reference throws NullPointerException. getStatsAsList passes only
    // constants from values(), so that case cannot arise from there.
    switch (column) {
      case RECORD_TYPES:
        return stats.getRecordTypeCount();
      case DATA_STORE_ENTITY_RECORD_TYPES:
        return stats.getDataStoreEntityRecordTypeCount();
      case PROCESS_MODEL_RECORD_TYPES:
        return stats.getProcessModelRecordTypeCount();
      case EXPRESSION_RECORD_TYPES:
        return stats.getExpressionRecordTypeCount();
      case SYNCED_DATABASE_RECORD_TYPES:
        return stats.getSyncedDatabaseRecordTypeCount();
      case SYNCED_SALESFORCE_RECORD_TYPES:
        return stats.getSyncedSalesforceRecordTypeCount();
      case SYNCED_EXPRESSION_BACKED_RECORD_TYPES:
        return stats.getSyncedExpressionBackedRecordTypeCount();
      case EXPORTABLE_DATA_STORE_ENTITY_RECORD_TYPE_COUNT:
        return stats.getExportableDataStoreEntityRecordTypeCount();
      case EXPORTABLE_PROCESS_MODEL_RECORD_TYPE_COUNT:
        return stats.getExportableProcessModelRecordTypeCount();
      case EXPORTABLE_EXPRESSION_RECORD_TYPE_COUNT:
        return stats.getExportableExpressionRecordTypeCount();
      case EXPORTABLE_SYNCED_DATABASE_RECORD_TYPE_COUNT:
        return stats.getExportableSyncedDatabaseRecordTypeCount();
      case EXPORTABLE_SYNCED_SALESFORCE_RECORD_TYPE_COUNT:
        return stats.getExportableSyncedSalesforceRecordTypeCount();
      case EXPORTABLE_SYNCED_EXPRESSION_BACKED_RECORD_TYPE_COUNT:
        return stats.getExportableSyncedExpressionBackedRecordTypeCount();
      // Passed straight through from the caller; RecordTypeStats plays no part in this column.
      case UNIQUE_USERS_FOLLOWING:
        return uniqueUsersFollowingCount;
      // Arrives already truncated by getStatsAsList and is returned unchanged.
      case AVERAGE_RECORDS_FOLLOWED_BY_USER:
        return avgRecordsFollowedByUser;
      case RECORD_TYPES_WITH_RELATED_ACTIONS:
        return stats.getRecordsWithRelatedActionsCount();
      case RELATED_ACTION_CFGS:
        return stats.getRelatedActionsCount();
      case RELATED_ACTION_CFGS_NULL_TITLE:
        return stats.getNullRelatedActionsNameCount();
      case DEFAULT_FILTERS_EXPR_DSE_RECORD_TYPE_COUNT:
        return stats.getDefaultFiltersExprDseRecordTypeCount();
      case DEFAULT_FILTERS_EXPR_PROCESS_RECORD_TYPE_COUNT:
        return stats.getDefaultFiltersExprProcessRecordTypeCount();
      case DEFAULT_FILTERS_EXPR_EXPRESSION_RECORD_TYPE_COUNT:
        return stats.getDefaultFiltersExprExpressionRecordTypeCount();
      case DEFAULT_FILTERS_EXPR_SYNCED_DATABASE_RECORD_TYPE_COUNT:
        return stats.getDefaultFiltersExprSyncedDatabaseRecordTypeCount();
      case DEFAULT_FILTERS_EXPR_SYNCED_SALESFORCE_RECORD_TYPE_COUNT:
        return stats.getDefaultFiltersExprSyncedSalesForceRecordTypeCount();
      case DEFAULT_FILTERS_EXPR_SYNCED_EXPRESSION_BACKED_RECORD_TYPE_COUNT:
        return stats.getDefaultFiltersExprSyncedExpressionBackedRecordTypeCount();
      case DEFAULT_FILTERS_BY_FIELD_DSE_RECORD_TYPE_COUNT:
        return stats.getDefaultFiltersByFieldDseRecordTypeCount();
      case DEFAULT_FILTERS_BY_FIELD_PROCESS_RECORD_TYPE_COUNT:
        return stats.getDefaultFiltersByFieldProcessRecordTypeCount();
      case DEFAULT_FILTERS_BY_FIELD_SYNCED_DATABASE_TYPE_COUNT:
        return stats.getDefaultFiltersByFieldSyncedDatabaseRecordTypeCount();
      case DEFAULT_FILTERS_BY_FIELD_SYNCED_SALESFORCE_TYPE_COUNT:
        return stats.getDefaultFiltersByFieldSyncedSalesforceRecordTypeCount();
      case DEFAULT_FILTERS_BY_FIELD_SYNCED_EXPRESSION_BACKED_TYPE_COUNT:
        return stats.getDefaultFiltersByFieldSyncedExpressionBackedRecordTypeCount();
      case DEFAULT_FILTERS_BY_FIELD_COUNT:
        return stats.getDefaultFiltersByFieldCount();
      case SPLIT_SOURCE_EXPR_COUNT:
        return stats.getSplitSourceExprCount();
      case COMBINED_SOURCE_EXPR_COUNT:
        return stats.getCombinedSourceExprCount();
      case RULE_RECORD_TYPE_COUNT:
        return stats.getRuleRecordTypeCount();
      case GRID_LIST_VIEW_RECORD_TYPE_COUNT:
        return stats.getGridListViewRecordTypeCount();
      case FEED_LIST_VIEW_RECORD_TYPE_COUNT:
        return stats.getFeedListViewRecordTypeCount();
      case GRID_LIST_VIEW_DATA_STORE_ENTITY_RECORD_TYPE_COUNT:
        return stats.getGridListViewDataStoreEntityRecordTypeCount();
      case FEED_LIST_VIEW_DATA_STORE_ENTITY_RECORD_TYPE_COUNT:
        return stats.getFeedListViewDataStoreEntityRecordTypeCount();
      case GRID_LIST_VIEW_PROCESS_MODEL_RECORD_TYPE_COUNT:
        return stats.getGridListViewProcessModelRecordTypeCount();
      case FEED_LIST_VIEW_PROCESS_MODEL_RECORD_TYPE_COUNT:
        return stats.getFeedListViewProcessModelRecordTypeCount();
      case GRID_LIST_VIEW_EXPRESSION_RECORD_TYPE_COUNT:
        return stats.getGridListViewExpressionRecordTypeCount();
      case FEED_LIST_VIEW_EXPRESSION_RECORD_TYPE_COUNT:
        return stats.getFeedListViewExpressionRecordTypeCount();
      case GRID_LIST_VIEW_SYNCED_DATABASE_RECORD_TYPE_COUNT:
        return stats.getGridListViewSyncedDatabaseRecordTypeCount();
      case FEED_LIST_VIEW_SYNCED_DATABASE_RECORD_TYPE_COUNT:
        return stats.getFeedListViewSyncedDatabaseRecordTypeCount();
      case GRID_LIST_VIEW_SYNCED_SALESFORCE_RECORD_TYPE_COUNT:
        return stats.getGridListViewSyncedSalesforceRecordTypeCount();
      case FEED_LIST_VIEW_SYNCED_SALESFORCE_RECORD_TYPE_COUNT:
        return stats.getFeedListViewSyncedSalesforceRecordTypeCount();
      case GRID_LIST_VIEW_SYNCED_EXPRESSION_BACKED_RECORD_TYPE_COUNT:
        return stats.getGridListViewSyncedExpressionBackedRecordTypeCount();
      case FEED_LIST_VIEW_SYNCED_EXPRESSION_BACKED_RECORD_TYPE_COUNT:
        return stats.getFeedListViewSyncedExpressionBackedRecordTypeCount();
      case RECORD_TYPES_WITH_USER_FILTERS_COUNT:
        return stats.getRecordTypesWithUserFiltersCount();
      case DSE_RECORD_TYPES_WITH_USER_FILTERS_COUNT:
        return stats.getDataStoreEntityRecordTypesWithUserFiltersCount();
      case PROCESS_MODEL_RECORD_TYPES_WITH_USER_FILTERS_COUNT:
        return stats.getProcessModelRecordTypesWithUserFiltersCount();
      case EXPRESSION_RECORD_TYPES_WITH_USER_FILTER_EXPRESSION_COUNT:
        return stats.getExpressionRecordTypesWithUserFilterExprCount();
      case SYNCED_DATABASE_RECORD_TYPES_WITH_USER_FILTERS_COUNT:
        return stats.getSyncedDatabaseRecordTypesWithUserFilterExprCount();
      case SYNCED_SALESFORCE_RECORD_TYPES_WITH_USER_FILTERS_COUNT:
        return stats.getSyncedSalesforceRecordTypesWithUserFilterExprCount();
      case SYNCED_EXPRESSION_BACKED_RECORD_TYPES_WITH_USER_FILTERS_COUNT:
        return stats.getSyncedExpressionBackedRecordTypesWithUserFilterExprCount();
      case RECORD_LIST_ACTION_RECORD_TYPE_COUNT:
        return stats.getRecordListActionRecordTypeCount();
      case MINIMUM_ROLE_MAP_ENTRIES:
        return stats.getMinimumNumberOfRoleMapEntries();
      case MAXIMUM_ROLE_MAP_ENTRIES:
        return stats.getMaximumNumberOfRoleMapEntries();
      case AVERAGE_ROLE_MAP_ENTRIES:
        return stats.getAverageNumberOfRoleMapEntries();
      case DSE_RECORD_TYPES_WITH_DATE_RANGE_USER_FILTERS_COUNT:
        return stats.getDataStoreEntityRecordTypesWithDateRangeUserFiltersCount();
      case PROCESS_MODEL_RECORD_TYPES_WITH_DATE_RANGE_USER_FILTERS_COUNT:
        return stats.getProcessModelRecordTypesWithDateRangeUserFiltersCount();
      case RELATED_ACTION_ICON_DEFAULT:
        return stats.getRelatedActionsIconDefaultCount();
      case RELATED_ACTION_ICON_STATIC:
        return stats.getRelatedActionsIconStaticCount();
      case RECORD_TYPE_ICON_DEFAULT:
        return stats.getRecordTypeIconDefaultCount();
      case RECORD_TYPE_ICON_STATIC:
        return stats.getRecordTypeIconStaticCount();
      case RECORD_TYPE_ICON_COLOR_DEFAULT:
        return stats.getRecordTypeIconColorDefaultCount();
      case RECORD_TYPE_ICON_COLOR_STATIC:
        return stats.getRecordTypeIconColorStaticCount();
      case RECORD_TYPE_ICON_COLOR_EXPRESSION:
        return stats.getRecordTypeIconColorExpressionCount();
      case DSE_RECORD_TYPES_WITH_LIST_USER_FILTERS_COUNT:
        return stats.getDataStoreEntityRecordTypesWithListUserFiltersCount();
      case PROCESS_MODEL_RECORD_TYPES_WITH_LIST_USER_FILTERS_COUNT:
        return stats.getProcessModelRecordTypesWithListUserFiltersCount();
      case HIDDEN_RECORD_TYPE_COUNT:
        return stats.getHiddenRecordTypeCount();
      case RECORD_LIST_ACTION_LAUNCH_IN_DIALOG_RECORD_TYPE_COUNT:
        return stats.getRecordListActionLaunchInDialogCount();
      case RECORD_LIST_ACTION_LAUNCH_IN_SAME_TAB_RECORD_TYPE_COUNT:
        return stats.getRecordListActionLaunchInSameTabCount();
      case RECORD_LIST_ACTION_LAUNCH_IN_NEW_TAB_RECORD_TYPE_COUNT:
        return stats.getRecordListActionLaunchInNewTabCount();
      case RECORD_VIEW_SHORTCUTS_LAUNCH_IN_DIALOG_COUNT:
        return stats.getRecordViewShortcutsLaunchInDialogCount();
      case RECORD_VIEW_SHORTCUTS_LAUNCH_IN_SAME_TAB_COUNT:
        return stats.getRecordViewShortcutsLaunchInSameTabCount();
      case RECORD_VIEW_SHORTCUTS_LAUNCH_IN_NEW_TAB_COUNT:
        return stats.getRecordViewShortcutsLaunchInNewTabCount();
      case MODERN_XBR_COUNT:
        return stats.getModernExpressionRecordTypeCount();
      case MODERN_XBR_EXPORTABLE_COUNT:
        return stats.getExportableModernExpressionRecordTypeCount();
      case MODERN_XBR_GRID_LIST_VIEW_COUNT:
        return stats.getGridListViewModernExpressionRecordTypeCount();
      case MODERN_XBR_FEED_LIST_VIEW_COUNT:
        return stats.getFeedListViewModernExpressionRecordTypeCount();
      case MODERN_XBR_WITH_USER_FILTER_COUNT:
        return stats.getModernExpressionRecordTypesWithUserFilterCount();
      case MODERN_XBR_NUM_USER_FILTERS_AVERAGE:
        return stats.getModernExpressionRecordTypesAverageFilterCount();
      case MODERN_XBR_WITH_SEARCH_TEXT_MAPPED_COUNT:
        return stats.getModernExpressionRecordTypeWithSearchMapped();
      case MODERN_XBR_WITH_PAGING_INFO_MAPPED_COUNT:
        return stats.getModernExpressionRecordTypeWithPagingInfoMapped();
      case RECORD_TYPE_HEADER_STYLE_STANDARD:
        return stats.getRecordTypeHeaderStyleStandardCount();
      case RECORD_TYPE_HEADER_STYLE_COLOR_STATIC:
        return stats.getRecordTypeHeaderStyleColorStaticCount();
      case RECORD_TYPE_HEADER_STYLE_COLOR_VARIABLE:
        return stats.getRecordTypeHeaderStyleColorVariableCount();
      case RECORD_TYPE_HEADER_STYLE_COLOR_EXPRESSION:
        return stats.getRecordTypeHeaderStyleColorExpressionCount();
      case RECORD_TYPE_HEADER_STYLE_IMAGE_DOCUMENT:
        return stats.getRecordTypeHeaderStyleImageDocumentCount();
      case RECORD_TYPE_HEADER_STYLE_IMAGE_URL:
        return stats.getRecordTypeHeaderStyleImageURLCount();
      case RECORD_TYPE_HEADER_STYLE_IMAGE_VARIABLE:
        return stats.getRecordTypeHeaderStyleImageVariableCount();
      case RECORD_TYPE_HEADER_STYLE_IMAGE_EXPRESSION:
        return stats.getRecordTypeHeaderStyleImageExpressionCount();
      case RECORD_TYPE_HEADER_STYLE_INVALID:
        return stats.getRecordTypeHeaderStyleInvalidCount();
      case RECORD_TYPE_WITH_ACTION_UUIDS:
        return stats.getRecordTypeWithActionUuidsCount();
      case RECORD_TYPE_WITH_FIELD_REFERENCES:
        return stats.getRecordTypeWithFieldReferencesCount();
      case RECORD_TYPE_WITH_HIDDEN_VIEW_NEWS:
        return stats.getRecordTypeWithHiddenNewsViewCount();
      case RECORD_TYPE_WITH_HIDDEN_VIEW_NEWS_AND_RELATED_ACTIONS:
        return stats.getRecordTypeWithHiddenNewsAndRelatedActionsViewCount();
      case RECORD_TYPE_WITH_HIDDEN_VIEW_RELATED_ACTIONS:
        return stats.getRecordTypeWithHiddenRelatedActionsViewCount();
      case SYNCED_DATABASE_RECORD_TYPES_WITH_SOURCE_FILTER_COUNT:
        return stats.getSyncedDatabaseRecordTypeWithSourceFilterCount();
      case SYNCED_SALESFORCE_RECORD_TYPES_WITH_SOURCE_FILTER_COUNT:
        return stats.getSyncedSalesforceRecordTypeWithSourceFilterCount();
      case MANY_TO_ONE_RELATIONSHIP_COUNT:
        return stats.getManyToOneRelationshipsCount();
      case ONE_TO_ONE_RELATIONSHIP_COUNT:
        return stats.getOneToOneRelationshipsCount();
      case RECORD_TYPES_WITH_RELATIONSHIPS_COUNT:
        return stats.getRecordTypesWithRelationshipsCount();
      case SYNCED_RECORD_TYPES_WITH_MAXIMUM_CUSTOM_FIELDS_COUNT:
        return stats.getSyncedRecordTypesWithMaximumCustomFieldsCount();
      case SYNCED_RECORD_TYPES_WITH_MAXIMUM_FIELDS_COUNT:
        return stats.getSyncedRecordTypesWithMaximumFieldsCount();
      case SYNCED_RECORD_TYPES_WITH_CUSTOM_FIELDS_COUNT:
        return stats.getSyncedRecordTypesWithCustomFieldsCount();
      case SYNCED_RECORD_TYPES_CUSTOM_FIELDS_COUNT:
        return stats.getCustomFieldsCount();
      case SYNCED_RECORD_TYPES_USER_FILTER_COUNT:
        return stats.getSyncedRecordTypeUserFiltersCount();
      case USER_FILTERS_FROM_FOREIGN_KEY_COUNT:
        return stats.getUserFiltersFromForeignKeyCount();
      case USER_FILTERS_FROM_DIRECT_RELATED_RECORD_FIELD_COUNT:
        return stats.getUserFiltersFromDirectRelatedRecordFieldCount();
      case ONE_TO_MANY_RELATIONSHIP_COUNT:
        return stats.getOneToManyRelationshipsCount();
      case RECORD_ACTIONS_WITH_LARGE_DIALOG_SIZE:
        return stats.getRecordActionLargeDialogSizeCount();
      case RECORD_ACTIONS_WITH_MEDIUM_DIALOG_SIZE:
        return stats.getRecordActionMediumDialogSizeCount();
      case RECORD_ACTIONS_WITH_SMALL_DIALOG_SIZE:
        return stats.getRecordActionSmallDialogSizeCount();
      case SYNCED_RECORDS_WITH_RATE_LIMIT_COUNT:
        return stats.getSyncedRecordsWithRateLimitCount();
      case RECORD_TYPES_WITH_MULTIPLE_RECORD_LIST_ACTIONS_COUNT:
        return stats.getRecordTypesWithMultipleRecordListActionsCount();
      case TOTAL_RECORD_LIST_ACTIONS:
        return stats.getTotalRecordListActionsCount();
      case SEARCH_DISABLED_RECORD_TYPE_COUNT:
        return stats.getSearchDisabledRecordTypeCount();
      case CUSTOM_SEARCH_FIELDS_RECORD_TYPE_COUNT:
        return stats.getCustomSearchFieldsRecordTypeCount();
      case EXPRESSIONABLE_PLACEHOLDER_RECORD_TYPE_COUNT:
        return stats.getExpressionablePlaceholderRecordTypeCount();
      case MAXIMUM_NUMBER_OF_RECORD_RELATIONSHIPS:
        return stats.getMaxNumberOfRecordRelationships();
      case SYNCED_RECORDS_WITH_SKIP_FAILURE_ENABLED:
        return stats.getSyncedRecordsWithSkipFailureEnabled();
      case RECORD_TYPES_WITH_EXPRESSIONABLE_SUMMARY_TAB_NAME:
        return stats.getRecordTypesWithExpressionableSummaryTabNameCount();
      case RECORD_TYPES_WITH_DEFAULT_SUMMARY_TAB_NAME:
        return stats.getRecordTypesWithDefaultSummaryTabNameCount();
      case RECORD_TYPES_WITH_RLS:
        return stats.getRecordTypesWithRecordLevelSecurity();
      case RLS_RULES_WITH_GROUP_MEMBERSHIP:
        return stats.getRlsRulesWithGroupMembership();
      case RLS_RULES_WITH_GROUP_MEMBERSHIP_MULTIPLE:
        return stats.getRlsRulesWithGroupMembershipMultiple();
      case RLS_RULES_WITH_FIELD_MEMBERSHIP:
        return stats.getRlsRulesWithFieldMembership();
      case RLS_RULES_WITH_FIELD_MEMBERSHIP_MULTIPLE:
        return stats.getRlsRulesWithFieldMembershipMultiple();
      case RLS_RULES_WITH_INHERITANCE_MEMBERSHIP:
        return stats.getRlsRulesWithInheritanceMembership();
      case RLS_RULES_WITH_RELATIONSHIP_REFERENCES:
        return stats.getRlsRulesWithRelationshipReferences();
      case MAXIMUM_NUMBER_OF_RLS_RULES:
        return stats.getMaxNumberOfRlsRules();
      case RLS_RULES_WITH_CONDITION_SETS:
        return stats.getRlsRulesWithConditionSets();
      case RLS_RULES_DISABLED:
        return stats.getNumberOfRlsRulesDisabled();
      case RECORD_TYPES_WITH_ALL_RLS_RULES_DISABLED:
        return stats.getRecordTypesWithAllRlsRulesDisabled();
      case MAXIMUM_DEPTH_OF_RLS_RULES_CONDITION_SETS:
        return stats.getMaximumDepthOfRlsRulesConditionSets();
      case CROSS_SOURCE_RELATIONSHIP_COUNT:
        return stats.getCrossSourceRelationshipCount();
      case RECORD_TYPES_WITH_FIXED_HEADER:
        return stats.getFixedRecordHeaderCount();
      case RECORD_TYPES_WITH_UNFIXED_HEADER:
        return stats.getUnfixedRecordHeaderCount();
      case RECORD_TYPES_WITH_FIXED_STANDARD_HEADER:
        return stats.getFixedStandardRecordHeaderCount();
      case RECORD_TYPES_WITH_FIXED_CARD_HEADER:
        return stats.getFixedCardRecordHeaderCount();
      case RECORD_TYPES_WITH_FIXED_BILLBOARD_HEADER:
        return stats.getFixedBillboardRecordHeaderCount();
      case RECORD_TYPES_WITH_SYNC_EXPRESSION_COUNT:
        return stats.getSyncExpressionCount();
      case SYNC_RECORDS_WITH_RECORD_ID_GENERATOR_COUNT:
        return stats.getSyncedRecordsWithRecordIdGeneratorCount();
    }
    // Reached only for a constant with no case above. The row then holds null at that column's
    // position, which keeps later columns aligned; how a null cell appears in the CSV is up to the
    // code that writes the list.
    return null;
  }
}
