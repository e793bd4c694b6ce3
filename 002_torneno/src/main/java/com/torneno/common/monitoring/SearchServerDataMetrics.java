/*
 * Holds one immutable snapshot of a search server node's statistics and turns it into a CSV row. A
 * caller fills a SearchServerMetricsBuilder through its setters, then builds the snapshot, which
 * copies every builder field. SearchServerColumn fixes the column order. Layout turns that order
 * into a header line that starts with Timestamp. getDataMetricsAsList walks the same order and
 * asks getDataForColumn for each value. Because the header and the row both come from
 * SearchServerColumn.values(), their columns line up only while every constant has a matching case
 * in getDataForColumn.
 */
package com.torneno.common.monitoring;

import com.torneno.common.logging.CsvLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Every field is final and set only in the constructor, so a built instance never changes. Five of
 * the 48 reported columns have no backing field and come from getters that return a constant.
 */
public class SearchServerDataMetrics {

  /**
   * These come from the builder as given. If the matching setter was never called they are null,
   * and getDataForColumn puts null into the row list for that column.
   */
  private final String nodeUuid;
  private final String nodeName;
  private final String host;
  private final String transportAddress;

  /**
   * Numeric values are stored exactly as the builder received them, with no unit conversion,
   * rounding or range check. The MB and ms units appear only in the column labels, so callers must
   * convert before setting.
   */
  private final long   documentCount;
  private final long   deletedDocumentCount;
  private final double storeDiskSizeMb;
  private final double dataPartitionAvailableMb;
  private final long   diskThrottlingTimeMs;

  private final long   activeIndexCount;
  private final long   indexingCount;
  private final long   indexingTimeMs;
  private final long   indexingQueueCount;
  private final long   indexingRejectionCount;
  private final long   bulkIndexingQueueCount;
  private final long   bulkIndexingRejectionCount;

  private final long   searchQueryCount;
  private final long   searchQueryTimeMs;
  private final long   searchFetchCount;
  private final long   searchFetchTimeMs;
  private final long   searchQueueCount;
  private final long   searchRejectionCount;

  private final long   activeMergeCount;
  private final long   mergeCount;
  private final long   mergeTimeMs;

  /**
   * The filter cache and ID cache columns have no field here, even though they sit in the same
   * label group. Their getters return a constant instead, so only the three field data values come
   * from the builder.
   */
  private final double fieldDataMemorySizeMb;
  private final long   fieldDataEvictions;
  private final long   fieldDataBreakerTriggers;

  private final long   segmentCount;
  private final double segmentMemorySizeMb;

  private final long   threadCount;
  private final long   threadCountPeak;
  private final long   openFileDescriptors;
  private final double usedHeapSpaceMb;
  private final long   usedHeapPercentage;
  private final double availableHeapSpaceMb;

  private final long   youngCollectionCount;
  private final long   youngCollectionTimeMs;
  private final double youngSpaceUsedMb;
  private final double survivorSpaceUsedMb;

  private final long   tenuredCollectionCount;
  private final long   tenuredCollectionTimeMs;
  private final double tenuredSpaceUsedMb;

  /**
   * Declaration order is the CSV column order: Layout builds the header from values() and
   * getDataMetricsAsList builds the row from values(). There are 48 constants, so a header has 49
   * names once Timestamp is counted. Reordering constants changes the file format, and a new
   * constant needs a case in getDataForColumn or its cell comes out null.
   */
  public enum SearchServerColumn {
    NODE_UUID("Node UUID"),
    NODE_NAME("Node Name"),
    HOST("Host"),
    TRANSPORT_ADDRESS("Transport Address"),

    DOCUMENT_COUNT("Document Count"),
    DELETED_DOCUMENT_COUNT("Deleted Document Count"),
    STORE_DISK_SIZE("Store Disk Size (MB)"),
    DATA_PARTITION_SPACE_REMAINING("Data Partition Space Remaining (MB)"),
    DISK_THROTTLING_TIME("Disk Throttling Time (ms)"),

