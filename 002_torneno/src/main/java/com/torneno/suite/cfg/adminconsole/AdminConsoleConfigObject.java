package com.torneno.suite.cfg.adminconsole;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * The administration console's settings: every administered configuration that the server has
 * made, one per namespace.
 */
public class AdminConsoleConfigObject {

  /**
   * Static, so every instance sees the same registry. The skip-list map is safe for concurrent
   * adds and keeps namespaces in sorted order.
   */
  private static final Map<String, AdministeredConfiguration> ADMINISTERED_CONFIGURATIONS = new ConcurrentSkipListMap<>();

  /**
   * Lists a configuration that has been made; a later one of the same namespace takes its place.
   */
  static void add(AdministeredConfiguration configuration) {
    ADMINISTERED_CONFIGURATIONS.put(configuration.getNamespace(), configuration);
  }

  /**
   * @return the administered configurations made so far, by namespace
   */
  public static List<AdministeredConfiguration> getAllAdministeredConfigurations() {
    // A copy, so callers cannot change the registry through it.
    return new ArrayList<>(ADMINISTERED_CONFIGURATIONS.values());
  }
}
