/*
 * Routes each data-store logging record into one summary aggregate and one detail aggregate per
 * key. recordData computes total time, records into the summary, fixes the operation name by type,
 * and builds a "dataStore?entity?operationName" key. That key goes to recordDetailedData, and
 * createNewAggregatedData splits it back into the three identity fields for new entries. The
 * aggregates are static, so every collector instance shares them.
 */
package com.torneno.common.monitoring;

import java.util.concurrent.ConcurrentHashMap;

public class DataStoreAggregatedDataCollector extends AggregatedDataCollector<DataStoreLoggingData, DataStoreAggregatedData, String> {
  private static DataStoreAggregatedData summaryData = new DataStoreAggregatedData("summary", "summary", "summary");
  private static ConcurrentHashMap<String, DataStoreAggregatedData> detailedData = new ConcurrentHashMap<>();

  static final String WRITE_TEXT = "Write to data store";
  static final String VERIFY_TEXT = "Verify data store";
  static final String DELETE_TEXT = "Delete from data store";
  static final String SQL_TEXT = "SQL against data store";
  static final String QUERY_TEXT = "Query from data store";

  private static final String LABEL_SEPARATOR = "?";

  @Override
  public void recordData(DataStoreLoggingData loggingData) {

    // Total time has to be set before the summary records, because
    // DataStoreAggregatedData.recordData reads it.
    long totalTime = loggingData.getPrepareTime() + loggingData.getExecuteTime() + loggingData.getTransformTime();
    loggingData.setTotalTime(totalTime);

    // The summary is recorded before the operation name is rewritten, which does not matter
    // because the summary keeps its own fixed "summary" labels.
    summaryData.recordData(loggingData);

    switch (loggingData.getOperation()) {
    case WRITE: loggingData.setOperationName(WRITE_TEXT); break;
    case VERIFY: loggingData.setOperationName(VERIFY_TEXT); break;
    case DELETE: loggingData.setOperationName(DELETE_TEXT); break;
    case SQL: loggingData.setOperationName(SQL_TEXT); break;
    // Only QUERY keeps a name the caller supplied, falling back to QUERY_TEXT when it is null. The
    // other types always get their fixed text, so they group by type alone.
    case QUERY:
      if (loggingData.getOperationName() == null) {
        loggingData.setOperationName(QUERY_TEXT);
      }
      break;
    }

    String dataStore = loggingData.getDataStore();
    String entity = loggingData.getEntity();
    // Example key: "ds1?orders?Query from data store". A null part becomes the text "null" through
    // string concatenation.
    String label = dataStore + LABEL_SEPARATOR + entity + LABEL_SEPARATOR + loggingData.getOperationName();
    recordDetailedData(label, loggingData);
  }

  @Override
  public DataStoreAggregatedData getSummaryData() {
    return summaryData;
  }

  public ConcurrentHashMap<String, DataStoreAggregatedData> getDetailsData() {
    return detailedData;
  }

  protected ConcurrentHashMap<String, DataStoreAggregatedData> getAndResetDetailsData() {
    ConcurrentHashMap<String, DataStoreAggregatedData> oldDetailedData = detailedData;
    // The map reference is swapped rather than cleared, so anyone holding the result of an earlier
    // getDetailsData keeps the old map.
    detailedData = new ConcurrentHashMap<>();
    return oldDetailedData;
  }

  @Override
  protected DataStoreAggregatedData createNewAggregatedData(String key, DataStoreLoggingData loggingData) {
    // "?" is a regex metacharacter, so it is escaped for split. The three parts are expected to
    // contain no "?" of their own, so the split gives exactly three pieces in order.
    String[] keyParts = key.split("\\" + LABEL_SEPARATOR);
    return new DataStoreAggregatedData(keyParts[0], keyParts[1], keyParts[2]);
  }

}