    ACTIVE_INDEXING_COUNT("Active Indexing Count"),
    INDEXING_COUNT("Indexing Count"),
    INDEXING_TIME("Indexing Time (ms)"),
    INDEXING_QUEUE_COUNT("Indexing Queue Count"),
    INDEXING_REJECTION_COUNT("Indexing Rejection Count"),
    BULK_INDEXING_QUEUE_COUNT("Bulk Indexing Queue Count"),
    BULK_INDEXING_REJECTION_COUNT("Bulk Indexing Rejection Count"),

    SEARCH_QUERY_COUNT("Search Query Count"),
    SEARCH_QUERY_TIME("Search Query Time (ms)"),
    SEARCH_FETCH_COUNT("Search Fetch Count"),
    SEARCH_FETCH_TIME("Search Fetch Time (ms)"),
    SEARCH_QUEUE_COUNT("Search Queue Count"),
    SEARCH_REJECTION_COUNT("Search Rejection Count"),

    ACTIVE_MERGE_COUNT("Active Merge Count"),
    MERGE_COUNT("Merge Count"),
    MERGE_TIME("Merge Time (ms)"),
    MERGE_QUEUE_COUNT("Merge Queue Count"),
    MERGE_REJECTION_COUNT("Merge Rejection Count"),

    FILTER_CACHE_MEMORY_SIZE("Filter Cache Memory Size (MB)"),
    FILTER_CACHE_EVICTIONS("Filter Cache Evictions"),
    ID_CACHE_MEMORY_SIZE("ID Cache Memory Size (MB)"),
    FIELD_DATA_MEMORY_SIZE("Field Data Memory Size (MB)"),
    FILED_DATA_EVICTIONS("Field Data Evictions"),
    FILES_DATA_BREAKER_TRIGGERS("Field Data Breaker Triggers"),

    SEGMENT_COUNT("Segment Count"),
    SEGMENT_MEMORY_SIZE("Segment Memory Size (MB)"),

    THREAD_COUNT("Thread Count"),
    THREAD_COUNT_PEAK("Thread Count Peak"),
    OPEN_FILE_DESCRIPTIORS("Open File Descriptors"),
    USED_HEAP_SPACE("Used Heap Space (MB)"),
    USED_HEAP_PERCENTAGE("Used Heap Percentage"),
    AVAILABLE_HEAP_SPACE("Available Heap Space (MB)"),

    YOUNG_COLLECTION_COUNT("Young Collection Count"),
    YOUNG_COLLECTION_TIME("Young Collection Time (ms)"),
    YOUNG_SPACE_USED("Young Space Used (MB)"),
    SURVIVOR_SPACE_USED("Survivor Space Used (MB)"),

    TENURED_COLLECTION_COUNT("Tenured Collection Count"),
    TENURED_COLLECTION_TIME("Tenured Collection Time (ms)"),
    TENURED_SPACE_USED("Tenured Space Used (MB)");

    /**
     * Set only by the constructor and used as the header text. Labels must contain no comma,
     * because the header is a plain comma join with no quoting.
     */
    private String label;

    SearchServerColumn(String label) {
      this.label = label;
    }

    public String getColumnName() {
      return label;
    }
  }

  /**
   * Builds a header line from the enum labels and hands it to the CsvLayout base class. The header
   * is fixed when the layout is created, so a layout made before the enum changes keeps the old
   * column list.
   */
  public static class Layout extends CsvLayout {
    public Layout() {
      List<String> columns = new ArrayList<>();
      // The data list from getDataMetricsAsList holds no timestamp value. This extra leading name
      // lines up with the timestamp the layout is told to add, not with any element of that list.
      columns.add("Timestamp");
      for (SearchServerColumn column : SearchServerColumn.values()) {
        columns.add(column.getColumnName());
      }
      // With the first three constants the result starts "Timestamp,Node UUID,Node Name,Host" and
      // continues through all 48 labels. Labels with spaces or parentheses, such as "Store Disk
      // Size (MB)", go in unquoted.
      setColumnNames(StringUtils.join(columns, ","));
      // Enables the base layout's timestamp option, which pairs with the leading Timestamp header
      // name.
      setAddTimestamp(true);
    }
  }

