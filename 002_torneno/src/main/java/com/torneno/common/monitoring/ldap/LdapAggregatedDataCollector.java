/*
 * Routes each LDAP record to an optional trace log line, to one shared summary aggregate and to an
 * aggregate for its operation. Both aggregates are static, so every collector instance writes to
 * the same data.
 */
package com.torneno.common.monitoring.ldap;

import com.torneno.common.monitoring.AggregatedDataCollector;

import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class LdapAggregatedDataCollector extends AggregatedDataCollector<LdapLoggingData, LdapAggregatedData, String> {

  public static final Logger TRACE_LOG = Logger.getLogger("com.appian.perflogs.ldap-trace");

  private static final LdapAggregatedData summaryData = new LdapAggregatedData();
  private static ConcurrentHashMap<String, LdapAggregatedData> detailedDataMap = new ConcurrentHashMap<>();

  @Override
  public void recordData(LdapLoggingData loggingData) {
    if (TRACE_LOG.isInfoEnabled()) {
      // The trace line is built from the record alone, before the record is counted, and only when
      // the trace logger accepts info.
      TRACE_LOG.info(summaryData.getTraceLine(loggingData));
    }
    summaryData.recordData(loggingData);
    recordDetailedData(loggingData.getOperation(), loggingData);
  }

  @Override
  public LdapAggregatedData getSummaryData() {
    return summaryData;
  }

  @Override
  public ConcurrentHashMap<String, LdapAggregatedData> getDetailsData() {
    return detailedDataMap;
  }

  @Override
  protected ConcurrentHashMap<String, LdapAggregatedData> getAndResetDetailsData() {
    ConcurrentHashMap<String, LdapAggregatedData> oldDetailedDataMap = detailedDataMap;
    // Swaps in an empty map so that later records start a new period, while the caller receives
    // the old map.
    detailedDataMap = new ConcurrentHashMap<>();
    return oldDetailedDataMap;
  }

  @Override
  protected LdapAggregatedData createNewAggregatedData(String key, LdapLoggingData value) {
    // Labels each per-operation aggregate with its key, the operation name, so that details rows
    // carry that name.
    return new LdapAggregatedData(key);
  }
}
