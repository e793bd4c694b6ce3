/*
 * Captures one search-cluster health reading and lays it out as a CSV row. The constructor copies
 * counts from a cluster health response, or fills the string "n/a" and -1 in every count when the
 * response is missing or timed out. getDataMetricsAsList walks the column enum in declaration
 * order, and Layout builds its header from that same order after a leading "Timestamp" column, so
 * header and values line up.
 */
package com.torneno.common.monitoring;

import com.torneno.common.logging.CsvLayout;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.elasticsearch.action.admin.cluster.health.ClusterHealthResponse;

/**
 * Value object holding the health of the search cluster.
 */
public class SearchClusterHealthMetrics {
  /**
   * These columns are written to the Csv file.  If you add or remove a column, you must update {@link #getDataForColumn} as well.
   */
  
  public static enum SearchClusterHealthColumn {
    /**
     * Declaration order sets both the header order in Layout and the value order in
     * getDataMetricsAsList.
     */
    CLUSTER_NAME("Cluster Name"),
    STATUS("Status"),
    TIMED_OUT("Timed Out"),
    NUMBER_OF_NODES("Number of Nodes"),
    NUMBER_OF_DATA_NODES("Number of Data Nodes"),
    ACTIVE_PRIMARY_SHARDS("Active Primary Shards"),
    ACTIVE_SHARDS("Active Shards"),
    RELOCATING_SHARDS("Relocating Shards"),
    INITIALIZING_SHARDS("Initializing Shards"),
    UNASSIGNED_SHARDS("Unassigned Shards");
    
    private final String label;
    
    private SearchClusterHealthColumn(String label) {
      // Fails with NullPointerException at enum initialization if a label is null.
      this.label = Preconditions.checkNotNull(label);
    }
    
    public String getColumnName() {
      return label;
    }
  }
  
  
  /**
   * CSV layout for the search cluster health metrics, with a leading timestamp column.
   */
  public static class Layout extends CsvLayout {
    
    /**
     * "Timestamp" is added ahead of the enum columns, so the header has one more name than
     * getDataMetricsAsList returns values.
     */
    public Layout() {
      final List<String> columns = new ArrayList<String>();
      
      columns.add("Timestamp");
      for (SearchClusterHealthColumn column : SearchClusterHealthColumn.values()) {
        columns.add(column.getColumnName());
      }
      
      // Joins the names with commas into a single header string, such as "Timestamp,Cluster
      // Name,Status,...".
      this.setColumnNames(StringUtils.join(columns, ","));
      this.setAddTimestamp(true);
    }
  }
  
  /**
   * Returns values in enum order; every int count is boxed to Integer and timedOut to Boolean.
   */
  public List<Object> getDataMetricsAsList() {
    final List<Object> dataList = new ArrayList<Object>();
    for (SearchClusterHealthColumn column : SearchClusterHealthColumn.values()) {
      dataList.add(getDataForColumn(column));
    }
    return dataList;
  }
  
  /**
   * Each current constant has a case, so the trailing return of null is only reached by a constant
   * added without a matching case.
   */
  private Object getDataForColumn(SearchClusterHealthColumn column) {
    switch (column) {
      case CLUSTER_NAME:
        return this.clusterName;
      case STATUS:
        return this.status;
      case TIMED_OUT:
        return this.timedOut;
      case NUMBER_OF_NODES:
        return this.numberOfNodes;
      case NUMBER_OF_DATA_NODES:
        return this.numberOfDataNodes;
      case ACTIVE_PRIMARY_SHARDS:
        return this.activePrimaryShards;
      case ACTIVE_SHARDS:
        return this.activeShards;
      case RELOCATING_SHARDS:
        return this.relocatingShards;
      case INITIALIZING_SHARDS:
        return this.initializingShards;
      case UNASSIGNED_SHARDS:
        return this.unassignedShards;
    }
    return null;
  }
  
  /**
   * Every field is final and set once in the constructor, so a reading cannot change after it is
   * built.
   */
  private final boolean timedOut;
  private final String clusterName;
  private final String status;
  private final int numberOfNodes;
  private final int numberOfDataNodes;
  private final int activePrimaryShards;
  private final int activeShards;
  private final int relocatingShards;
  private final int initializingShards;
  private final int unassignedShards;
  
  /**
   * @param clusterStatus cluster status; must not be null
   * @param clusterHealthResponse Cluster health response as of some point in time, or null if none was received
   */
  public SearchClusterHealthMetrics(String clusterStatus, ClusterHealthResponse clusterHealthResponse) {
    // A null response counts as timed out, so the branch below never dereferences a null response.
    this.timedOut = clusterHealthResponse == null || clusterHealthResponse.isTimedOut();
    if (!this.timedOut) {
      this.clusterName = clusterHealthResponse.getClusterName();
      // Both branches check the status, so a null clusterStatus throws NullPointerException
      // whether or not a response arrived.
      this.status = Preconditions.checkNotNull(clusterStatus);
      this.activePrimaryShards = clusterHealthResponse.getActivePrimaryShards();
      this.activeShards = clusterHealthResponse.getActiveShards();
      this.initializingShards = clusterHealthResponse.getInitializingShards();
      this.numberOfNodes = clusterHealthResponse.getNumberOfNodes();
      this.numberOfDataNodes = clusterHealthResponse.getNumberOfDataNodes();
      this.relocatingShards = clusterHealthResponse.getRelocatingShards();
      this.unassignedShards = clusterHealthResponse.getUnassignedShards();
    } else {
      // With no usable response every count becomes -1 and the name "n/a", so a CSV row still has
      // a value in every column and can be told apart from a real count of zero.
      this.clusterName = "n/a";
      this.status = Preconditions.checkNotNull(clusterStatus);
      this.activePrimaryShards = -1;
      this.activeShards = -1;
      this.initializingShards = -1;
      this.numberOfNodes = -1;
      this.numberOfDataNodes = -1;
      this.relocatingShards = -1;
      this.unassignedShards = -1;
    }
    
  }
}
