package com.torneno.features;

import com.torneno.common.config.CustomProperties;
import com.torneno.features.internal.FeatureToggleDefinition;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Gives the values of the feature toggles. A toggle's value is the system property of its key,
 * else the key's value in custom.properties, else the toggle's default; values are read on each
 * call, so a change to custom.properties applies once the file has been reloaded.
 */
public class FeatureToggleClient {

  /**
   * Where the values come from: here, the local settings only.
   */
  public enum Mode {
    LOCAL
  }

  /**
   * Insertion order keeps getAllFeatureToggles in definition order. A repeated key takes the later
   * default but stays at its first position.
   */
  private final Map<String, Boolean> defaults = new LinkedHashMap<>();

  public FeatureToggleClient(Collection<FeatureToggleDefinition> definitions) {
    for (FeatureToggleDefinition definition : definitions) {
      defaults.put(definition.getKey(), definition.getDefaultValue());
    }
  }

  public Mode getMode() {
    return Mode.LOCAL;
  }

  /**
   * Whether the toggle is on; a toggle that is neither set nor defined is off.
   */
  public boolean isFeatureEnabled(String key) {
    // An undefined key still reads its system property and custom property; only its fallback is
    // false.
    return getValue(key, defaults.getOrDefault(key, Boolean.FALSE));
  }

  /**
   * The current values of all defined toggles.
   */
  public Map<String, Boolean> getAllFeatureToggles() {
    Map<String, Boolean> toggles = new LinkedHashMap<>();
    for (Map.Entry<String, Boolean> e : defaults.entrySet()) {
      toggles.put(e.getKey(), getValue(e.getKey(), e.getValue()));
    }
    return toggles;
  }

  /**
   * True if the toggle is defined (has a default).
   */
  public boolean isDefined(String key) {
    return defaults.containsKey(key);
  }

  private static boolean getValue(String key, boolean defaultValue) {
    String value = System.getProperty(key);
    if (value == null) {
      value = CustomProperties.getInstance().getPropertiesConfiguration().getString(key);
    }
    // Trimmed, then read case-insensitively: " TRUE " is on, while "yes" or "1" is off.
    return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
  }
}
