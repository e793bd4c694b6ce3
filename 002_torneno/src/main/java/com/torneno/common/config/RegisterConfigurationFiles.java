/*
 * Pushes the lines of a fixed set of configuration files into services looked up by name, once at
 * startup and again when a watched directory reports a file created or modified. init picks two
 * directories (from AE_CONF and AE_SVRCONF or defaults under the home directory), starts a
 * WatchProperties thread on them, adds a shutdown hook that sets its stop flag, then loads each
 * known file found there. Both paths end in loadProperties, which looks up the file name in
 * FILE_SERVICE_MAP and hands the lines to each mapped service. startBroadcaster separately sends
 * feature toggles to every service in ALL_SERVICES once a minute.
 */
package com.torneno.common.config;

import com.torneno.ag.ExtendedGroupService;
import com.torneno.ap2.ExtendedPageService;
import com.torneno.ap2.ns.SendEmailService;
import com.torneno.ap2.service.ExtendedChannelsService;
import com.torneno.ap2.service.ExtendedNotificationService;
import com.torneno.common.DurableTimerTask;
import com.torneno.common.LoadPropertiesSupport;
import com.torneno.content.ExtendedContentService;
import com.torneno.content.ExtendedStatisticsService;
import com.torneno.features.FeatureToggleClient;
import com.torneno.forums.model.ExtendedDiscussionMetadataService;
import com.torneno.object.AppianThreadFactory;
import com.torneno.process.analytics2.service.OceanService;
import com.torneno.process.design.ExtendedProcessDesignService;
import com.torneno.process.execution.service.ExtendedProcessExecutionService;
import com.torneno.services.ServiceContext;
import com.torneno.services.exceptions.ServiceException;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public final class RegisterConfigurationFiles extends ConfigObject {
  private static final Logger LOG = Logger.getLogger(RegisterConfigurationFiles.class);
  private static final String AE_CONF = "conf";
  private static final String AE_SERVER_CONF_DIR = "server" + File.separator + "_conf";
  private static final String CUSTOM_PROPERTIES = "custom.properties";
  private static final String PARTITIONS_XML = "partitions.xml";
  private static final String ARCHIVED_PROCESS_CONFIG_XML = "archived-process-config.xml";
  /**
   * Files whose lines go to every service in ALL_SERVICES rather than to one named service.
   */
  private static final Set<String> ALL = ImmutableSet.of(CUSTOM_PROPERTIES);
  /**
   * Built in the second static block from each service class's SERVICE_NAME field; a class whose
   * field cannot be read is logged and left out.
   */
  @VisibleForTesting
  public static final Set<String> ALL_SERVICES; // visibleForTesting
  private static final Set<String> NO_SERVICES = ImmutableSet.of();
  /**
   * File name to the service names that receive it; a name absent here maps to NO_SERVICES, so
   * such a file is read but loaded into nothing.
   */
  private static final Map<String, Set<String>> FILE_SERVICE_MAP;
  /**
   * Service name to its class, used to cast what ServiceLocator returns; read by getServices,
   * where an unknown name yields null and a NullPointerException.
   */
  private static final Map<String, Class<? extends LoadPropertiesSupport>> SERVICES_MAP;
  private static final String SERVICE_NAME_FIELD = "SERVICE_NAME";
  /**
   * partitions.xml goes only to the content service and archived-process-config.xml only to the
   * execution service, through the two name sets below.
   */
  private static final Set<String> CONTENT = ImmutableSet.of(PARTITIONS_XML);
  private static final Set<String> CONTENT_SERVICE_NAME = ImmutableSet.of("extended-content-service");
  private static final Set<String> EXEC = ImmutableSet.of(ARCHIVED_PROCESS_CONFIG_XML);
  private static final Set<String> EXEC_SERVICE_NAME = ImmutableSet.of("extended-process-execution-service");

  // names of the configuration files that are loaded and watched
  private static final ImmutableSet<String> FILES;

  static {
    // FILES is the union of the three file groups; the watcher ignores any other file name, and
    // init tries to load only these.
    Set<String> supportedFiles = new HashSet<>();
    supportedFiles.addAll(ALL);
    supportedFiles.addAll(CONTENT);
    supportedFiles.addAll(EXEC);

    //use an Immutable collection to ensure no one adds entries at runtime
    FILES = ImmutableSet.copyOf(supportedFiles);

  }

  static {
    // Static blocks run in textual order, so this block must finish before the next one, which
    // copies ALL_SERVICES into the file-to-service map.
    Set<Class<? extends LoadPropertiesSupport>> serviceClasses = ImmutableSet.of(
        ExtendedStatisticsService.class,
        ExtendedDiscussionMetadataService.class,
        ExtendedChannelsService.class,
        ExtendedPageService.class,
        ExtendedNotificationService.class,
        SendEmailService.class,
        ExtendedGroupService.class,
        ExtendedProcessDesignService.class,
        OceanService.class,
        ExtendedContentService.class,
        ExtendedProcessExecutionService.class
        );
    Map<String, Class<? extends LoadPropertiesSupport>> servicesMap = new HashMap<>();
    for (Class<? extends LoadPropertiesSupport> clz : serviceClasses) {
      try {
        // Reads a static field, hence get(null); if two classes had the same name, the later one
        // in this insertion-ordered set would replace the earlier.
        servicesMap.put((String) clz.getDeclaredField(SERVICE_NAME_FIELD).get(null), clz);
      } catch (NoSuchFieldException | IllegalAccessException e) {
        LOG.error("Unable to retrieve service name for service " + clz.getName(),
                  e);
      }
    }
    // Both copies are immutable, so the sets cannot change after class initialisation.
    ALL_SERVICES = ImmutableSet.copyOf(servicesMap.keySet());
    SERVICES_MAP = ImmutableMap.copyOf(servicesMap);
  }

  static {
    Map<String, Set<String>> fileServiceMap = new HashMap<>();
    for (String fileName : CONTENT) {
      fileServiceMap.put(fileName, CONTENT_SERVICE_NAME);
    }

    for (String fileName : EXEC) {
      fileServiceMap.put(fileName, EXEC_SERVICE_NAME);
    }

    // ALL is filled last, so a file listed in more than one group would end up mapped to every
    // service.
    for (String fileName : ALL) {
      fileServiceMap.put(fileName, ALL_SERVICES);
    }

    FILE_SERVICE_MAP = ImmutableMap.copyOf(fileServiceMap);
  }

  /**
   * An unset or empty AE_CONF falls back to the home directory plus conf, so the result is never
   * null; for example home /opt/x gives /opt/x/conf on a slash-separated system.
   */
  private static String getAeConf(File aeHome) {
    String aeConf = null;
    try {
      aeConf = System.getenv("AE_CONF");
    } catch (Exception e) {
      // aeConf stays null
    }
    if (aeConf == null || aeConf.length() == 0) {
      aeConf = aeHome + File.separator + AE_CONF;
    }
    return aeConf;
  }

  private static String getAeSvrConf(File aeHome) {
    String aeSvrConf = null;
    try {
      aeSvrConf = System.getenv("AE_SVRCONF");
    } catch (Exception e) {
      // aeSvrConf stays null
    }
    // Same fallback as for AE_CONF, here to home plus server/_conf.
    if (aeSvrConf == null || aeSvrConf.length() == 0) {
      aeSvrConf = aeHome + File.separator + AE_SERVER_CONF_DIR;
    }
    return aeSvrConf;
  }


  /**
   * Starts loading and watching from the home directory that the suite configuration reports.
   */
  @Override
  public void finish() {
    SuiteConfiguration suiteConfiguration = ConfigurationFactory.getConfiguration(SuiteConfiguration.class);
    init(suiteConfiguration.getAeHome());
  }

  /**
   * Returns null for a missing directory; register and reloadEvent both skip a null path, so that
   * directory is simply neither watched nor reloaded.
   */
  private static Path getAeConfPath(String aeConf) {

    File aeConfFile = new File(aeConf);
    Path aeConfPath = aeConfFile.exists() ? aeConfFile.toPath() : null;
    if (aeConfPath == null) {
      LOG.error("AE_CONF not found [" + aeConfFile + "], will not watch properties for updates in given location. Note: In a multiple application server environment, only one application server needs to watch.");
    }
    return aeConfPath;
  }

  private static Path getAeSvrConfPath(String aeSvrConf) {

    File aeSvrConfFile = new File(aeSvrConf);
    Path aeSvrConfPath = aeSvrConfFile.exists() ? aeSvrConfFile.toPath() : null;
    if (aeSvrConfPath == null) {
      LOG.error("AE_SVRCONF not found [" + aeSvrConfFile + "], will not watch properties for updates in given location. Note: In a multiple application server environment, only one application server needs to watch.");
    }
    return aeSvrConfPath;
  }

  /**
   * Static entry point: a missing home directory stops everything, with no watcher, no hook and no
   * initial load.
   */
  public static void init(File aeHome) {
    if (!aeHome.exists()) {
      LOG.error("File watch not set for properties due to Appian home not being valid [" + aeHome + "]");
      return;
    }

    String aeConf = getAeConf(aeHome);
    Path aeConfPath = getAeConfPath(aeConf);

    String aeSvrConf = getAeSvrConf(aeHome);
    Path aeSvrConfPath = getAeSvrConfPath(aeSvrConf);

    // One WatchProperties instance serves both the watcher thread and the initial load below, and
    // either path may be null.
    WatchProperties watchProperties = new WatchProperties(aeConfPath, aeSvrConfPath);
    Thread t = appianThreadFactory.newThread(watchProperties);

    // shutdown watch properties as part of the JVM shutdown hook
    ShutdownWatchThread shutdownThread = new ShutdownWatchThread(watchProperties);
    // The hook only flips the volatile flag; the watcher loop sees it on its next pass.
    Runtime.getRuntime().addShutdownHook(shutdownThread);

    // The thread starts before the initial load, so file events can already be handled while the
    // loop below is still reading files.
    t.start();

    // For each file the server directory is loaded first and the conf directory second, so when
    // both copies exist the conf copy is applied last.
    for (String filename : FILES) {
      try {
        if (aeSvrConf != null) {
          File f = new File(aeSvrConf, filename);
          if (f.exists()) {
            try {
              watchProperties.reload(aeSvrConf, f);
            } catch (IOException e) {
              LOG.error("Failed to load: " + f, e);
            }
          }
        }
        if (aeConf != null) {
          File f = new File(aeConf, filename);
          if (f.exists()) {
            try {
              watchProperties.reload(aeConf, f);
            } catch (IOException e) {
              LOG.error("Failed to load: " + f, e);
            }
          }
        }
      } catch (Exception e) {
        // Caught per file, so one failing file does not stop the others from loading.
        LOG.error("Failed to load configuration for " + filename, e);
      }
    }
  }

  /**
   * Names the thread created in init; it is a static field, initialised when the class loads.
   */
  private static AppianThreadFactory appianThreadFactory = new AppianThreadFactory("RegisterConfigurationFiles");

  /**
   * Shutdown hook that sets the watcher's stop flag; it does not interrupt or join the watcher
   * thread.
   */
  private static class ShutdownWatchThread extends Thread {

    private final WatchProperties watchProperties;

    public ShutdownWatchThread(WatchProperties watchProperties) {
      this.watchProperties = watchProperties;
    }

    @Override
    public void run() {
      watchProperties.shutdown();
    }
  }

  /**
   * Runnable that watches the two configuration directories and reloads known files; its reload
   * method is also called directly by init for the initial load.
   */
  private static class WatchProperties implements Runnable {
    private Path aeConfPath;
    private Path aeSvrConfPath;
    /**
     * Volatile because the shutdown hook writes it from another thread while run reads it.
     */
    private volatile boolean shutdown;
    /**
     * Pause between attempts when a file is not yet readable.
     */
    private static final long WAIT_FOR_FILE_TO_BE_READY_TIMEOUT_MS = 1000;
    private static final int WAIT_FOR_FILE_TO_BE_READY_RETRY_COUNT = 5;
    /**
     * Pause after take is interrupted, before the loop tries again.
     */
    private static final int TIMEOUT_FOR_INTERRUPTED_TAKE_MS = 5000;

    public WatchProperties(Path aeConfPath, Path aeSvrConfPath) {
      this.aeConfPath = aeConfPath;
      this.aeSvrConfPath = aeSvrConfPath;
    }

    public void shutdown() {
      shutdown = true;
    }

    /**
     * Load applicable properties from file, retrying while the file is missing.
     *
     * @param file
     * @throws FileNotFoundException
     * @throws IOException
     */
    private void reload(String path, File file) throws FileNotFoundException, IOException {


      // Up to five attempts: each FileNotFoundException lowers retry and sleeps one second, so
      // after the fifth miss retry is 0 and the method returns without loading and without
      // throwing; other IOExceptions reach the caller.
      int retry = WAIT_FOR_FILE_TO_BE_READY_RETRY_COUNT;
      while (true) {
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
          // Lower-cased before the FILE_SERVICE_MAP lookup; the known names are already lower
          // case.
          String name = file.getName().toLowerCase();
          List<String> lines = new ArrayList<>();

          String line;
          while ((line = br.readLine()) != null) {
            line = line.trim();
            // Blank lines and lines starting with # are dropped after trimming, so services
            // receive only trimmed content lines.
            if (line.length() == 0 || line.startsWith("#")) {
              continue;
            }
            lines.add(line);
          }
          // Calls the outer class's static loadProperties; return stops the retry loop after one
          // successful read.
          loadProperties(path, name, lines.toArray(new String[lines.size()]));
          return;
        } catch (FileNotFoundException e) {
          retry--;
          if (LOG.isInfoEnabled()) {
            LOG.info("Failed to load file [" + file + "] due to missing file, will retry [" + retry + "] additional times.", e);
          }
          try {
            Thread.sleep(WAIT_FOR_FILE_TO_BE_READY_TIMEOUT_MS);
          } catch (InterruptedException e1) {
            // no op
          }
          if (retry <= 0) {
            return;
          }
        }
      }
    }

    /**
     * Only create and modify events are requested, so deleting a file triggers no reload.
     */
    private void register(WatchService watcher, Path path) throws IOException {
      if (path != null) {
        path.register(watcher, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_MODIFY);
      }
    }

    /**
     * Resolves the event's bare file name against the given directory and reloads it if present;
     * returns false for a null directory, a missing file or an IOException, which lets the caller
     * try the other directory.
     */
    private boolean reloadEvent(WatchEvent<Path> ev, Path path) {
      Path filename = ev.context();
      if (path != null) {
        Path changedConf = path.resolve(filename);
        File f = changedConf.toFile();
        if (f.exists()) {
          try {
            reload(path.toString(), f);
            return true;
          } catch (IOException e) {
            LOG.error("Failed to reload: " + f, e);
          }
        }
      }
      return false;
    }

    /**
     * Runs until the shutdown flag is seen; if the watch service cannot be created or registered,
     * it logs and ends, leaving only the initial load in effect.
     */
    @Override
    public void run() {
      WatchService watcher;
      try {

        watcher = FileSystems.getDefault().newWatchService();
        if (watcher == null) {
          LOG.error("Cannot watch property changes, no watcher");
          return;
        }

        register(watcher, aeConfPath);
        register(watcher, aeSvrConfPath);
      } catch (IOException e) {
        // The thread exits here, so later file changes are not picked up.
        LOG.info("Cannot watch property changes, exception in register", e);
        return;
      }
      for (;;) {
        if (shutdown) {
          break;
        }
        WatchKey key;
        try {
          // take blocks until a key is signalled, so the shutdown flag is checked again only after
          // the next key arrives.
          key = watcher.take();
        } catch (InterruptedException e) {
          LOG.info("Cannot watch property changes, exception taking watcher key", e);
          try {
            // Waits five seconds before the next take instead of looping at once.
            Thread.sleep(TIMEOUT_FOR_INTERRUPTED_TAKE_MS);
          } catch (InterruptedException e1) {
            // no op
          }
          continue;
        }

        // Events from both directories come through this one watcher.
        for (WatchEvent<?> event : key.pollEvents()) {
          try {
            @SuppressWarnings("unchecked")
            WatchEvent<Path> ev = (WatchEvent<Path>) event;
            Path filename = ev.context();
            // Compared as written, without lower-casing, against FILES.
            if (!FILES.contains(filename.toString())) {
              continue;
            }

            if (LOG.isInfoEnabled()) {
              LOG.info("Reloading properties for [" + filename + "] due to [" + ev.kind() + "]");
            }

            // aeConf takes precedence over aeSvrConf
            if (reloadEvent(ev, aeConfPath)) {
              continue;
            }
            // Reached when aeConfPath is null, has no such file, or failed with IOException; the
            // event's own directory is not used, so a change in either directory reloads the conf
            // copy when one exists.
            reloadEvent(ev, aeSvrConfPath);

          } catch (Exception e) {
            LOG.warn("Exception processing directory watch", e);
          } finally {
            // reset re-arms the key so the directory keeps delivering events; it runs in finally
            // so a failed event still resets it.
            key.reset();
          }
        }
      }
    }
  }

  /**
   * Load the given name and lines of properties into the given {@link LoadPropertiesSupport}.
   *
   * @param path
   * @param name
   * @param lines
   * @return true if the properties were supported and loaded, false otherwise.
   */
  private static boolean loadProperties(LoadPropertiesSupport loadPropertiesSupport, String engineName, String path,
                                        String name,
                                        String[] lines) {

    // Returns the service's supported flag; any exception, including a NullPointerException from a
    // service that getServices could not resolve, is logged and turns into false.
    try {
      boolean supported = loadPropertiesSupport.loadProperties(path, name, lines);
      if (supported && LOG.isInfoEnabled()) {
        LOG.info("Reloaded [" + name + "] into " + engineName);
      }
      return supported;
    } catch (Exception e) {
      // At debug level the stack trace and each failed line, numbered from 1 (for example 2/5),
      // are logged; otherwise only a one-line error.
      if (LOG.isDebugEnabled()) {
        LOG.error("Failed to load path [" + path + "] file [" + name + "] for Appian Engine [" + engineName + "], due to [" + e + "].", e);
        if (lines != null) {
          int count = lines.length;
          for (int i = 0; i < count; i++) {
            LOG.debug("Failed properties [" + (i + 1) + "/" + count + "]: " + lines[i]);
          }
        }
      } else {
        LOG.error("Failed to load path [" + path + "] file [" + name + "] for Appian Engine [" + engineName + "], due to [" + e + "].");
      }
    }
    return false;
  }

  /**
   * Builds a map from name to service; a name unknown to SERVICES_MAP or a service of the wrong
   * class is logged and left out, so the map can have fewer entries than serviceNames.
   */
  @VisibleForTesting
  public static Map<String, LoadPropertiesSupport> getServices(Set<String> serviceNames,
                                                               ServiceContext sc) {
    Map<String, LoadPropertiesSupport> services = new HashMap<>();
    for (String serviceName : serviceNames) {
      try {
        services.put(serviceName,
                     SERVICES_MAP.get(serviceName)
                                 .cast(ServiceLocator.getService(sc,
                                                                 serviceName)));
      } catch (NullPointerException | ClassCastException e) {
        LOG.error("Unable to obtain service for servicename <" + serviceName + ">",
                  e);
      }
    }
    return services;
  }

  /**
   * Looks services up with the administrator service context.
   */
  private static Map<String, LoadPropertiesSupport> getServices(Set<String> serviceNames) {
    ServiceContext adminSc = ServiceLocator.getAdministratorServiceContext();
    return getServices(serviceNames, adminSc);
  }

  /**
   * The same lines go to each service mapped to the file name; a missing service is reported by
   * the private overload, so one failure does not stop the rest.
   */
  public static void loadProperties(String path, String name, String[] lines) {
    Set<String> serviceNames = FILE_SERVICE_MAP.getOrDefault(name, NO_SERVICES);
    Map<String, LoadPropertiesSupport> serviceMap = getServices(serviceNames);
    for (String serviceName : serviceNames) {
      try {
        LoadPropertiesSupport service = serviceMap.get(serviceName);
        loadProperties(service,
                       serviceName,
                       path,
                       name,
                       lines);
      } catch (ServiceException e) {
        LOG.error("Error obtaining service " + serviceName, e);
      }
    }
  }

  /**
   * Used both as the first delay and as the repeat period.
   */
  private static final int IMPORT_EXTERNAL_CONFIGS_PERIOD_MINUTES = 1;

  /*
   * Starts a timer task that sends configs from the FeatureToggleClient to K engines
   *
   * @param featureToggleClient
   */
  public static void startBroadcaster(FeatureToggleClient featureToggleClient) {
    // A daemon timer, so it does not keep the JVM running.
    Timer broadcastTimer = new Timer(true);

    long intervalMillis = TimeUnit.MINUTES.toMillis(IMPORT_EXTERNAL_CONFIGS_PERIOD_MINUTES);
    // 1 minute is 60000 ms; a period of 0 would schedule nothing.
    if (intervalMillis > 0) {
      // Timer.schedule with two delays runs first after 60000 ms and then with a fixed 60000 ms
      // delay between runs.
      broadcastTimer.schedule(new DurableTimerTask(LOG, () -> {
        LOG.info("Beginning attempt to propagate FeatureToggleClient properties to K engines.");
        importExternalConfigs(featureToggleClient);
      }),
        intervalMillis,
        intervalMillis);
    }
  }

  /*
   * Importing/Updating configs from FeatureToggleClient into K engines for ALL_SERVICES.
   */
  public static void importExternalConfigs(FeatureToggleClient featureToggleClient) {
    // The copy gives a stable snapshot for both arrays; ImmutableMap.copyOf throws on a null key
    // or value.
    Map<String, Boolean> featureToggleMap = ImmutableMap.copyOf(featureToggleClient.getAllFeatureToggles());
    String[] propertyNames = featureToggleMap.keySet().toArray(new String[0]);
    // Values line up with names by index: for {a=true, b=false} the names a, b pair with "1", "0".
    String[] propertyValues = Arrays.stream(propertyNames)
        .map(x -> featureToggleMap.get(x) ? "1" : "0")
        .toArray(String[]::new);

    // Services that could not be resolved are absent here, so services.get yields null and the
    // call below fails inside the try for that service only.
    Map<String, LoadPropertiesSupport> services = getServices(ALL_SERVICES);

    for (String serviceName : ALL_SERVICES) {
      LoadPropertiesSupport service = services.get(serviceName);
      try {
        // Each service receives the mode name plus the two parallel arrays.
        service.importExternalConfigs(featureToggleClient.getMode().name(), propertyNames, propertyValues);
        LOG.info("Invoking importExternalConfigs on engine service " + serviceName);
      } catch (Exception e) {
        LOG.error("Error Invoking importExternalConfigs for service " + serviceName, e);
      }
    }

    // The message lists every property name followed by ", " and then cuts the last two
    // characters; with no properties that removes the header's trailing ":\n" instead.
    if (LOG.isDebugEnabled()) {
    StringBuilder msgBuilder = new StringBuilder("FeatureToggleClient in mode ");
      msgBuilder.append(featureToggleClient.getMode().toString());
      msgBuilder.append(" has sent the following properties to K:\n");
      for (String propertyName : propertyNames) {
        msgBuilder.append(propertyName + ", ");
      }
      // Remove ", " from end of builder
      String msg = msgBuilder.substring(0, msgBuilder.length() - 2);

      LOG.debug(msg);
    }
  }
}
