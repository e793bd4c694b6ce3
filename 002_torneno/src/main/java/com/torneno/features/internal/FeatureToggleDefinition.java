package com.torneno.features.internal;

/**
 * A feature toggle that the program knows: its key and the value it has until one is set.
 */
public class FeatureToggleDefinition {

  private final String key;
  private final boolean defaultValue;

  /**
   * The key is stored as given; null or blank keys are not checked.
   */
  public FeatureToggleDefinition(String key, boolean defaultValue) {
    this.key = key;
    this.defaultValue = defaultValue;
  }

  public String getKey() {
    return key;
  }

  public boolean getDefaultValue() {
    return defaultValue;
  }

  @Override
  public String toString() {
    // Prints the key, then "=", then the default, e.g. a key defaulting on ends in "=true".
    return key + "=" + defaultValue;
  }
}