  /**
   * Returns a new list on each call, with one element per enum constant in declaration order (48
   * elements). String columns stay String or null, long columns are boxed as Long, and double
   * columns as Double. The caller may change the list without affecting this snapshot.
   */
  public List<Object> getDataMetricsAsList() {
    List<Object> dataList = new ArrayList<>();
    for (SearchServerColumn column : SearchServerColumn.values()) {
      // For a snapshot with nodeName "n1" and documentCount 1200, element 1 is "n1", element 4 is
      // Long 1200, and the MERGE_QUEUE_COUNT element is Long -1.
      dataList.add(getDataForColumn(column));
    }

    return dataList;
  }

  /**
   * Maps one column to its getter through a switch over every constant, so the value type follows
   * the getter's return type. Adding a constant without a case here sends it to the default
   * branch.
   */
  private Object getDataForColumn(SearchServerColumn column) {
    switch (column) {
      case NODE_UUID:                             return getNodeUuid();
      case NODE_NAME:                             return getNodeName();
      case HOST:                                  return getHost();
      case TRANSPORT_ADDRESS:                     return getTransportAddress();
      // The long result is autoboxed to Long because the method returns Object. Double getters
      // below are boxed to Double the same way.
      case DOCUMENT_COUNT:                        return getDocumentCount();
      case DELETED_DOCUMENT_COUNT:                return getDeletedDocumentCount();
      case STORE_DISK_SIZE:                       return getStoreDiskSizeMb();
      case DATA_PARTITION_SPACE_REMAINING:        return getDataPartitionAvailableMb();
      case DISK_THROTTLING_TIME:                  return getDiskThrottlingTimeMs();
      case ACTIVE_INDEXING_COUNT:                 return getActiveIndexCount();
      case INDEXING_COUNT:                        return getIndexingCount();
      case INDEXING_TIME:                         return getIndexingTimeMs();
      case INDEXING_QUEUE_COUNT:                  return getIndexingQueueCount();
      case INDEXING_REJECTION_COUNT:              return getIndexingRejectionCount();
      case BULK_INDEXING_QUEUE_COUNT:             return getBulkIndexingQueueCount();
      case BULK_INDEXING_REJECTION_COUNT:         return getBulkIndexingRejectionCount();
      case SEARCH_QUERY_COUNT:                    return getSearchQueryCount();
      case SEARCH_QUERY_TIME:                     return getSearchQueryTimeMs();
      case SEARCH_FETCH_COUNT:                    return getSearchFetchCount();
      case SEARCH_FETCH_TIME:                     return getSearchFetchTimeMs();
      case SEARCH_QUEUE_COUNT:                    return getSearchQueueCount();
      case SEARCH_REJECTION_COUNT:                return getSearchRejectionCount();
      case ACTIVE_MERGE_COUNT:                    return getActiveMergeCount();
      case MERGE_COUNT:                           return getMergeCount();
      case MERGE_TIME:                            return getMergeTimeMs();
      // These two columns, and the filter and ID cache columns after them, go to getters that
      // return a constant rather than a stored field.
      case MERGE_QUEUE_COUNT:                     return getMergeQueueCount();
      case MERGE_REJECTION_COUNT:                 return getMergeRejectionCount();
      case FILTER_CACHE_MEMORY_SIZE:              return getFilterCacheMemorySizeMb();
      case FILTER_CACHE_EVICTIONS:                return getFilterCacheEvictions();
      case ID_CACHE_MEMORY_SIZE:                  return getIdCacheMemorySizeMb();
      case FIELD_DATA_MEMORY_SIZE:                return getFieldDataMemorySizeMb();
      case FILED_DATA_EVICTIONS:                  return getFieldDataEvictions();
      case FILES_DATA_BREAKER_TRIGGERS:           return getFieldDataBreakerTriggers();
      case SEGMENT_COUNT:                         return getSegmentCount();
      case SEGMENT_MEMORY_SIZE:                   return getSegmentMemorySizeMb();
      case THREAD_COUNT:                          return getThreadCount();
      case THREAD_COUNT_PEAK:                     return getThreadCountPeak();
      case OPEN_FILE_DESCRIPTIORS:                return getOpenFileDescriptors();
      case USED_HEAP_SPACE:                       return getUsedHeapSpaceMb();
      case USED_HEAP_PERCENTAGE:                  return getUsedHeapPercentage();
      case AVAILABLE_HEAP_SPACE:                  return getAvailableHeapSpaceMb();
      case YOUNG_COLLECTION_COUNT:                return getYoungCollectionCount();
      case YOUNG_COLLECTION_TIME:                 return getYoungCollectionTimeMs();
      case YOUNG_SPACE_USED:                      return getYoungSpaceUsedMb();
      case SURVIVOR_SPACE_USED:                   return getSurvivorSpaceUsedMb();
      case TENURED_COLLECTION_COUNT:              return getTenuredCollectionCount();
      case TENURED_COLLECTION_TIME:               return getTenuredCollectionTimeMs();
      case TENURED_SPACE_USED:                    return getTenuredSpaceUsedMb();
      // Reached only by a constant with no case above, giving a null cell in the row while the
      // header still names that column.
      default:                                    return null;
    }
  }

