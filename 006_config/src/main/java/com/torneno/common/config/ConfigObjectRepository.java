package com.torneno.common.config;

import com.torneno.common.initialize.MigrationFlagData;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.google.common.annotations.VisibleForTesting;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import org.apache.commons.lang.StringUtils;
import org.apache.tools.ant.DirectoryScanner;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton registry of config objects. The config object definitions are read from the configuration files given
 * to {@link #create}; non-lazy config objects are loaded on creation, lazy ones on first access.
 */

public final class ConfigObjectRepository {

  private static final Logger LOG = LoggerFactory.getLogger(ConfigObjectRepository.class);
  // Milliseconds for expectation for how long it takes to load all the config objects built in.
  private static final long EXPECTED_MS = 15000;
  private static final long EXPECTED_DURATION_OF_PARSE_TIME_MS = 250;
  /** the singleton instance of the CO repository */
  private static ConfigObjectRepository instance;

  /**
   * Both definition maps are keyed by the same parsed list, so a later definition with a repeated
   * name or type replaces an earlier one in that map only.
   */
  private final Map<Class<? extends ConfigObject>, ConfigurationDefinition> configurationDefinitionByClass = new LinkedHashMap<>();
  private final Map<String, ConfigurationDefinition> configurationDefinitionByName = new LinkedHashMap<>();
  /**
   * Synchronized because lazy loads through the static getters can add entries from any thread
   * while other threads read.
   */
  private final Map<Class<? extends ConfigObject>, ConfigObject> configObjectsByClass = Collections
      .synchronizedMap(new LinkedHashMap<>());
  private final Map<String, ConfigObject> configObjectsByName = Collections
      .synchronizedMap(new LinkedHashMap<>());

  /** Non-lazy config objects that have not been loaded yet.  Any remaining after init are logged as errors. */
  private final Set<String> nonLazyNonLoaded = new LinkedHashSet<>();

  private final ResourceLoader loader;
  private final Set<String> configFiles;
  private final Function<String, MigrationFlagData<Integer>> migrationFlagConstructor;
  /**
   * The pool is handed to every config object's init and is never shut down here; with 8
   * processors it targets a parallelism of 32.
   */
  private final ExecutorService executorService = Executors.newWorkStealingPool(4 * Runtime.getRuntime().availableProcessors());

  /**
   * Names in this set are instantiated but never get init; they are only marked initialized.
   * Static, so it must be set before create to affect startup loading.
   */
  public static void disable(String config) {
    disabled.add(config);
  }

  /**
   * Names in this set are initialized fully only until their migration flag records
   * REINITIALIZATION_VERSION; after that they are skipped like disabled ones.
   */
  public static void once(String config) {
    once.add(config);
  }

  /**
   * A name in both sets leaves both here; disabled takes precedence while it is present.
   */
  public static void reset(String config) {
    disabled.remove(config);
    once.remove(config);
  }

  public static void reset() {
    disabled.clear();
    once.clear();
  }

  private static final Set<String> disabled = new HashSet<>();
  private static final Set<String> once = new HashSet<>();

  /*
   * Should be called once to create the CO repository. Later calls return the existing instance.
   */
  public static synchronized ConfigObjectRepository create(
      String[] files, ResourceLoader loader, Function<String, MigrationFlagData<Integer>> migrationFlagConstructor,
      boolean forceEagerLoading) {
    if (LOG.isTraceEnabled()) {
      LOG.trace(
          "Attempting to create ConfigObjectRepository using files: [" + Arrays.toString(files) + "]...",
          new Exception("PrintStackTrace")
      );
    }

    if (instance == null) {
      LOG.info("Creating new ConfigObjectRepository instance...");
      // The instance is assigned before init runs, so a config object that calls getInstance
      // during its own init gets this repository instead of an IllegalStateException.
      instance = new ConfigObjectRepository(files, loader, migrationFlagConstructor);
      instance.init(forceEagerLoading);
    } else {
      LOG.info("Re-using existing ConfigObjectRepository instance:[" + instance + "]...");
    }
    return instance;
  }

  private ConfigObjectRepository(
      String[] configFiles, ResourceLoader loader, Function<String, MigrationFlagData<Integer>> migrationFlagConstructor
  ) {
    this.loader = loader;
    // A null file array becomes an empty set. Duplicate patterns collapse, and their order is
    // lost.
    this.configFiles = Collections.unmodifiableSet(
        new HashSet<>(Arrays.asList(configFiles == null ? new String[] {} : configFiles)));
    this.migrationFlagConstructor = migrationFlagConstructor;
  }

  /**
   * Gets the CO repository. Static method for convenience.
   * @throws IllegalStateException
   *           If the CO repository was not created with create() first
   */
  public static synchronized ConfigObjectRepository getInstance() {
    if (instance == null) {
      throw new IllegalStateException("ConfigObjectRepository not initialized.  Call create() first (Thread "
                                      + Thread.currentThread().getName() + ").");
    }
    return instance;
  }

  public ResourceLoader getLoader() {
    return loader;
  }

  @VisibleForTesting
  public static <T extends ConfigObject> void setConfigObject(Class<T> configClass, T configObject) {
    getInstance().setConfigObjectImpl(configClass, configObject);
  }

  private <T extends ConfigObject> void setConfigObjectImpl(Class<T> configClass, T configObject) {
    configObjectsByClass.put(configClass, configObject);
  }

  public static <T extends ConfigObject> T getConfigObject(Class<T> configClass) {
    // Unchecked cast. The entry found under configClass may have been stored through
    // setConfigObject or under the runtime class of another definition.
    return (T) getInstance().getConfigObjectImpl(configClass);
  }

  private ConfigObject getConfigObjectImpl(Class<? extends ConfigObject> configClass) {
    ConfigObject co = configObjectsByClass.get(configClass);
    // A present but uninitialized object is re-created from its definition, not reused. A null
    // return from initConfigObject is passed to the caller as null.
    if (co == null || !co.isInitialized()) {
      synchronized (this) {
        co = configObjectsByClass.get(configClass);
        if (co == null || !co.isInitialized()) {
          // Config object may not be initialized if it is lazy loaded.
          ConfigurationDefinition configurationDefinition = configurationDefinitionByClass.get(configClass);
          if (configurationDefinition == null) {
            throw new IllegalArgumentException("No config object with the class " + configClass.getName());
          }
          // Runs under the repository lock and rechecks the cache, so racing callers share one
          // instance.
          co = initConfigObject(configurationDefinition);
        }
      }
    }
    return co;
  }

  public static ConfigObject getConfigObject(String name) {
    return getInstance().getConfigObjectImpl(name);
  }

  private ConfigObject getConfigObjectImpl(String name) {
    ConfigObject co = configObjectsByName.get(name);
    if (co == null || !co.isInitialized()) {
      synchronized (this) {
        co = configObjectsByName.get(name);
        if (co == null || !co.isInitialized()) {
          // Config object may not be initialized if it is lazy loaded.
          ConfigurationDefinition configurationDefinition = configurationDefinitionByName.get(name);
          if (configurationDefinition == null) {
            throw new IllegalArgumentException("No config object with the name " + name);
          }
          co = initConfigObject(configurationDefinition);
        }
      }
    }
    return co;
  }

  public Set<String> getConfigObjectNames() {
    // Live read-only view of a synchronized map; iterating it while a lazy load runs can throw
    // ConcurrentModificationException.
    return Collections.unmodifiableSet(configObjectsByName.keySet());
  }

  /**
   * Reload a config object by name. Clients must reload all dependencies of the object.
   * ("anything that has used this CO, so their uses get updated to the new reference")
   */
  public synchronized void reloadConfigObject(String name) {
    // The lock covers only the reload. The objects that were replaced stay in the maps until
    // re-put, and they are not shut down.
    init(name);
  }

  /**
   * Reload a config object by class. Clients must reload all dependencies of the object.
   * ("anything that has used this CO, so their uses get updated to the new reference")
   */
  public synchronized void reloadConfigObject(Class<? extends ConfigObject> clazz) {
    init(clazz);
  }

  /** Re-parses the configuration files and rebuilds the definitions. Returns false if nothing was parsed. */
  private boolean initConfigurationDefinitions() {
    List<ConfigurationDefinition> configurationDefinitions = parse();
    // Reload only happens if the files parse. If the name is missing from the new definitions,
    // initConfigObject receives null and throws NullPointerException.
    if (configurationDefinitions == null) {
      return false;
    }
    initConfigurationDefinitions(configurationDefinitions);
    return true;
  }

  /** Re-parses the definitions and initializes the named config object. */
  private void init(String name) {
    if (initConfigurationDefinitions()) {
      ConfigurationDefinition cm = configurationDefinitionByName.get(name);
      initConfigObject(cm);
    }
  }

  private void init(Class<? extends ConfigObject> clazz) {
    if (initConfigurationDefinitions()) {
      ConfigurationDefinition cm = configurationDefinitionByClass.get(clazz);
      initConfigObject(cm);
    }
  }

  private void initConfigurationDefinitions(List<ConfigurationDefinition> configurationDefinitions) {
    // Clearing first drops definitions that were removed from the files, but objects that were
    // already loaded stay in the object maps.
    configurationDefinitionByName.clear();
    configurationDefinitionByClass.clear();
    nonLazyNonLoaded.clear();

    for (ConfigurationDefinition configurationDefinition : configurationDefinitions) {
      configurationDefinitionByName.put(configurationDefinition.getName(), configurationDefinition);
      configurationDefinitionByClass.put(configurationDefinition.getType(), configurationDefinition);
      if (!configurationDefinition.isLazy()) {
        nonLazyNonLoaded.add(configurationDefinition.getName());
      }
    }
  }

  private List<ConfigurationDefinition> parse() {
    ConfigurationDefinition mainConfigMetadata = new ConfigurationDefinition();
    mainConfigMetadata.setPatterns(configFiles);
    mainConfigMetadata.setType(ConfigurationMetadata.class);
    // The files are read through a ConfigurationMetadata object with no name, so it is not in
    // disabled or once and is always fully initialized. Its parse appends every file's definitions
    // in scan order.
    ConfigurationMetadata configurationMetadata = (ConfigurationMetadata) initConfigObjectInner(mainConfigMetadata);
    // A definition list that has already been read is never null. A null return only comes from
    // the cast of a failed instantiation, which instead throws NullPointerException here.
    return configurationMetadata.getMetadatas();
  }

  /**
   * Initializes all the nested config objects.
   *
   * This method runs the following procedures:
   *
   * <ul>
   *   <li>Find all the paths to resources on the file system (using patterns)</li>
   *   <li>Create instances of all config objects (only the non-lazy ones unless eager loading is forced)</li>
   *   <li>Tell each config object to initialize itself</li>
   *   <li>Wait for each loaded config object to complete its configuration</li>
   * </ul>
   */
  private void init(boolean forceEagerLoading) {
    long start = System.currentTimeMillis();
    List<ConfigurationDefinition> configurationDefinitions = parse();
    if (configurationDefinitions == null) {
      return;
    }
    long durationOfParseTime = System.currentTimeMillis() - start;
    if (durationOfParseTime > EXPECTED_DURATION_OF_PARSE_TIME_MS) {
      LOG.warn("ConfigObjectRepository: parse time [" + durationOfParseTime + "ms] exceeded expected duration ["
               + EXPECTED_DURATION_OF_PARSE_TIME_MS + "ms]");
    }

    initConfigurationDefinitions(configurationDefinitions);

    int size = configurationDefinitions.size();
    if (forceEagerLoading) {
      if (LOG.isInfoEnabled()) {
        LOG.info("Lazy load is disabled. Loading all " + size + " config objects.");
      }
      for (int i = 0; i < size; i++) {
        ConfigurationDefinition metadata = configurationDefinitions.get(i);
        // Skips objects already loaded as another object's dependency earlier in this loop.
        if (configObjectsByName.get(metadata.getName()) == null) {
          initConfigObject(metadata);
        }
      }
    } else {
      LOG.info("Lazy load is enabled. Loading non-lazy config objects only.");
      for (int i = 0; i < size; i++) {
        ConfigurationDefinition metadata = configurationDefinitions.get(i);
        if (!metadata.isLazy() && configObjectsByName.get(metadata.getName()) == null) {
          initConfigObject(metadata);
        }
      }
    }

    // Wait for each config object to complete its configuration.
    for (ConfigObject configObject : configObjectsByName.values()) {
      if (!configObject.waitForCompletion() && LOG.isInfoEnabled()) {
        LOG.info("ConfigObjectRepository: skipped configuration of " + configObject);
      }
    }

    long end = System.currentTimeMillis();
    long duration = end - start;
    if (duration > EXPECTED_MS) {
      LOG.warn("ConfigObjectRepository duration [" + duration + "ms wall time] for " + configObjectsByName.size()
               + " ConfigObjects exceeded expected time [" + EXPECTED_MS + "ms]");
    }

    if (LOG.isInfoEnabled()) {
      // Integer division truncates: 14999 ms is logged as 14 seconds.
      LOG.info("Total time to load config objects: " + (end - start) / 1000 + " seconds");
    }
    if (LOG.isDebugEnabled()) {
      LOG.debug("Loaded config objects (" + configObjectsByName.size() + "): " + configObjectsByName);
    }
    if (nonLazyNonLoaded.size() > 0) {
      LOG.error("Config objects that failed to load (" + nonLazyNonLoaded.size() + "): " + nonLazyNonLoaded);
    }
  }

  /** Returns null if a dependency failed to load or the config object could not be instantiated. */
  private synchronized ConfigObject initConfigObject(ConfigurationDefinition configurationDefinition) {
    String configObjectName = configurationDefinition.getName();
    // Dependencies
    String[] dependencies = configurationDefinition.getDependencies();
    for (String dependency : dependencies) {
      // Entries are not trimmed, so "a, b" looks up " b". A blank entry from "a,,b" is ignored.
      if (!StringUtils.isBlank(dependency)) {
        ConfigObject parent = configObjectsByName.get(dependency);
        if (parent == null || !parent.isInitialized()) {
          // Maybe it is lazy loaded
          parent = initConfigObject(configurationDefinitionByName.get(dependency));
          if (parent == null || !parent.isInitialized()) {
            LOG.error(
                "Cannot load the config object " + coLogString(configurationDefinition)
                + ", because it depends on the following config object which failed to load: " + dependency);
            return null;
          }
        }
      }
    }
    ConfigObject co = initConfigObjectInner(configurationDefinition);
    if (co != null && co.isInitialized()) {
      // An object that is not initialized is returned but not cached, so the next get creates it
      // again.
      configObjectsByName.put(configObjectName, co);
      // Keyed by runtime class. A subclass instance is therefore not found under the declared
      // type, so getConfigObject keeps re-creating it.
      configObjectsByClass.put(co.getClass(), co);
      nonLazyNonLoaded.remove(configObjectName);
    }
    return co;
  }

  public static List<String> getConfigResourceLocations(ConfigurationDefinition metadata, ResourceLoader loader) {
    List<String> allFiles = new ArrayList<>();
    try {
      // Find all explicit and implicit resources. These are the all the urls for resources.
      if (LOG.isDebugEnabled()) {
        LOG.debug("Retrieving the list of resources for the config object " + coLogString(metadata));
      }
      String[] patternMatches = {};
      if (metadata.getPatterns() != null && !metadata.getPatterns().isEmpty()) {
        DirectoryScanner ds = new DirectoryScanner();
        ds.setIncludes(convert(metadata.getPatterns()));
        if (metadata.getExcludes() != null && !metadata.getExcludes().isEmpty()) {
          ds.setExcludes(convert(metadata.getExcludes()));
        }
        ds.setBasedir(loader.getBaseFolder());
        ds.setCaseSensitive(true);
        ds.scan();
        // Paths are relative to the base folder and use the platform separator, so they are
        // normalized below.
        patternMatches = ds.getIncludedFiles();
      }
      // Do not include explicit resources in the filtered out files.
      Set<String> literalResourcesSet = metadata.getResources();
      List<String> patternMatchesFiltered = new ArrayList<>();
      for (String patternMatch : patternMatches) {
        // Directory scanner removes leading / and uses File.separator
        patternMatch = "/" + StringUtils.replace(patternMatch, File.separator, "/");
        // Stops a file named both literally and by a pattern from appearing twice. Literal
        // resources come first in the result.
        if (!literalResourcesSet.contains(patternMatch)) {
          patternMatchesFiltered.add(patternMatch);
        }
      }
      allFiles.addAll(metadata.getResources());
      allFiles.addAll(patternMatchesFiltered);
      return allFiles;
    } catch (Exception e) {
      LOG.error("An error occurred while trying to retrieve the list of resources for the config object: "
                + coLogString(metadata), e);
      // Returns null on any failure. Callers pass it to init as is, and the log line prints no
      // resource count.
      return null;
    }
  }

  private static String[] convert(Set<String> patterns) {
    // The null check below is too late: a null set has already thrown on size().
    String[] patternsArray = new String[patterns.size()];
    int i = 0;
    if (patterns != null) {
      for (String pattern : patterns) {
        String tweaked = pattern;
        if (pattern.startsWith("/")) {
          tweaked = pattern.substring(1);
        }
        patternsArray[i] = tweaked;
        i++;
      }
    }
    return patternsArray;
  }

  private static int REINITIALIZATION_VERSION = 1;

  /** Returns the config object, or null if it could not be instantiated. */
  private ConfigObject initConfigObjectInner(ConfigurationDefinition metadata) {
    String name = metadata.getName();
    // Initialize the configuration by creating instance first.
    MigrationFlagData ciFlag = null;
    boolean skip = false;

    if (disabled.contains(name)) {
      skip = true;
      if (LOG.isInfoEnabled()) {
        LOG.info("ConfigObjectRepository skips initialization of "+ name);
      }
    } else if (once.contains(name)) {
      ciFlag = migrationFlagConstructor.apply(name);
      try {
        // A failure to read the flag leaves skip false, so the object is reinitialized.
        if (ciFlag.hasMigrationOccurred(REINITIALIZATION_VERSION)) {
          skip = true;
        }
      } catch (AppianException e) {
        if (LOG.isInfoEnabled()) {
          LOG.info("ConfigObjectRepository must reinitialize " + name + " due to error in checking migration", e);
        }
      }
    }

    long startConfigTime = System.currentTimeMillis();
    ConfigObject co;
    try {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Instantiating config object " + coLogString(metadata) + ", ConfigObjectRepository hash: " + this);
      }
      co = createInstance(metadata, loader);
    } catch (FatalConfigurationException e) {
      // Fatal errors abort loading, and the whole create call with it; any other error only drops
      // this object.
      throw e;
    } catch (Exception e) {
      LOG.error("An error occurred while trying to instantiate the config object: " + coLogString(metadata), e);
      return null;
    }
    // Set the file paths
    if (LOG.isDebugEnabled()) {
      LOG.debug("Initializing config object " + coLogString(name, co.getClass()));
    }
    List<String> allFiles = getConfigResourceLocations(metadata, loader);
    if (!skip) {
      // Skipped objects still get an instance and resource list but only have initialized()
      // called, so they are cached and satisfy dependents.
      co.init(executorService, allFiles);
    } else {
      co.initialized();
    }

    long totalTime = System.currentTimeMillis() - startConfigTime;
    if (LOG.isInfoEnabled()) {
      LOG.info("Config object " + coLogString(metadata) + " initialized in " + totalTime + " ms"
               + (allFiles != null ? " with " + allFiles.size() + " resources" : ""));
    }

    // The flag is set even when init was skipped, and it is set again on every load of a once
    // object.
    if (ciFlag != null) {
      long migrationStart = System.currentTimeMillis();
      try {
        ciFlag.setMigrationOccurred(REINITIALIZATION_VERSION);
        long ms = System.currentTimeMillis() - migrationStart;
        if (LOG.isInfoEnabled()) {
          LOG.info("ConfigObjectRepository complete initialization to version " + REINITIALIZATION_VERSION
                  + " (" + (migrationStart - startConfigTime) + "ms for init, " + ms + "ms for migration).");
        }
      } catch (AppianException e) {
        long ms = System.currentTimeMillis() - migrationStart;
        if (LOG.isInfoEnabled()) {
          LOG.info("ConfigObjectRepository complete initialization to version " + REINITIALIZATION_VERSION
                  + ", without marking migration (" + (migrationStart - startConfigTime) + "ms for init, "
                  + ms + "ms for unmraked migration).", e);
        }
      }
    }
    return co;
  }

  private static ConfigObject createInstance(ConfigurationDefinition configurationDefinition, ResourceLoader loader)
      throws Exception {
    Class<? extends ConfigObject> configClass = configurationDefinition.getType();
    Constructor<? extends ConfigObject> c = configClass.getConstructor();
    c.setAccessible(true);
    ConfigObject co = c.newInstance();
    co.setConfigurationDefinition(configurationDefinition);
    co.setLoader(loader);
    return co;
  }

  /**
   * Catches and logs an exceptions encountered during the shutdown process.<br/><br/>
   *
   * This includes looping through a list of all the configuration objects and attempting to shut down each of the
   * co's that have been initialized.
   */
  public synchronized void shutdown() {
    long timeMs = System.currentTimeMillis();
    LOG.info("Shutting down initialized config objects.");
    int numSkipped = 0;
    int numSuccessful = 0;
    int numFailed = 0;
    for (Map.Entry<String, ConfigObject> entry : configObjectsByName.entrySet()) {
      String coName = entry.getKey();
      ConfigObject co = entry.getValue();
      // Only objects that are still not initialized are skipped. A failure in one shutdown is
      // logged and does not stop the others.
      if (!co.isInitialized()) {
        if (LOG.isDebugEnabled()) {
          LOG.debug("Config object " + coLogString(coName, co.getClass()) + " is not initialized. Skipping shutdown.");
        }
        numSkipped++;
        continue;
      }
      try {
        if (LOG.isDebugEnabled()) {
          LOG.debug("Shutting down config object " + coLogString(coName, co.getClass()));
        }
        co.shutdown();
        numSuccessful++;
      } catch (Exception e) {
        numFailed++;
        LOG.error("Error shutting down config object " + coLogString(coName, co.getClass()), e);
      }
    }
    if (LOG.isInfoEnabled()) {
      int total = numSkipped + numSuccessful + numFailed;
      long durationMs = System.currentTimeMillis() - timeMs;
      LOG.info("Shutdown completed in " + durationMs + " ms (total=" + total + ", numSkipped=" + numSkipped
               + ", numSuccessful=" + numSuccessful + ", numFailed=" + numFailed + ")");
    }
  }

  public static void shutdownInstance() {
    // Without the class lock, so a concurrent create may not be seen here.
    if (instance == null) {
      return;
    }

    instance.shutdown();
  }

  private static String coLogString(ConfigurationDefinition md) {
    return md == null ? "[null]" : coLogString(md.getName(), md.getType());
  }

  private static String coLogString(String coName, Class<? extends ConfigObject> coClazz) {
    return "[" + coName + (coClazz == null ? "" : ":" + coClazz.getName()) + "]";
  }
}
