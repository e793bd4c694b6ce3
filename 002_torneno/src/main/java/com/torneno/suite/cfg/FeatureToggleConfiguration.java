package com.torneno.suite.cfg;

import com.torneno.common.config.AbstractConfiguration;

/**
 * The feature toggles (keys "appian.feature.*", e.g. appian.feature.isMonitoringEnabled=false).
 * Read live, so a toggle changed in custom.properties applies once the file has been reloaded.
 */
public class FeatureToggleConfiguration extends AbstractConfiguration {

  public static final String PREFIX = "appian.feature";

  public FeatureToggleConfiguration() {
    super(PREFIX, true);
  }

  /**
   * Whether the start waits (up to a day) for all stateful components, or checks the main ones
   * once and goes on.
   */
  public boolean waitForStatefulComponents() {
    return getBoolean("waitForStatefulComponents", false);
  }

  public boolean useLegacyClient() {
    return getBoolean("useLegacyClient", false);
  }

  public boolean isMonitoringEnabled() {
    return getBoolean("isMonitoringEnabled", true);
  }

  public boolean isFeatureFlagsEnabled() {
    return getBoolean("isFeatureFlagsEnabled", false);
  }

  public boolean isSpringLocaleOverridingEnabled() {
    return getBoolean("isSpringLocaleOverridingEnabled", false);
  }

  public boolean isProcessHistoryInKafkaEnabled() {
    return getBoolean("isProcessHistoryInKafkaEnabled", false);
  }

  public boolean isProcessMemoryCalcEnabled() {
    return getBoolean("isProcessMemoryCalcEnabled", true);
  }

  public boolean isProcessMiningApiEnabled() {
    return getBoolean("isProcessMiningApiEnabled", false);
  }

  public boolean isDTEEnabledForDataStores() {
    return getBoolean("isDTEEnabledForDataStores", true);
  }

  public boolean isDteEnabledForDataTypes() {
    return getBoolean("isDTEEnabledForDataTypes", true);
  }

  public boolean isPluginDTEEnabled() {
    return getBoolean("isPluginDTEEnabled", false);
  }

  public boolean isDataCallTrackingEnabled() {
    return getBoolean("isDataCallTrackingEnabled", false);
  }

  public boolean isDataStorePublishedVersionCacheEnabled() {
    return getBoolean("isDataStorePublishedVersionCacheEnabled", true);
  }

  public boolean isHibernateFetchAnnotationEnabled() {
    return getBoolean("isHibernateFetchAnnotationEnabled", false);
  }

  public boolean isRecordMetricsGatheringEnabled() {
    return getBoolean("isRecordMetricsGatheringEnabled", true);
  }

  public boolean useElasticSearchForRuleEvaluationTracking() {
    return getBoolean("useElasticSearchForRuleEvaluationTracking", false);
  }
}
