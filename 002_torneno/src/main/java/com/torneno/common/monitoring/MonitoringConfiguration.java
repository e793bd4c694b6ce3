/*
 * Turns named monitoring settings into typed values. Each getter passes one setting key and a
 * fallback to a lookup inherited from AbstractConfiguration. Most getters read a period through
 * getDuration with Duration.SECOND and a fallback in milliseconds, so the constants below are the
 * values those lookups fall back to. The rest read positive counts, booleans, a string, a plain
 * long, an int port and an enum. Two getters take the key from the caller and share only the
 * fallback. The class declares only static constants, so any other state is whatever the
 * superclass holds.
 */
package com.torneno.common.monitoring;

import com.torneno.common.config.AbstractConfiguration;
import com.atlassian.core.util.DateUtils.Duration;

import java.util.concurrent.TimeUnit;

/**
 * DEFAULT_SAMPLING_PERIOD_MS is used below but not declared in this class, so it comes from a
 * supertype.
 */
public class MonitoringConfiguration extends AbstractConfiguration implements MonitoringProperties{

  /**
   * Shared fallback of 43,200,000 ms (12 hours) for most METRICS_PERIOD getters; changing it moves
   * all of them at once.
   */
  private static final long DEFAULT_METRICS_PERIOD_MS = TimeUnit.HOURS.toMillis(12);
  /**
   * 30 minutes is 1,800,000 ms; the getter that reads it returns double, so the long default
   * reaches callers as 1,800,000.0.
   */
  private static final long DEFAULT_DEPLOYMENT_CURRENT_PROCESSING_TIME_HIGH_WATER_MARK_MS = TimeUnit.MINUTES.toMillis(30);
  /**
   * Fallback count passed to getPositiveInt by getDeploymentCountHighWaterMark.
   */
  private static final int DEFAULT_DEPLOYMENT_COUNT_HIGH_WATER_MARK = 10;
  /**
   * 3 seconds is 3,000 ms, returned as 3,000.0 by the double-typed getter that uses it.
   */
  private static final long DEFAULT_DEPENDENCY_CALCULATION_CURRENT_PROCESSING_TIME_HIGH_WATER_MARK_MS = TimeUnit.SECONDS
      .toMillis(3);
  private static final int DEFAULT_DEPENDENCY_CALCULATION_COUNT_HIGH_WATER_MARK = 100;
  /**
   * 5 minutes is 300,000 ms. Besides getSummaryPeriodMs, the system, web API summary and data
   * source pool getters also fall back to it.
   */
  private static final long DEFAULT_SUMMARY_PERIOD_MS = TimeUnit.MINUTES.toMillis(5);
  /**
   * 1 hour is 3,600,000 ms, shared by getDetailsPeriodMs and getWebApiDetailsPeriodMs.
   */
  private static final long DEFAULT_DETAILS_PERIOD_MS = TimeUnit.HOURS.toMillis(1);
  private static final long DEFAULT_SEARCH_SERVER_PERIOD_MS = TimeUnit.MINUTES.toMillis(5);
  /**
   * 7 days is 604,800,000 ms. Several weekly constants hold the same value but are kept apart, so
   * each setting can change without touching the others.
   */
  private static final long DEFAULT_MARIADB_INCOMPATIBILITY_PERIOD_MS = TimeUnit.DAYS.toMillis(7);
  /**
   * 14 days is 1,209,600,000 ms, the longest fallback here.
   */
  private static final long DEFAULT_JPA_ANNOTATION_METRICS_PERIOD_MS = TimeUnit.DAYS.toMillis(14);
  private static final long DEFAULT_DATA_SERVER_CLIENT_PERIOD_MS = TimeUnit.MINUTES.toMillis(5);
  /**
   * 24 hours is 86,400,000 ms; the other 24-hour constants below each serve a single getter.
   */
  private static final long DEFAULT_DATA_SERVER_METRICS_PERIOD_MS = TimeUnit.HOURS.toMillis(24);
  private static final long DEFAULT_ENGINE_CLIENT_PERIOD_MS = TimeUnit.MINUTES.toMillis(5);
  private static final long DEFAULT_TYPES_OUTDATED_REFS_PERIOD_MS = TimeUnit.HOURS.toMillis(12);
  private static final long DEFAULT_DATA_SOURCE_METRICS_PERIOD_MS = TimeUnit.HOURS.toMillis(24);
  private static final long DEFAULT_DATA_STORE_VALIDATION_METRICS_PERIOD_MS = TimeUnit.DAYS.toMillis(7);
  private static final long DEFAULT_RULE_METRICS_PERIOD_MS = TimeUnit.DAYS.toMillis(7);
  private static final long DEFAULT_LOCALE_METRICS_PERIOD_MS = TimeUnit.DAYS.toMillis(7);
  private static final long DEFAULT_HEALTH_CHECK_METRICS_PERIOD_MS = TimeUnit.HOURS.toMillis(24);
  private static final long DEFAULT_PLUGIN_DEPLOYMENT_METRICS_PERIOD_MS = TimeUnit.HOURS.toMillis(24);
  private static final long DEFAULT_APP_MARKET_PLUGINS_USAGE_METRICS_PERIOD_MS = TimeUnit.HOURS.toMillis(24);
  private static final long DEFAULT_TYPEFACE_METRICS_PERIOD_MS = TimeUnit.HOURS.toMillis(24);
  private static final long DEFAULT_BRANDING_METRICS_PERIOD_MS = TimeUnit.HOURS.toMillis(24);
  private static final long DEFAULT_PERMISSION_METRICS_PERIOD_MS = TimeUnit.HOURS.toMillis(24);
  private static final long DEFAULT_PHPMYADMIN_AUTH_METRICS_PERIOD_MS = TimeUnit.DAYS.toMillis(7);
  /**
   * Fallback batch size handed to getPositiveInt, unlike the duration fallbacks, which are
   * milliseconds.
   */
  private static final int DEFAULT_TEST_DATA_METRICS_BATCH_SIZE = 100;
  /**
   * Passed to getInt rather than getPositiveInt, so this value goes through a different lookup
   * from the counts.
   */
  private static final int DEFAULT_METRICS_PORT = 8079;
  private static final long DEFAULT_PACKAGE_CLEANUP_CURRENT_PROCESSING_TIME_HIGH_WATER_MARK_MS = TimeUnit.SECONDS
      .toMillis(3);
  private static final int DEFAULT_PACKAGE_CLEANUP_COUNT_HIGH_WATER_MARK = 100;
  /**
   * 20 seconds is 20,000 ms, larger than the 3,000 ms used for package cleanup and dependency
   * calculation.
   */
  private static final long DEFAULT_OBJECT_DELETION_CURRENT_PROCESSING_TIME_HIGH_WATER_MARK_MS = TimeUnit.SECONDS
      .toMillis(20);
  private static final int DEFAULT_OBJECT_DELETION_COUNT_HIGH_WATER_MARK = 100;
  /**
   * Lacks the DEFAULT_ prefix but serves the same role as the other fallbacks: 30 seconds, or
   * 30,000 ms.
   */
  private static final long QUICK_ACCESS_CURRENT_PROCESSING_TIME_HIGH_WATER_MARK_MS = TimeUnit.SECONDS.toMillis(30);
  private static final int QUICK_ACCESS_COUNT_HIGH_WATER_MARK = 100;
  /**
   * The only setting key held in a constant; every other key is an inline literal at its getter.
   */
  private static final String PROP_RDBMS_SLOW_QUERY_THRESHOLD_MS = "rdbms.SLOW_QUERY_THRESHOLD_MS";

