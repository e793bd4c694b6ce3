/*
 * Stands in for the part of each engine server that answers for its health and takes its
 * configuration (the lines of the configuration files and the feature toggles the application
 * server hands on). Part of the engine stand-in, see InMemoryEngines.
 */
package com.torneno.kougar.standin;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The configuration of one engine: the last lines given for each configuration file, and the
 * external settings by name.
 */
public class EngineSettings {
  private final Map<String, List<String>> files = new ConcurrentHashMap<>();
  private final Map<String, String> externalConfigs = Collections.synchronizedMap(new LinkedHashMap<>());

  /**
   * The engine answers, so it is healthy.
   */
  public boolean isComponentHealthy(boolean logExceptions) {
    return true;
  }

  /**
   * Keeps the lines of the file, replacing those given before.
   *
   * @return true: the engine takes every file
   */
  public boolean loadProperties(String path, String name, String[] lines) {
    files.put(name, Collections.unmodifiableList(Arrays.asList(lines.clone())));
    return true;
  }

  /**
   * Keeps the settings, the value of each name at the same index.
   *
   * @return the settings taken, as name and value pairs
   */
  public String[][] importExternalConfigs(String mode, String[] names, String[] values) {
    String[][] taken = new String[names.length][];
    for (int i = 0; i < names.length; i++) {
      externalConfigs.put(names[i], values[i]);
      taken[i] = new String[] {names[i], values[i]};
    }
    return taken;
  }

  /**
   * @return the value last given for the external setting, or null
   */
  String externalConfig(String name) {
    return externalConfigs.get(name);
  }

  /**
   * @return the lines last given for the file, or null
   */
  List<String> lines(String name) {
    return files.get(name);
  }
}
