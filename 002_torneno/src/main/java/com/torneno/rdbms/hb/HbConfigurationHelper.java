package com.torneno.rdbms.hb;

import java.util.Map;
import java.util.WeakHashMap;

import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.cfg.Settings;

/**
 * Builds what Hibernate makes from a configuration: its settings (dialect, connections) and its
 * session factory. The settings of a configuration are kept while the configuration is in use.
 */
public final class HbConfigurationHelper {
  private HbConfigurationHelper() {
  }

  /**
   * Entries go away once nothing else holds the configuration. WeakHashMap is not thread-safe,
   * hence the lock on every use.
   */
  private static final Map<Configuration, Settings> SETTINGS = new WeakHashMap<>();

  /**
   * @return the settings of the configuration, built on the first call for it and kept
   */
  public static Settings buildSettings(Configuration cfg) {
    return buildSettings(cfg, true);
  }

  /**
   * @param reuse whether settings built before for the configuration may be returned; false
   *        builds them anew (building them opens the configuration's connection provider)
   * @return the settings of the configuration
   */
  public static Settings buildSettings(Configuration cfg, boolean reuse) {
    // The lock also stops two threads from building settings for one configuration at the same
    // time.
    synchronized (SETTINGS) {
      Settings settings = reuse ? SETTINGS.get(cfg) : null;
      if (settings == null) {
        settings = cfg.buildSettings();
        // Fresh settings replace the kept ones, so later reusing calls get the newest.
        SETTINGS.put(cfg, settings);
      }
      return settings;
    }
  }

  public static SessionFactory buildSessionFactory(Configuration cfg) {
    // Built from the configuration itself; the kept settings take no part.
    return cfg.buildSessionFactory();
  }
}