  /**
   * Uses the resource bundle name "conf.monitoring"; callers needing another bundle use the
   * one-argument constructor.
   */
  public MonitoringConfiguration() {
    this("conf.monitoring");
  }

  /**
   * The bundle name and the flag true go straight to AbstractConfiguration, which owns the lookup
   * every getter relies on.
   */
  public MonitoringConfiguration(String resourceBundle){
    super(resourceBundle, true);
  }

  /**
   * Shares its fallback with getSamplingPeriodMs but reads "timer.PERIOD" instead of
   * "system.SAMPLING_PERIOD", so the two can be configured to differ.
   */
  public long getAggregationThreadPeriodMs() {
    return getDuration("timer.PERIOD", Duration.SECOND, DEFAULT_SAMPLING_PERIOD_MS);
  }

  /**
   * The caller supplies the key, so one method serves any summary setting; only the 300,000 ms
   * fallback is fixed.
   */
  public long getSummaryPeriodMs(String key) {
    return getDuration(key, Duration.SECOND, DEFAULT_SUMMARY_PERIOD_MS);
  }

  /**
   * Like getSummaryPeriodMs but with the 3,600,000 ms fallback; the key again comes from the
   * caller.
   */
  public long getDetailsPeriodMs(String key) {
    return getDuration(key, Duration.SECOND, DEFAULT_DETAILS_PERIOD_MS);
  }

