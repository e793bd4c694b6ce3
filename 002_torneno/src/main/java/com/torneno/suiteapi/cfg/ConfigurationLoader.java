/*
 * Picks one Configuration implementation through ServiceLoader when the class loads and exposes it
 * statically, and separately bootstraps the config object repository from XML files under the web
 * WAR path. getConfiguration needs no setup, while isInitialized turns true only after
 * initializeConfigurations has completed.
 */
package com.torneno.suiteapi.cfg;

import com.torneno.common.ServerBootstrapEvaluationEnvironment;
import com.torneno.common.config.AbstractConfiguration;
import com.torneno.common.config.ConfigObjectRepository;
import com.torneno.common.config.FileSystemResourceLoader;
import com.torneno.common.initialize.DefaultMigrationFlag;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.Preview;

import java.io.File;
import java.util.ServiceLoader;

public final class ConfigurationLoader {

  private static Configuration configuration;

  //Flag for tracking whether configurations have been initialized
  private static boolean initialized = false;

  static {
    // ServiceLoader finds providers lazily as the loop iterates; with no provider registered the
    // field stays null and getConfiguration returns null.
    ServiceLoader<Configuration> configurations = ServiceLoader.load(Configuration.class);

    // the last provider found wins
    for (Configuration c : configurations) {
      // Each later provider overwrites the earlier one, so with providers A then B found in that
      // order, B is kept.
      configuration = c;
    }
  }

  public static Configuration getConfiguration() {
    return configuration;
  }

  @Deprecated
  public static void initializeConfigurations() {

    ServerBootstrapEvaluationEnvironment.configureServerBootstrapEvaluationEnvironment();

    File webWarPath = ConfigurationFactory.getConfiguration(SuiteConfiguration.class).getWebWarPath();
    ConfigObjectRepository.create(
        new String[] { "WEB-INF/config.xml", "WEB-INF/conf/config-*.xml" }, new FileSystemResourceLoader(webWarPath),
        DefaultMigrationFlag::new,
        false);

    // Set only after create returns; if any earlier step throws, the flag stays false.
    initialized = true;
  }

  /* Configurations needed specifically only for core. */
  private static class ConfigurationLoaderConfig extends AbstractConfiguration {
    public ConfigurationLoaderConfig() {
      super(ConfigurationLoader.class.getName());
    }

    public String getAeHomeAbsolutePath() {
      return super.getAeHome().getAbsolutePath();
    }

  }

  /**
   * Returns if the configurations were initialized or not.
   * @return boolean
   */
  @Deprecated
  @Preview
  public static boolean isInitialized() {
    return initialized;
  }
}