  /**
   * Reads the builder's private fields directly, which the nesting allows, and copies all 43 of
   * them once. Every field is a primitive or an immutable String, so calling setters on the
   * builder after construction leaves this snapshot unchanged. The builder must not be null, or
   * the first field read throws NullPointerException.
   */
  public SearchServerDataMetrics(SearchServerMetricsBuilder searchServerMetricsBuilder) {
    this.nodeUuid = searchServerMetricsBuilder.nodeUuid;
    this.nodeName = searchServerMetricsBuilder.nodeName;
    this.host = searchServerMetricsBuilder.host;
    this.transportAddress = searchServerMetricsBuilder.transportAddress;

    this.documentCount = searchServerMetricsBuilder.documentCount;
    this.deletedDocumentCount = searchServerMetricsBuilder.deletedDocumentCount;
    this.storeDiskSizeMb = searchServerMetricsBuilder.storeDiskSizeMb;
    this.dataPartitionAvailableMb = searchServerMetricsBuilder.dataPartitionAvailableMb;
    this.diskThrottlingTimeMs = searchServerMetricsBuilder.diskThrottlingTimeMs;

    this.activeIndexCount = searchServerMetricsBuilder.activeIndexCount;
    this.indexingCount = searchServerMetricsBuilder.indexingCount;
    this.indexingTimeMs = searchServerMetricsBuilder.indexingTimeMs;
    this.indexingQueueCount = searchServerMetricsBuilder.indexingQueueCount;
    this.indexingRejectionCount = searchServerMetricsBuilder.indexingRejectionCount;
    this.bulkIndexingQueueCount = searchServerMetricsBuilder.bulkIndexingQueueCount;
    this.bulkIndexingRejectionCount = searchServerMetricsBuilder.bulkIndexingRejectionCount;

    this.searchQueryCount = searchServerMetricsBuilder.searchQueryCount;
    this.searchQueryTimeMs = searchServerMetricsBuilder.searchQueryTimeMs;
    this.searchFetchCount = searchServerMetricsBuilder.searchFetchCount;
    this.searchFetchTimeMs = searchServerMetricsBuilder.searchFetchTimeMs;
    this.searchQueueCount = searchServerMetricsBuilder.searchQueueCount;
    this.searchRejectionCount = searchServerMetricsBuilder.searchRejectionCount;

    this.activeMergeCount = searchServerMetricsBuilder.activeMergeCount;
    this.mergeCount = searchServerMetricsBuilder.mergeCount;
    this.mergeTimeMs = searchServerMetricsBuilder.mergeTimeMs;

    this.fieldDataMemorySizeMb = searchServerMetricsBuilder.fieldDataMemorySizeMb;
    this.fieldDataEvictions = searchServerMetricsBuilder.fieldDataEvictions;
    this.fieldDataBreakerTriggers = searchServerMetricsBuilder.fieldDataBreakerTriggers;

    this.segmentCount = searchServerMetricsBuilder.segmentCount;
    this.segmentMemorySizeMb = searchServerMetricsBuilder.segmentMemorySizeMb;

    this.threadCount = searchServerMetricsBuilder.threadCount;
    this.threadCountPeak = searchServerMetricsBuilder.threadCountPeak;
    this.openFileDescriptors = searchServerMetricsBuilder.openFileDescriptors;
    this.usedHeapSpaceMb = searchServerMetricsBuilder.usedHeapSpaceMb;
    this.usedHeapPercentage = searchServerMetricsBuilder.usedHeapPercentage;
    this.availableHeapSpaceMb = searchServerMetricsBuilder.availableHeapSpaceMb;

    this.youngCollectionCount = searchServerMetricsBuilder.youngCollectionCount;
    this.youngCollectionTimeMs = searchServerMetricsBuilder.youngCollectionTimeMs;
    this.youngSpaceUsedMb = searchServerMetricsBuilder.youngSpaceUsedMb;
    this.survivorSpaceUsedMb = searchServerMetricsBuilder.survivorSpaceUsedMb;

    this.tenuredCollectionCount = searchServerMetricsBuilder.tenuredCollectionCount;
    this.tenuredCollectionTimeMs = searchServerMetricsBuilder.tenuredCollectionTimeMs;
    this.tenuredSpaceUsedMb = searchServerMetricsBuilder.tenuredSpaceUsedMb;
  }