  public long getRecordsMetricsPeriodMs() {
    return getDuration("records.METRICS_PERIOD", Duration.SECOND, DEFAULT_METRICS_PERIOD_MS);
  }

  public long getRecordTypeVersionsMetricsPeriodMs() {
    return getDuration("recordType_localVersions.METRICS_PERIOD", Duration.SECOND, DEFAULT_METRICS_PERIOD_MS);
  }

  public long getTempoReportsMetricsPeriodMs() {
    return getDuration("tempo_reports.METRICS_PERIOD", Duration.SECOND, DEFAULT_METRICS_PERIOD_MS);
  }

  /**
   * Falls back to the 5-minute summary period (300,000 ms), not the 12-hour period most other
   * METRICS_PERIOD getters use.
   */
  public long getSystemMetricsPeriodMs() {
    return getDuration("system.METRICS_PERIOD", Duration.SECOND, DEFAULT_SUMMARY_PERIOD_MS);
  }

  public long getSamplingPeriodMs() {
    return getDuration("system.SAMPLING_PERIOD", Duration.SECOND, DEFAULT_SAMPLING_PERIOD_MS);
  }

  public long getNewsMetricsPeriodMs() {
    return getDuration("news.METRICS_PERIOD", Duration.SECOND, DEFAULT_METRICS_PERIOD_MS);
  }

  public long getExecutionMetricsPeriodMs() {
    return getDuration("execution.METRICS_PERIOD", Duration.SECOND, DEFAULT_METRICS_PERIOD_MS);
  }

  public long getProcessMemoryMetricsPeriodMs() {
    return getDuration("process_memory.METRICS_PERIOD", Duration.SECOND, DEFAULT_METRICS_PERIOD_MS);
  }

  /**
   * Fallback written inline as one day, 86,400,000 ms, rather than through a named constant.
   */
  public long getProcessModelMemoryQueryMetricsPeriodMs() {
    return getDuration("process_model_memory_query.METRICS_PERIOD", Duration.SECOND, TimeUnit.DAYS.toMillis(1));
  }

  /**
   * Despite lacking the Ms suffix, it returns a millisecond period through the same getDuration
   * call, with the same one-day fallback as the getter above.
   */
  public long getProcessModelMemoryStatsMetrics() {
    return getDuration("process_model_memory_stats.METRICS_PERIOD", Duration.SECOND, TimeUnit.DAYS.toMillis(1));
  }

  public long getModelMetricsPeriodMs() {
    return getDuration("model.METRICS_PERIOD", Duration.SECOND, DEFAULT_METRICS_PERIOD_MS);
  }

  public long getContentMetricsPeriodMs() {
    return getDuration("content.METRICS_PERIOD", Duration.SECOND, DEFAULT_METRICS_PERIOD_MS);
  }

  public long getLocaleMetricsPeriodMs() {
    return getDuration("locales.METRICS_PERIOD", Duration.SECOND, DEFAULT_LOCALE_METRICS_PERIOD_MS);
  }

  public long getPhpMyAdminAuthMetricsPeriodMs() {
    return getDuration("phpmyadmin.auth.METRICS_PERIOD", Duration.SECOND, DEFAULT_PHPMYADMIN_AUTH_METRICS_PERIOD_MS);
  }

  public long getRuleMetricsPeriodMs() {
    return getDuration("rules.METRICS_PERIOD", Duration.SECOND, DEFAULT_RULE_METRICS_PERIOD_MS);
  }

  public long getTypeMetricsPeriodMs() {
    return getDuration("types.METRICS_PERIOD", Duration.SECOND, DEFAULT_METRICS_PERIOD_MS);
  }

  public long getCacheMetricsPeriodMs() {
    return getDuration("cache.METRICS_PERIOD", Duration.SECOND, DEFAULT_METRICS_PERIOD_MS);
  }

