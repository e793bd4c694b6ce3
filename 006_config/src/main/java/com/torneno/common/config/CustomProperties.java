/*
 * Keeps one process-wide PropertiesConfiguration loaded from custom.properties and passes its
 * reload events on to registered AbstractConfiguration listeners. The file path is resolved once,
 * when the class is initialized. The constructor points the configuration at that file only if it
 * has none, then loads it. When a reloading strategy is given, the constructor registers
 * configurationChangedDistributor and installs the strategy. After each completed reload, every
 * registered listener gets onReload.
 */
package com.torneno.common.config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.configuration.event.ConfigurationEvent;
import org.apache.commons.configuration.reloading.ReloadingStrategy;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CustomProperties {

  private static final String CUSTOM_PROPERTIES_NAME = "custom.properties";
  private static final long DEFAULT_REFRESH_DELAY = 60L * 1000L; // 1 minute
  private static final Logger LOG = LoggerFactory.getLogger(CustomProperties.class);

  public static final Path CUSTOM_PROPERTIES_PATH = initCustomPropertiesPath();

  private static Path initCustomPropertiesPath() {
    // Check system property first
    final String customPropertiesFile = System.getProperty("apn.custom_properties");
    // A path that is set but unreadable, for example a missing file, falls through silently to the
    // default location without logging anything.
    if (customPropertiesFile != null) {
      final Path path = Paths.get(customPropertiesFile);
      if (Files.isReadable(path)) {
        return path;
      }
    }

    // Fall back on the default location if the system property is not defined or not readable.
    return AppianHome.getInstance().getAeHome().toPath()
        .resolve("conf")
        .resolve(CUSTOM_PROPERTIES_NAME);
  }

  /**
   * Must stay below CUSTOM_PROPERTIES_PATH, because static fields are initialized in textual order
   * and the constructor dereferences that path.
   */
  private static final CustomProperties instance = new CustomProperties();

  private final ReloadingStrategy reloadingStrategy;

  /**
   * Copy-on-write lets the reload loop iterate a snapshot while other threads add or remove
   * listeners.
   */
  private final CopyOnWriteArrayList<AbstractConfiguration> listeners = new CopyOnWriteArrayList<>();

  private final PropertiesConfiguration propertiesConfiguration;

  private CustomProperties() {
    this(new PropertiesConfiguration(), true);
  }

  private CustomProperties(PropertiesConfiguration propertiesConfiguration, boolean reload) {
    // With reload set, a LoggingFileChangedReloadingStrategy is created with a 60000 ms delay.
    // Otherwise null is passed, so neither the event listener nor a strategy is installed.
    this(propertiesConfiguration, reload ? new LoggingFileChangedReloadingStrategy(DEFAULT_REFRESH_DELAY) : null);
  }

  protected CustomProperties(PropertiesConfiguration propertiesConfiguration, ReloadingStrategy reloadingStrategy) {
    this.propertiesConfiguration = propertiesConfiguration;
    this.reloadingStrategy = reloadingStrategy;
    LOG.info("Constructing CustomProperties with PropertiesConfiguration: " + propertiesConfiguration);

    // Only set the file if one has not already been set
    if (propertiesConfiguration.getFileName() == null) {
      final File customPropertiesFile = CUSTOM_PROPERTIES_PATH.toFile();
      propertiesConfiguration.setFile(customPropertiesFile);
      try {
        LOG.info("Loading " + CUSTOM_PROPERTIES_NAME + " from " + propertiesConfiguration.getURL());
        // A load failure is only logged, so the instance is still built, just without the file's
        // properties.
        this.propertiesConfiguration.load();
      } catch (ConfigurationException e) {
        final String msg = "Could not obtain " + CUSTOM_PROPERTIES_NAME + " from location: "
            + propertiesConfiguration.getURL();
        LOG.warn(msg, e);
      }
    }

    if (reloadingStrategy != null) {
      propertiesConfiguration.addConfigurationListener(this::configurationChangedDistributor);
      propertiesConfiguration.setReloadingStrategy(reloadingStrategy);
    }
  }

  public static CustomProperties getInstance() {
    return instance;
  }

  /**
   * No duplicate check is made, so adding the same object twice makes it receive onReload twice
   * per reload.
   */
  public void addManagedAbstractConfiguration(AbstractConfiguration abstractConfiguration) {
    listeners.add(abstractConfiguration);
  }

  public void removeManagedAbstractConfiguration(AbstractConfiguration abstractConfiguration) {
    // List.remove drops only the first equal occurrence.
    listeners.remove(abstractConfiguration);
  }

  /**
   * Removes managed configurations whose class has already been registered, keeping only the
   * first registered instance of each class.
   */
  public void deduplicateManagedAbstractConfigurations() {
    final Set<Class> listenerClasses = new HashSet<>();
    // Set.add returns false for a class already seen, so for [A1, B1, A2] only A2 is removed.
    listeners.removeIf(listener -> !listenerClasses.add(listener.getClass()));
  }

  public void configurationChangedDistributor(ConfigurationEvent event) {
    // Only react to completed reload events
    if (event.isBeforeUpdate() || event.getType() != PropertiesConfiguration.EVENT_RELOAD) {
      return;
    }
    for (AbstractConfiguration listener : listeners) {
      // Listeners run on the thread that fired the event, in registration order. An exception from
      // one listener skips the remaining ones.
      listener.onReload();
    }
  }

  public PropertiesConfiguration getPropertiesConfiguration() {
    return propertiesConfiguration;
  }

  public ReloadingStrategy getReloadingStrategy() {
    return reloadingStrategy;
  }

  @Override
  public String toString() {
    if (propertiesConfiguration == null) {
      return "[propertiesConfiguration:null]";
    }
    File f = propertiesConfiguration.getFile();
    if (f == null) {
      return "[propertiesConfiguration:File is null]";
    }
    return "[propertiesConfiguration:File is " + f + "]";
  }

}