  /**
   * The getters below return the stored values. getDataForColumn calls them in column order to
   * build each row.
   */
  public String getNodeUuid() {
    return nodeUuid;
  }

  public String getNodeName() {
    return nodeName;
  }

  public String getHost() {
    return host;
  }

  public String getTransportAddress() {
    return transportAddress;
  }

  public long getDocumentCount() {
    return documentCount;
  }

  public long getDeletedDocumentCount() {
    return deletedDocumentCount;
  }

  public double getStoreDiskSizeMb() {
    return storeDiskSizeMb;
  }

  public double getDataPartitionAvailableMb() {
    return dataPartitionAvailableMb;
  }

  public long getDiskThrottlingTimeMs() {
    return diskThrottlingTimeMs;
  }

  public long getActiveIndexCount() {
    return activeIndexCount;
  }

  public long getIndexingCount() {
    return indexingCount;
  }

  public long getIndexingTimeMs() {
    return indexingTimeMs;
  }

  public long getIndexingQueueCount() {
    return indexingQueueCount;
  }

  public long getIndexingRejectionCount() {
    return indexingRejectionCount;
  }

  public long getBulkIndexingQueueCount() {
    return bulkIndexingQueueCount;
  }

  public long getBulkIndexingRejectionCount() {
    return bulkIndexingRejectionCount;
  }

  public long getSearchQueryCount() {
    return searchQueryCount;
  }

  public long getSearchQueryTimeMs() {
    return searchQueryTimeMs;
  }

  public long getSearchFetchCount() {
    return searchFetchCount;
  }

  public long getSearchFetchTimeMs() {
    return searchFetchTimeMs;
  }

  public long getSearchQueueCount() {
    return searchQueueCount;
  }

  public long getSearchRejectionCount() {
    return searchRejectionCount;
  }

  public long getActiveMergeCount() {
    return activeMergeCount;
  }