  public long getDiskUsageMetricsPeriodMs() {
    return getDuration("disk_usage.METRICS_PERIOD", Duration.SECOND, DEFAULT_METRICS_PERIOD_MS);
  }

  public long getSearchServerMetricsPeriodMs() {
    return getDuration("search_server.METRICS_PERIOD", Duration.SECOND, DEFAULT_SEARCH_SERVER_PERIOD_MS);
  }

  public long getQueryNodeMariaDBIncompatibilityMetricsPeriodMs() {
    return getDuration("mariadb_incompatibility.METRICS_PERIOD", Duration.SECOND, DEFAULT_MARIADB_INCOMPATIBILITY_PERIOD_MS);
  }

  public long getJpaAnnotationMetricsPeriodMs() {
    return getDuration("jpa_annotation_metrics.METRICS_PERIOD", Duration.SECOND, DEFAULT_JPA_ANNOTATION_METRICS_PERIOD_MS);
  }

  /**
   * Verbose mode stays off unless "jpa_annotation_metrics.verbose" is set.
   */
  public boolean isJpaAnnotationMetricsVerboseMode() {
    return getBoolean("jpa_annotation_metrics.verbose", false);
  }

  public long getDataServerClientMetricsPeriodMs() {
    return getDuration("data_server_client.METRICS_PERIOD", Duration.SECOND, DEFAULT_DATA_SERVER_CLIENT_PERIOD_MS);
  }

  public long getDataServerProductMetricsPeriodMs() {
    return getDuration("data_server.METRICS_PERIOD", Duration.SECOND, DEFAULT_DATA_SERVER_METRICS_PERIOD_MS);
  }

  public long getEngineClientMetricsPeriodMs() {
    return getDuration("engine_client.METRICS_PERIOD", Duration.SECOND, DEFAULT_ENGINE_CLIENT_PERIOD_MS);
  }

  public long getWebApiMetricsPeriodsMs() {
    return getDuration("web_apis.METRICS_PERIOD", Duration.SECOND, DEFAULT_METRICS_PERIOD_MS);
  }

  /**
   * Fixed key "web_api.SUMMARY_PERIOD" with the same fallback that getSummaryPeriodMs uses for
   * caller-chosen keys.
   */
  public long getWebApiSummaryPeriodMs() {
    return getDuration("web_api.SUMMARY_PERIOD", Duration.SECOND, DEFAULT_SUMMARY_PERIOD_MS);
  }

  /**
   * Fixed-key counterpart of getDetailsPeriodMs with the same 3,600,000 ms fallback.
   */
  public long getWebApiDetailsPeriodMs() {
    return getDuration("web_api.DETAILS_PERIOD", Duration.SECOND, DEFAULT_DETAILS_PERIOD_MS);
  }

  public long getAdminConsoleMetricsPeriodsMs() {
    return getDuration("admin_console.METRICS_PERIOD", Duration.SECOND, DEFAULT_METRICS_PERIOD_MS);
  }

  public long getTestDataUsageMetricsPeriodMs() {
    return getDuration("test_data_metrics.METRICS_PERIOD", Duration.SECOND, DEFAULT_METRICS_PERIOD_MS);
  }

  /**
   * Read through getPositiveInt and not getDuration, since this is a count of items, not a time.
   */
  public int getTestDataUsageMetricsBatchSize() {
    return getPositiveInt("test_data_metrics.BATCH_SIZE", DEFAULT_TEST_DATA_METRICS_BATCH_SIZE);
  }

  public long getActionMetricsPeriodMs() {
    return getDuration("action.METRICS_PERIOD", Duration.SECOND, DEFAULT_METRICS_PERIOD_MS);
  }

  public long getTypesOutdatedRefsMs() {
    return getDuration("types_outdated_refs.METRICS_PERIOD", Duration.SECOND, DEFAULT_TYPES_OUTDATED_REFS_PERIOD_MS);
  }

  public long getSitesMetricsPeriodMs() {
    return getDuration("sites.METRICS_PERIOD", Duration.SECOND, DEFAULT_METRICS_PERIOD_MS);
  }

  public long getPushNotificationsMetricsPeriodMs() {
    return getDuration("push_notifications.METRICS_PERIOD", Duration.SECOND, DEFAULT_METRICS_PERIOD_MS);
  }

  public long getUserMetricsPeriodMs() {
    return getDuration("users.METRICS_PERIOD", Duration.SECOND, DEFAULT_METRICS_PERIOD_MS);
  }

