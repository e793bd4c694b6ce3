/*
 * Serves the feature toggles by overriding getBoolean, which every toggle accessor below calls
 * with its key and its default. When a client has been registered through the static setter and
 * that client defines the prefixed key, the client's answer wins. Otherwise the inherited
 * configuration lookup decides, falling back to the accessor's default. The client is static, so
 * registering it once changes the answers of every instance.
 */
package com.torneno.suite.cfg;

import com.torneno.common.config.AbstractConfiguration;
import com.torneno.core.configuration.FeatureToggles;
import com.torneno.features.FeatureToggleClient;

/**
 * The feature toggles (keys "appian.feature.*", e.g. appian.feature.isMonitoringEnabled=false).
 * Read live, so a toggle changed in custom.properties applies once the file has been reloaded.
 * Once a {@link FeatureToggleClient} is set, the toggles it defines are read through it.
 */
public class FeatureToggleConfiguration extends AbstractConfiguration implements FeatureToggles {

  public static final String PREFIX = "appian.feature";

  /**
   * Volatile, so a client set on one thread is seen by threads reading toggles on others without
   * locking.
   */
  private static volatile FeatureToggleClient featureToggleClient;

  public FeatureToggleConfiguration() {
    super(PREFIX, true);
  }

  public static void setFeatureToggleClient(FeatureToggleClient client) {
    // Passing null drops the client, and every toggle is read from the inherited configuration
    // again.
    featureToggleClient = client;
  }

  @Override
  public boolean getBoolean(String key, boolean defaultValue) {
    // Read into a local once, so the null check and both calls use the same client even if another
    // thread replaces it in between.
    FeatureToggleClient client = featureToggleClient;
    // The client is asked with the prefixed key, while the inherited lookup below gets the bare
    // key; for example, "useLegacyClient" becomes "appian.feature.useLegacyClient" for the client
    // only.
    String fullKey = PREFIX + "." + key;
    // A client that does not define the key gives no answer for it, so the configured value or the
    // default applies.
    if (client != null && client.isDefined(fullKey)) {
      return client.isFeatureEnabled(fullKey);
    }
    return super.getBoolean(key, defaultValue);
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

  public boolean isDistributedEngineTransactionIdTrackingEnabled() {
    return getBoolean("isDistributedEngineTransactionIdTrackingEnabled", false);
  }

  public boolean isDiskUsageMetricsLoggingEnabled() {
    return getBoolean("isDiskUsageMetricsLoggingEnabled", true);
  }

  public boolean isMonitoringEnabled() {
    return getBoolean("isMonitoringEnabled", true);
  }

  @Override
  public boolean isNewsMetricsLoggingEnabled() {
    return getBoolean("isNewsMetricsLoggingEnabled", true);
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

  public boolean useElasticSearchForActiveUsersTracking() {
    return getBoolean("useElasticSearchForActiveUsersTracking", false);
  }
}