  public long getMergeCount() {
    return mergeCount;
  }

  public long getMergeTimeMs() {
    return mergeTimeMs;
  }

  public long getMergeQueueCount() {
    // Not collected; -1 marks the value as unavailable
    return -1;
  }

  public long getMergeRejectionCount() {
    // Not collected; -1 marks the value as unavailable
    return -1;
  }

  /**
   * The int literal -1 widens to the double -1.0 here, so this cell shows as Double -1.0 while the
   * long placeholder columns show Long -1.
   */
  public double getFilterCacheMemorySizeMb() {
    // Not collected; -1 marks the value as unavailable
    return -1;
  }

  public long getFilterCacheEvictions() {
    // Not collected; -1 marks the value as unavailable
    return -1;
  }

  public double getIdCacheMemorySizeMb() {
    // Not collected; -1 marks the value as unavailable
    return -1;
  }

  /**
   * Backs FIELD_DATA_MEMORY_SIZE; FILED_DATA_EVICTIONS and FILES_DATA_BREAKER_TRIGGERS map to the
   * next two getters.
   */
  public double getFieldDataMemorySizeMb() {
    return fieldDataMemorySizeMb;
  }

  public long getFieldDataEvictions() {
    return fieldDataEvictions;
  }

  public long getFieldDataBreakerTriggers() {
    return fieldDataBreakerTriggers;
  }

  public long getSegmentCount() {
    return segmentCount;
  }

  public double getSegmentMemorySizeMb() {
    return segmentMemorySizeMb;
  }

  public long getThreadCount() {
    return threadCount;
  }

  public long getThreadCountPeak() {
    return threadCountPeak;
  }

  /**
   * Backs the OPEN_FILE_DESCRIPTIORS column.
   */
  public long getOpenFileDescriptors() {
    return openFileDescriptors;
  }

  public double getUsedHeapSpaceMb() {
    return usedHeapSpaceMb;
  }

  /**
   * Stored as a whole number, so any fraction must be dropped or rounded before it is passed to
   * the builder.
   */
  public long getUsedHeapPercentage() {
    return usedHeapPercentage;
  }

  public double getAvailableHeapSpaceMb() {
    return availableHeapSpaceMb;
  }

  public long getYoungCollectionCount() {
    return youngCollectionCount;
  }

  public long getYoungCollectionTimeMs() {
    return youngCollectionTimeMs;
  }

  public double getYoungSpaceUsedMb() {
    return youngSpaceUsedMb;
  }

  public double getSurvivorSpaceUsedMb() {
    return survivorSpaceUsedMb;
  }

  public long getTenuredCollectionCount() {
    return tenuredCollectionCount;
  }

  public long getTenuredCollectionTimeMs() {
    return tenuredCollectionTimeMs;
  }

  /**
   * Last column in both the header and the row.
   */
  public double getTenuredSpaceUsedMb() {
    return tenuredSpaceUsedMb;
  }

  /**
   * Mutable holder for every stored value. Call setters in any order, then call
   * buildSearchServerMatrics. It offers no getters, and only SearchServerDataMetrics reads its
   * fields.
   */
  public static class SearchServerMetricsBuilder {

    /**
     * Unset fields keep Java defaults: null for the four strings, 0 for longs and 0.0 for doubles.
     * A value that was never collected therefore looks like a real zero, unlike the -1 that the
     * constant getters report.
     */
    private String nodeUuid;
    private String nodeName;
    private String host;
    private String transportAddress;

    private long   documentCount;
    private long   deletedDocumentCount;
    private double storeDiskSizeMb;
    private double dataPartitionAvailableMb;
    private long   diskThrottlingTimeMs;

    private long   activeIndexCount;
    private long   indexingCount;
    private long   indexingTimeMs;
    private long   indexingQueueCount;
    private long   indexingRejectionCount;
    private long   bulkIndexingQueueCount;
    private long   bulkIndexingRejectionCount;