  public long getUserFilterMetricsPeriodMs() {
    return getDuration("user_filters.METRICS_PERIOD", Duration.SECOND, DEFAULT_METRICS_PERIOD_MS);
  }

  public long getUserSettingsMetricsPeriodMs() {
    return getDuration("user_settings.METRICS_PERIOD", Duration.SECOND, DEFAULT_METRICS_PERIOD_MS);
  }

  public long getQuickAppsMetricsPeriodMs() {
    return getDuration("quick_apps.METRICS_PERIOD", Duration.SECOND, DEFAULT_METRICS_PERIOD_MS);
  }

  public long getDecisionsMetricsPeriodMs() {
    return getDuration("decisions.METRICS_PERIOD", Duration.SECOND, DEFAULT_METRICS_PERIOD_MS);
  }

  public long getFileExtensionMetricsPeriodMs() {
    return getDuration("file_extension_blocking.METRICS_PERIOD", Duration.SECOND, DEFAULT_METRICS_PERIOD_MS);
  }

  public long getConnectedSystemMetricsPeriodMs() {
    return getDuration("connectedsystems.METRICS_PERIOD", Duration.SECOND, DEFAULT_METRICS_PERIOD_MS);
  }

  public long getIntegrationMetricsPeriodMs() {
    return getDuration("integrations.METRICS_PERIOD", Duration.SECOND, DEFAULT_METRICS_PERIOD_MS);
  }

  public long getDesignObjectVersionMetricsPeriodMs() {
    return getDuration("design_object_version.METRICS_PERIOD", Duration.SECOND, DEFAULT_METRICS_PERIOD_MS);
  }

  public long getPatchMetricsPeriodMs() {
    return getDuration("patch.METRICS_PERIOD", Duration.SECOND, DEFAULT_METRICS_PERIOD_MS);
  }

  public long getPackageMetricsPeriodMs() {
    return getDuration("package.METRICS_PERIOD", Duration.SECOND, DEFAULT_METRICS_PERIOD_MS);
  }

  public long getGroupMetricsPeriodMs() {
    return getDuration("groups.METRICS_PERIOD", Duration.SECOND, DEFAULT_METRICS_PERIOD_MS);
  }

  public long getConnectedEnvironmentsMetricsPeriodMs() {
    return getDuration("connectedEnvironments.METRICS_PERIOD", Duration.SECOND, DEFAULT_METRICS_PERIOD_MS);
  }

  public long getApiKeyMetricsPeriodMs() {
    return getDuration("apiKeys.METRICS_PERIOD", Duration.SECOND, DEFAULT_METRICS_PERIOD_MS);

  }

  public long getSslCertMetricsPeriodMs() {
    return getDuration("sslCerts.METRICS_PERIOD", Duration.SECOND, DEFAULT_METRICS_PERIOD_MS);
  }

  public long getApplicationDocumentationMetricsPeriodMs() {
    return getDuration("applicationDocumentation.METRICS_PERIOD", Duration.SECOND, DEFAULT_METRICS_PERIOD_MS);
  }

  /**
   * getDuration's long result is widened to double here, so the 1,800,000 ms fallback is returned
   * as 1,800,000.0.
   */
  public double getDeploymentCurrentProcessingTimeHighWaterMarkMs() {
    return getDuration("deployment.highWaterMark.CURRENT_PROCESSING_TIME_SECONDS", Duration.SECOND, DEFAULT_DEPLOYMENT_CURRENT_PROCESSING_TIME_HIGH_WATER_MARK_MS);
  }


  /**
   * getPositiveInt's int result is widened to the long return type; with nothing set, the fallback
   * is 10.
   */
  public long getDeploymentCountHighWaterMark() {
    return getPositiveInt("deployment.highWaterMark.COUNT", DEFAULT_DEPLOYMENT_COUNT_HIGH_WATER_MARK);
  }

  /**
   * Fallback count is 100, widened from int to long on return.
   */
  public long getDefaultDependencyCalculationCountHighWaterMark() {
    return getPositiveInt("dependencyCalculation.highWaterMark.COUNT", DEFAULT_DEPENDENCY_CALCULATION_COUNT_HIGH_WATER_MARK);
  }

