/*
 * Routes each expression evaluation record to a trace log, a shared summary aggregate and a detail
 * aggregate keyed by name and type. Rule evaluations are also sent to the rule execution xray
 * service when that service exists and its feature toggle is on. logDetails swaps out the detail
 * map and writes its rows: APPIAN_FUNCTION and SMART_SERVICE rows go to the appian-functions
 * logger, and FUNCTION and RULE rows go to the expression details logger.
 */
package com.torneno.common.monitoring;

import com.torneno.core.monitoring.ExpressionLoggingData;
import com.torneno.core.monitoring.ExpressionType;
import com.torneno.rules.xray.RuleExecutionInfo;
import com.torneno.rules.xray.RuleExecutionXrayService;
import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.suite.cfg.FeatureToggleConfiguration;
import com.google.common.base.Preconditions;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class ExpressionAggregatedDataCollector extends AggregatedDataCollector<ExpressionLoggingData, ExpressionAggregatedData,
    ExpressionAggregatedDataCollector.Key> {
  private static final Logger LOG = Logger.getLogger(ExpressionAggregatedDataCollector.class);
  static final Logger APPIAN_FUNCTIONS = Logger.getLogger("com.appian.perflogs.appian-functions-details");

  private final ExpressionAggregatedData summaryData;
  /**
   * Not final because getAndResetDetailsData replaces the map; a reference taken earlier from
   * getDetailsData keeps pointing at the old map.
   */
  private ConcurrentHashMap<Key, ExpressionAggregatedData> detailedData = new ConcurrentHashMap<>();
  private final RuleExecutionXrayService xrayService;

  private final SecurityContextProvider securityContextProvider;
  private final FeatureToggleConfiguration ftc;

  /**
   * The security context provider and feature toggles are required, but xrayService may be null,
   * and then recordRule does nothing.
   */
  public ExpressionAggregatedDataCollector(SecurityContextProvider securityContextProvider, RuleExecutionXrayService xrayService,FeatureToggleConfiguration ftc) {
    if (securityContextProvider==null) {
      throw new NullPointerException();
    }
    this.securityContextProvider = securityContextProvider;
    summaryData = new ExpressionAggregatedData(securityContextProvider);
    this.xrayService = xrayService;
    this.ftc = Preconditions.checkNotNull(ftc);
  }

  /** Records the data for a single function invocation.  This is the main public method. */
  public void recordData(ExpressionLoggingData exprLoggingData) {
    Logger traceLogger = AggregatedDataCollectorType.EXPRESSION.getTraceLogger();
    // summaryData is used here only to format the row, because getTraceLine reads the record and
    // the provider, not the aggregates. The row is built only when trace info logging is on.
    if(traceLogger.isInfoEnabled()) {
      traceLogger.info(summaryData.getTraceLine(exprLoggingData));
    }

    // Aggregate the metrics as well
    summaryData.recordData(exprLoggingData);

    // Update the details and calls for the specific function/rule.
    String name = exprLoggingData.getName();
    ExpressionType type = exprLoggingData.getType();
    // Key throws NullPointerException for a null name or type. By then the record has already been
    // added to the summary.
    Key key = new Key(name, type);
    recordDetailedData(key, exprLoggingData);

    if(type == ExpressionType.RULE) {
      recordRule(exprLoggingData);
    }
  }

  private void recordRule(ExpressionLoggingData exprLoggingData) {
    // Tracking needs both a service and the toggle; either one missing returns before the uuid is
    // checked.
    if (xrayService == null || !ftc.useElasticSearchForRuleEvaluationTracking()) {
      // rule execution tracking is unavailable or turned off
      return;
    }
    String ruleUuid = exprLoggingData.getRuleUuid();
    String ruleName = exprLoggingData.getName();

    if (ruleUuid == null) {
      LOG.warn("recordRule() was passed a null ruleUuid for rule with name: " + ruleName);
      return;
    }

    long durationMs = exprLoggingData.getTotalTime();
    // The recorded time is when the record is collected, not when the rule started running.
    long now = System.currentTimeMillis();
    // When there is no current user, the record still goes out, under the fixed name
    // "USER.UNAVAILABLE".
    String username = exprLoggingData.getCurrentUser().orElse("USER.UNAVAILABLE");

    xrayService.recordExecution(new RuleExecutionInfo(ruleUuid, ruleName, username, now, durationMs));
  }

  @Override
  public ExpressionAggregatedData getSummaryData() {
    return summaryData;
  }

  public ConcurrentHashMap<Key, ExpressionAggregatedData> getDetailsData() {
    return detailedData;
  }

  /**
   * Retrieves and clears the detailed data stored by this object.
   */
  protected ConcurrentHashMap<Key, ExpressionAggregatedData> getAndResetDetailsData() {
    ConcurrentHashMap<Key, ExpressionAggregatedData> oldDetailedData = detailedData;
    // Records collected after this point go into the new map, and the caller gets the old one to
    // log.
    detailedData = new ConcurrentHashMap<Key, ExpressionAggregatedData>();
    return oldDetailedData;
  }

  @Override
  protected ExpressionAggregatedData createNewAggregatedData(Key key, ExpressionLoggingData loggingData) {
    return new ExpressionAggregatedData(key.name, key.type, this.securityContextProvider);
  }

  /**
   * Logs and clears all details data stored by this object.
   */
  void logDetails() throws Exception {
    ConcurrentHashMap<Key, ExpressionAggregatedData> detailsData = getAndResetDetailsData();
    if(detailsData == null) {
      return;
    }
    // system vs customer functions
    ConcurrentHashMap<Key, ExpressionAggregatedData> systemData = new ConcurrentHashMap<Key, ExpressionAggregatedData>();
    ConcurrentHashMap<Key, ExpressionAggregatedData> customerData = new ConcurrentHashMap<Key, ExpressionAggregatedData>();
    for(Key key: detailsData.keySet()) {
      // Only these four types are copied; a key of any other type is dropped when the map is
      // swapped out.
      switch (key.type) {
        case APPIAN_FUNCTION:
        case SMART_SERVICE:
          systemData.put(key, detailsData.get(key));
          break;
        case FUNCTION:
        case RULE:
          customerData.put(key, detailsData.get(key));
          break;
        default:
          break;
      }
    }
    // Both groups use the LOW_CODE_PLATFORM environment and differ only in their target logger.
    for(List<Object> detail: AggregatedData.getAndResetDetails(systemData.values(), Environment.LOW_CODE_PLATFORM)) {
      APPIAN_FUNCTIONS.info(detail);
    }
    for(List<Object> detail: AggregatedData.getAndResetDetails(customerData.values(), Environment.LOW_CODE_PLATFORM)) {
      AggregatedDataCollectorType.EXPRESSION.getDetailsLogger().info(detail);
    }
  }

  /**
   * Simple key for storing detailed data.
   */
  static class Key {
    private final ExpressionType type;
    private final String name;
    private final int hashCode;

    public Key(String name, ExpressionType type) {
      if(type == null) {
        throw new NullPointerException();
      }
      if(name == null) {
        throw new NullPointerException();
      }
      this.type = type;
      this.name = name;
      // Both fields are final and checked for null, so the hash can be worked out once; it mixes
      // type and name.
      this.hashCode = 19 * type.hashCode() + 53 * name.hashCode();
    }

    @Override
    public int hashCode() {
      return this.hashCode;
    }

    @Override
    public boolean equals(Object obj) {
      if(this == obj) {
        return true;
      }

      if(obj == null || this.getClass() != obj.getClass()) {
        return false;
      }

      Key other = (Key)obj;
      // Compares type and name, the same fields as the hash, so equal keys always hash alike.
      if(!this.type.equals(other.type)) {
        return false;
      }

      return this.name.equals(other.name);
    }

    /**
     * Returns a String representation that is useful for debugging.
     */
    @Override
    public String toString() {
      return type + "." + name;
    }
  }
}