    private long   searchQueryCount;
    private long   searchQueryTimeMs;
    private long   searchFetchCount;
    private long   searchFetchTimeMs;
    private long   searchQueueCount;
    private long   searchRejectionCount;

    private long   activeMergeCount;
    private long   mergeCount;
    private long   mergeTimeMs;

    private double fieldDataMemorySizeMb;
    private long   fieldDataEvictions;
    private long   fieldDataBreakerTriggers;

    private long   segmentCount;
    private double segmentMemorySizeMb;

    private long   threadCount;
    private long   threadCountPeak;
    private long   openFileDescriptors;
    private double usedHeapSpaceMb;
    private long   usedHeapPercentage;
    private double availableHeapSpaceMb;

    private long   youngCollectionCount;
    private long   youngCollectionTimeMs;
    private double youngSpaceUsedMb;
    private double survivorSpaceUsedMb;

    private long   tenuredCollectionCount;
    private long   tenuredCollectionTimeMs;
    private double tenuredSpaceUsedMb;

    /**
     * Each setter overwrites the earlier value, so calling one twice keeps the last value. None of
     * them validates input, so negative or null values pass straight into the snapshot.
     */
    public void setNodeUuid(String nodeUuid) {
      this.nodeUuid = nodeUuid;
    }

    public void setNodeName(String nodeName) {
      this.nodeName = nodeName;
    }

    public void setHost(String host) {
      this.host = host;
    }

    public void setTransportAddress(String transportAddress) {
      this.transportAddress = transportAddress;
    }

    /**
     * Counts and times arrive as long and are not checked against other fields, for example
     * deletedDocumentCount against documentCount.
     */
    public void setDocumentCount(long documentCount) {
      this.documentCount = documentCount;
    }

    public void setDeletedDocumentCount(long deletedDocumentCount) {
      this.deletedDocumentCount = deletedDocumentCount;
    }

    /**
     * Doubles are kept at full precision, and no formatting to a fixed number of decimals happens
     * here.
     */
    public void setStoreDiskSizeMb(double storeDiskSizeMb) {
      this.storeDiskSizeMb = storeDiskSizeMb;
    }

    public void setDataPartitionAvailableMb(double dataPartitionAvailableMb) {
      this.dataPartitionAvailableMb = dataPartitionAvailableMb;
    }

    public void setDiskThrottlingTimeMs(long diskThrottlingTimeMs) {
      this.diskThrottlingTimeMs = diskThrottlingTimeMs;
    }

    public void setActiveIndexCount(long activeIndexCount) {
      this.activeIndexCount = activeIndexCount;
    }

    public void setIndexingCount(long indexingCount) {
      this.indexingCount = indexingCount;
    }

    public void setIndexingTimeMs(long indexingTimeMs) {
      this.indexingTimeMs = indexingTimeMs;
    }

    public void setIndexingQueueCount(long indexingQueueCount) {
      this.indexingQueueCount = indexingQueueCount;
    }

    public void setIndexingRejectionCount(long indexingRejectionCount) {
      this.indexingRejectionCount = indexingRejectionCount;
    }

    public void setBulkIndexingQueueCount(long bulkIndexingQueueCount) {
      this.bulkIndexingQueueCount = bulkIndexingQueueCount;
    }

    public void setBulkIndexingRejectionCount(long bulkIndexingRejectionCount) {
      this.bulkIndexingRejectionCount = bulkIndexingRejectionCount;
    }

    public void setSearchQueryCount(long searchQueryCount) {
      this.searchQueryCount = searchQueryCount;
    }

    public void setSearchQueryTimeMs(long searchQueryTimeMs) {
      this.searchQueryTimeMs = searchQueryTimeMs;
    }

    public void setSearchFetchCount(long searchFetchCount) {
      this.searchFetchCount = searchFetchCount;
    }

    public void setSearchFetchTimeMs(long searchFetchTimeMs) {
      this.searchFetchTimeMs = searchFetchTimeMs;
    }