  /**
   * Returns double like the other processing-time marks; the fallback is 3,000.0 ms.
   */
  public double getDependencyCalculationCurrentProcessingTimeHighWaterMarkMs() {
    return getDuration("dependencyCalculation.highWaterMark.CURRENT_PROCESSING_TIME_PERIOD", Duration.SECOND, DEFAULT_DEPENDENCY_CALCULATION_CURRENT_PROCESSING_TIME_HIGH_WATER_MARK_MS);
  }

  public long getHealthCheckMetricsPeriodMs(){
    return getDuration("health_check.METRICS_PERIOD", Duration.SECOND, DEFAULT_HEALTH_CHECK_METRICS_PERIOD_MS);
  }

  public long getPluginDeploymentMetricsPeriodMs() {
      return getDuration("deployment.plugin.METRICS_PERIOD", Duration.SECOND, DEFAULT_PLUGIN_DEPLOYMENT_METRICS_PERIOD_MS);
  }

  public long getAppMarketPluginsUsageMetricsPeriodMs() {
    return getDuration("appMarket.plugin.usage.METRICS_PERIOD", Duration.SECOND, DEFAULT_APP_MARKET_PLUGINS_USAGE_METRICS_PERIOD_MS);
  }

  public long getTypefaceMetricsPeriodMs() {
    return getDuration("typeface.METRICS_PERIOD", Duration.SECOND, DEFAULT_TYPEFACE_METRICS_PERIOD_MS);
  }

  public long getAdminBrandingMetricsPeriodMs() {
    return getDuration("admin_branding.METRICS_PERIOD", Duration.SECOND, DEFAULT_BRANDING_METRICS_PERIOD_MS);
  }

  public long getAdminPermissionMetricsPeriodMs() {
    return getDuration("admin_permission.METRICS_PERIOD", Duration.SECOND, DEFAULT_PERMISSION_METRICS_PERIOD_MS);
  }

  public long getDesignGuidanceMetricsPeriodMs() {
    return getDuration("design_guidance.METRICS_PERIOD", Duration.SECOND, DEFAULT_METRICS_PERIOD_MS);
  }

  public long getDesignGuidanceFindingMetricsPeriodMs() {
    return getDuration("design_guidance_finding.METRICS_PERIOD", Duration.SECOND, DEFAULT_METRICS_PERIOD_MS);
  }

  public long getDesignGuidanceObjectTypeMetricsPeriodMs() {
    return getDuration("design_guidance_object_type.METRICS_PERIOD", Duration.SECOND, DEFAULT_METRICS_PERIOD_MS);
  }

  public long getOAuthClientsMetricsPeriodMs(){
    return getDuration("oauth_clients.METRICS_PERIOD", Duration.SECOND, DEFAULT_METRICS_PERIOD_MS);
  }

  /**
   * Count mark for package cleanup, with a fallback of 100, widened to long.
   */
  public long getDefaultPackageCleanupCalculationCountHighWaterMark() {
    return getPositiveInt("packageCleanup.highWaterMark.COUNT", DEFAULT_PACKAGE_CLEANUP_COUNT_HIGH_WATER_MARK);
  }

  /**
   * Fallback 3,000.0 ms, the same value as dependency calculation but from its own constant and
   * key.
   */
  public double getPackageCleanupCurrentProcessingTimeHighWaterMarkMs() {
    return getDuration("packageCleanup.highWaterMark.CURRENT_PROCESSING_TIME_PERIOD", Duration.SECOND, DEFAULT_PACKAGE_CLEANUP_CURRENT_PROCESSING_TIME_HIGH_WATER_MARK_MS);
  }

  /**
   * Count mark for object deletion, with a fallback of 100.
   */
  public long getObjectDeletionCalculationCountHighWaterMark() {
    return getPositiveInt("objectDeletion.highWaterMark.COUNT", DEFAULT_OBJECT_DELETION_COUNT_HIGH_WATER_MARK);
  }

  /**
   * Fallback 20,000.0 ms, widened from the long constant.
   */
  public double getObjectDeletionCurrentProcessingTimeHighWaterMarkMs(){
    return getDuration("objectDeletion.highWaterMark.CURRENT_PROCESSING_TIME_PERIOD", Duration.SECOND, DEFAULT_OBJECT_DELETION_CURRENT_PROCESSING_TIME_HIGH_WATER_MARK_MS);
  }

