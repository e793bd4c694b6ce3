/*
 * Adapts the feature toggle configuration to a plain BooleanSupplier, so callers can ask whether
 * to collect metrics without knowing about the configuration.
 */
package com.torneno.common.monitoring.prometheus;

import com.torneno.suite.cfg.FeatureToggleConfiguration;

import java.util.function.BooleanSupplier;

/**
 * Tells whether metrics are collected: only while monitoring is enabled.
 */
public class MetricsCollectionPredicate implements BooleanSupplier {

  private final FeatureToggleConfiguration featureToggleConfiguration;

  public MetricsCollectionPredicate(FeatureToggleConfiguration featureToggleConfiguration) {
    this.featureToggleConfiguration = featureToggleConfiguration;
  }

  @Override
  public boolean getAsBoolean() {
    // Asked on every call rather than once at construction, so the answer follows what the
    // configuration reports at that moment.
    return featureToggleConfiguration.isMonitoringEnabled();
  }
}
