/*
 * Turns application imports, application deletions and rule executions into product-metric counts
 * keyed by solution. Two JSON resources are read once, when the single instance is first
 * requested: one maps application UUIDs to solution names, and the other maps rule UUIDs to a
 * solution name and a friendly name. Each log method looks its UUID up in these maps and, on a
 * hit, records a formatted key through logProductMetric. UUIDs absent from the maps are silently
 * ignored.
 */
package com.torneno.common.monitoring;

import com.torneno.core.expr.rule.RuleType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.ImmutableList;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Recorder for the solution metrics. Each metric is recorded through the product metrics aggregated data collector
 * when an event occurs which needs to be reported.
 *
 * Metric keys:
 *   solution.<solutionName>.application.import
 *   solution.<solutionName>.application.delete
 *   solution.<solutionName>.rule.<friendlyName>.execute
 *
 * The solution names for applications and rules are read from internal resource files.
 */
public class ServerSolutionMetricsRecorder implements SolutionMetricsRecorder {

  /**
   * Resolved against the class loader root, so the two JSON files must be packaged under this
   * prefix.
   */
  private static final String METRICS_RECORDER_FILES_PATH = "resources/com/torneno/common/monitoring/ServerSolutionMetricsRecorder/";
  private static final List<RuleType> SUPPORTED_RULE_TYPES = ImmutableList.of(
      RuleType.OUTBOUND_INTEGRATION,
      RuleType.INTERFACE,
      RuleType.FREEFORM
  );

  /**
   * Created on the first getInstance call and reused afterwards, so the resource files are never
   * re-read.
   */
  private static ServerSolutionMetricsRecorder instance;
  private final Map<String,String> solutionApplicationUuidMap;
  private final SolutionMetricsMap solutionRuleExecutionMap;

  private ServerSolutionMetricsRecorder() {
    SolutionMetricsRecorderMetricsCollector.Timer loadTimer = SolutionMetricsRecorderMetricsCollector.getInstance().startLoadObjectUuidsTimer();
    ObjectMapper objectMapper = new ObjectMapper();
    try {
      this.solutionRuleExecutionMap = populateMetricsMap(objectMapper, "ruleExecution.json", SolutionMetricsMap.class);
      this.solutionApplicationUuidMap = populateMetricsMap(objectMapper, "applications.json", HashMap.class);
    } finally {
      loadTimer.observeDuration();
    }

  }

  public static ServerSolutionMetricsRecorder getInstance() {
    if (ServerSolutionMetricsRecorder.instance == null) {
      ServerSolutionMetricsRecorder.instance = new ServerSolutionMetricsRecorder();
    }
    return instance;
  }

  /**
   * Reads one resource into the requested type. An IOException from reading or parsing is rethrown
   * as IllegalArgumentException naming the file, which also fails construction of the singleton.
   */
  private <T> T populateMetricsMap(ObjectMapper objectMapper, String fileName, Class<? extends T> valueType) {
    String resourcePath = METRICS_RECORDER_FILES_PATH + fileName;
    try (InputStream resourceAsStream = this.getClass().getClassLoader().getResourceAsStream(resourcePath)) {
      return objectMapper.readValue(resourceAsStream, valueType);
    } catch (IOException e) {
      String errorMessage = String.format("Error occurred reading the internal resource file %s", fileName);
      throw new IllegalArgumentException(errorMessage, e);
    }
  }

  @Override
  public void logSolutionsApplicationImportMetrics(String applicationUuid) {
    String solutionProductMetricsKey = getByApplicationUuid(applicationUuid);
    if (solutionProductMetricsKey != null) {
      logProductMetric(String.format("solution.%s.application.import", solutionProductMetricsKey));
    }
  }

  @Override
  public void logSolutionsApplicationDeleteMetrics(String applicationUuid) {
    String solutionProductMetricsKey = getByApplicationUuid(applicationUuid);
    if (solutionProductMetricsKey != null) {
      logProductMetric(String.format("solution.%s.application.delete", solutionProductMetricsKey));
    }
  }

  @Override
  public void logSolutionsRuleExecutionMetrics(RuleType ruleType, String ruleUuid) {
    // Rule types other than the three listed are dropped before any lookup.
    if(SUPPORTED_RULE_TYPES.contains(ruleType)) {
      SolutionMetricsEntry metricsEntry = solutionRuleExecutionMap.getEntry(ruleUuid);
      if(metricsEntry != null){
        // For example, an entry with solution name sales and friendly name quote yields
        // solution.sales.rule.quote.execute.
        String metricKey = String.format("solution.%s.rule.%s.execute", metricsEntry.getSolutionName(), metricsEntry.getFriendlyName());
        logProductMetric(metricKey);
      }
    }
  }

  /**
   * Every key recorded by this class goes through this method to the aggregated data collector.
   */
  void logProductMetric(String key) {
    ProductMetricsAggregatedDataCollector.recordData(key);
  }

  private String getByApplicationUuid(String applicationUuid) {
    return solutionApplicationUuidMap.get(applicationUuid);
  }

  /**
   * Shape of ruleExecution.json: Jackson fills objectUuidsMap, keyed by rule UUID, through its
   * setter.
   */
  private static final class SolutionMetricsMap {
    private Map<String, SolutionMetricsEntry> objectUuidsMap = new HashMap<>();

    public SolutionMetricsMap setObjectUuidsMap(Map<String, SolutionMetricsEntry> objectUuidsMap) {
      this.objectUuidsMap = objectUuidsMap;
      return this;
    }

    public Map<String, SolutionMetricsEntry> getObjectUuidsMap() {
      return objectUuidsMap;
    }

    public SolutionMetricsEntry getEntry(String uuid) {
      return objectUuidsMap.get(uuid);
    }
  }

  private static final class SolutionMetricsEntry {
    private String solutionName;
    private String friendlyName;

    public SolutionMetricsEntry setFriendlyName(String friendlyName) {
      // Dots separate the segments of the metric key, so a dotted name would blur them. This runs
      // as the JSON is bound, so such a file fails at load time; a null name throws
      // NullPointerException here.
      if(friendlyName.contains(".")){
        throw new IllegalArgumentException("Friendly names should not contain periods");
      }
      this.friendlyName = friendlyName;
      return this;
    }

    public String getFriendlyName() {
      return friendlyName;
    }

    public SolutionMetricsEntry setSolutionName(String solutionName) {
      this.solutionName = solutionName;
      return this;
    }

    public String getSolutionName() {
      return solutionName;
    }
  }

}