    public void setSearchQueueCount(long searchQueueCount) {
      this.searchQueueCount = searchQueueCount;
    }

    public void setSearchRejectionCount(long searchRejectionCount) {
      this.searchRejectionCount = searchRejectionCount;
    }

    public void setActiveMergeCount(long activeMergeCount) {
      this.activeMergeCount = activeMergeCount;
    }

    public void setMergeCount(long mergeCount) {
      this.mergeCount = mergeCount;
    }

    public void setMergeTimeMs(long mergeTimeMs) {
      this.mergeTimeMs = mergeTimeMs;
    }

    /**
     * Fills the only cache-group value that is stored; the filter and ID cache columns have no
     * setter.
     */
    public void setFieldDataMemorySizeMb(double fieldDataMemorySizeMb) {
      this.fieldDataMemorySizeMb = fieldDataMemorySizeMb;
    }

    public void setFieldDataEvictions(long fieldDataEvictions) {
      this.fieldDataEvictions = fieldDataEvictions;
    }

    public void setFieldDataBreakerTriggers(long fieldDataBreakerTriggers) {
      this.fieldDataBreakerTriggers = fieldDataBreakerTriggers;
    }

    public void setSegmentCount(long segmentCount) {
      this.segmentCount = segmentCount;
    }

    public void setSegmentMemorySizeMb(double segmentMemorySizeMb) {
      this.segmentMemorySizeMb = segmentMemorySizeMb;
    }

    public void setThreadCount(long threadCount) {
      this.threadCount = threadCount;
    }

    public void setThreadCountPeak(long threadCountPeak) {
      this.threadCountPeak = threadCountPeak;
    }

    public void setOpenFileDescriptors(long openFileDescriptors) {
      this.openFileDescriptors = openFileDescriptors;
    }

    public void setUsedHeapSpaceMb(double usedHeapSpaceMb) {
      this.usedHeapSpaceMb = usedHeapSpaceMb;
    }

    /**
     * Takes a whole-number percentage with no range check, so values outside 0 to 100 are kept as
     * given.
     */
    public void setUsedHeapPercentage(long usedHeapPercentage) {
      this.usedHeapPercentage = usedHeapPercentage;
    }

    public void setAvailableHeapSpaceMb(double availableHeapSpaceMb) {
      this.availableHeapSpaceMb = availableHeapSpaceMb;
    }

    public void setYoungCollectionCount(long youngCollectionCount) {
      this.youngCollectionCount = youngCollectionCount;
    }

    public void setYoungCollectionTimeMs(long youngCollectionTimeMs) {
      this.youngCollectionTimeMs = youngCollectionTimeMs;
    }

    public void setYoungSpaceUsedMb(double youngSpaceUsedMb) {
      this.youngSpaceUsedMb = youngSpaceUsedMb;
    }

    public void setSurvivorSpaceUsedMb(double survivorSpaceUsedMb) {
      this.survivorSpaceUsedMb = survivorSpaceUsedMb;
    }

    public void setTenuredCollectionCount(long tenuredCollectionCount) {
      this.tenuredCollectionCount = tenuredCollectionCount;
    }

    public void setTenuredCollectionTimeMs(long tenuredCollectionTimeMs) {
      this.tenuredCollectionTimeMs = tenuredCollectionTimeMs;
    }

    /**
     * Sets tenuredSpaceUsedMb, the value reported under TENURED_SPACE_USED, even though this
     * setter name has no Mb suffix.
     */
    public void setTenuredSpaceUsed(double tenuredSpaceUsedMb) {
      this.tenuredSpaceUsedMb = tenuredSpaceUsedMb;
    }

    /**
     * Can be called more than once. Each call copies the builder's current values into a new
     * independent snapshot, so a builder reused between samples gives one snapshot per call.
     */
    public SearchServerDataMetrics buildSearchServerMatrics() {
      return new SearchServerDataMetrics(this);
    }
  }
}
