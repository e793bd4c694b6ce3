package com.torneno.suite.cfg;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Hands out one shared instance of each settings class, built with its no-argument constructor on
 * first use.
 */
public final class ConfigurationFactory {

  /**
   * Keyed by the exact class requested, so a subclass gets its own instance.
   */
  private static final ConcurrentMap<Class<?>, Object> CONFIGURATIONS = new ConcurrentHashMap<>();

  private ConfigurationFactory() {
  }

  public static <T> T getConfiguration(Class<T> configurationClass) {
    // computeIfAbsent runs the constructor at most once per class, even when the first calls race.
    // A constructor that throws caches nothing, so the next call tries again.
    return configurationClass.cast(CONFIGURATIONS.computeIfAbsent(configurationClass, ConfigurationFactory::create));
  }

  private static Object create(Class<?> configurationClass) {
    try {
      // Needs an accessible no-argument constructor. Any reflective failure is rethrown unchecked,
      // naming the class.
      return configurationClass.getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Could not create the configuration " + configurationClass.getName(), e);
    }
  }
}