  /**
   * Uses QUICK_ACCESS_COUNT_HIGH_WATER_MARK, 100, as its fallback.
   */
  public long getQuickAccessObjectInteractionCountHighWaterMark() {
    return getPositiveInt("quickAccess.highWaterMark.COUNT", QUICK_ACCESS_COUNT_HIGH_WATER_MARK);
  }

  /**
   * Fallback 30,000.0 ms, the largest of the processing-time marks apart from deployment.
   */
  public double getQuickAccessObjectInteractionCurrentProcessingTimeHighWaterMarkMs() {
    return getDuration("quickAccess.highWaterMark.CURRENT_PROCESSING_TIME_PERIOD", Duration.SECOND, QUICK_ACCESS_CURRENT_PROCESSING_TIME_HIGH_WATER_MARK_MS);
  }

  /**
   * Capture stays off unless "sail.captureSystemRulesMetrics" is set.
   */
  public boolean captureSystemRulesMetrics() {
    return getBoolean("sail.captureSystemRulesMetrics", false);
  }

  /**
   * Returns the configured text as is, with "OFF" as the fallback; this method neither parses nor
   * checks the level.
   */
  public String clientSideLoggingLevel() { return getString("client.logging.level", "OFF"); }

  public long getDataSourceMetricsPeriodMs() {
    return getDuration("datasources.METRICS_PERIOD", Duration.SECOND, DEFAULT_DATA_SOURCE_METRICS_PERIOD_MS);
  }

  public long getDataStoreValidationMetricsPeriodMs() {
    return getDuration("datastore.validation.METRICS_PERIOD", Duration.SECOND, DEFAULT_DATA_STORE_VALIDATION_METRICS_PERIOD_MS);
  }

  /**
   * Uses the 5-minute summary fallback, not the 24-hour data source fallback used just above.
   */
  public long getDataSourcePoolMetricsPeriodMs() {
    return getDuration("datasource.pool.METRICS_PERIOD", Duration.SECOND, DEFAULT_SUMMARY_PERIOD_MS);
  }
  public long getScsMetricsPeriodMs() {
    return getDuration("scs.METRICS_PERIOD", Duration.SECOND, DEFAULT_METRICS_PERIOD_MS);
  }

  public long getSolutionsMetricsPeriodMs() {
    return getDuration("solutions.METRICS_PERIOD", Duration.SECOND, DEFAULT_METRICS_PERIOD_MS);
  }

  /**
   * Unlike the period getters, it reads through getLong with no Duration unit, and its 3,000 ms
   * fallback is a literal rather than a named constant.
   */
  public long getSlowQueryThresholdMs() {
    return getLong(PROP_RDBMS_SLOW_QUERY_THRESHOLD_MS, 3000);
  }

  public long getPortalsMetricsPeriodMs() {
    return getDuration("portals.METRICS_PERIOD", Duration.SECOND, DEFAULT_METRICS_PERIOD_MS);
  }

  public long getPortalsGoldenSignalMetricsPeriodMs() {
    return getDuration("portals_golden_signals.METRICS_PERIOD", Duration.SECOND, DEFAULT_METRICS_PERIOD_MS);
  }

  public long getDesignLibraryMetricsPeriodMs() {
    return getDuration("design_library.METRICS_PERIOD", Duration.SECOND, DEFAULT_METRICS_PERIOD_MS);
  }

  /**
   * The port of the separate metrics listener ({@link AppianMetricsListener}); 0 takes a free port.
   */
  public int getMetricsPort() {
    // Plain getInt with a fallback of 8079.
    return getInt("metrics.PORT", DEFAULT_METRICS_PORT);
  }

  /**
   * Get the environment type or the default one if an invalid option was set
   * @return The environment the application is running in
   */
  public Environment getMetricsEnvironment() {
    // Used both as the name passed for the lookup fallback and as the result when the configured
    // name does not parse.
    Environment defaultEnv = Environment.LOW_CODE_PLATFORM;
    try{
      // Enum valueOf matches constant names exactly and is case-sensitive: "LOW_CODE_PLATFORM"
      // parses, while "low_code_platform" throws IllegalArgumentException.
      return Environment.valueOf(getString("environment", defaultEnv.name()));
    }catch(IllegalArgumentException e){
      // An unknown environment name yields the default instead of failing the caller.
      return defaultEnv;
    }
  }
}
