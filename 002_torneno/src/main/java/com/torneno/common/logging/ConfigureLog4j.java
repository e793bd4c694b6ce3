package com.torneno.common.logging;

import com.torneno.common.config.TimingLog;
import com.torneno.common.logging.json.JsonStdOutLoggerWrapping;
import com.torneno.logging.JsonLoggingAdapter;
import com.torneno.util.BundleUtils;
import com.ibm.icu.text.DecimalFormat;

import java.io.File;
import java.net.URL;
import java.util.Collections;
import java.util.Date;
import java.util.ResourceBundle;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Configures Log4j using a properties file provided by LOG4J_PROPERTIES_FILE in suite.properties.
 */
public class ConfigureLog4j implements ServletContextListener {

  /**
   * Starts timing when the class loads, before log4j is configured; TimingLog.init runs only at
   * the end of configure.
   */
  private static volatile TimingLog bootTimingLog = TimingLog.begin("Appian Boot");

  private static boolean configured = false;
  private static boolean errored = false;
  /**
   * The threshold is 16 KB; below it only a warning is printed and configuration still proceeds.
   */
  private static final long MINIMUM_FREE_SPACE = 0x4000L;

  private static final String LOG4J_PROPERTIES_FILE_KEY = "LOG4J_PROPERTIES_FILE";
  private static final String LOG4J_PROPERTIES_WATCH_DELAY_KEY = "LOG4J_PROPERTIES_WATCH_DELAY";
  private static final String DEFAULT_LOG4J_PROPERTIES_FILE_NAME = "appian_log4j.properties";
  private static final String INTERNAL_LOG4J_PROPERTIES_FILE_NAME = "appian_internal_log4j.properties";
  private static final Long DEFAULT_LOG4J_PROPERTIES_WATCH_DELAY = 30L;

  public static final String AE_LOGS_KEY = "AE_LOGS";
  private static final String AE_HOME_KEY = "AE_HOME";

  public void initialize() {
    configure(ConfigureLog4j.class);
  }

  public static TimingLog getTimingLog() {
    return bootTimingLog;
  }

  public void contextInitialized(ServletContextEvent servletContextEvent) {
    initialize();
  }

  public void contextDestroyed(ServletContextEvent servletContextEvent) {
    LogManager.shutdown();
  }

  private static void log(String message) {
    // writes to System.err, independent of log4j
    String now = new Date().toGMTString();
    System.err.println(now + " [" + ConfigureLog4j.class.getName() + "] " + message);
  }

  /**
   * As configure, but logs a warning and falls back to a plain logger if configuration fails.
   *
   * @param clazz the class requesting the logger
   * @return the logger for the class
   */
  public static Logger configureForJeeModule(Class clazz) {
    // Callers always get a logger; on failure it is a plain log4j logger and errored is set.
    try {
      return configure(clazz);
    } catch (Exception e) {
      logWarning(clazz.getName(), e);
      errored = true;
    }
    return Logger.getLogger(clazz);
  }

  /**
   * Unlike the Class overload, this one is not synchronized, but the configure it delegates to is.
   */
  public static Logger configureForJeeModule(String logName, ClassLoader log4jFileLoader, boolean showInitializationMessage) {
    try {
      return configure(logName, log4jFileLoader, showInitializationMessage);
    } catch (Exception e) {
      if (showInitializationMessage) {
        logWarning(logName, e);
      }
      errored = true;
    }
    return Logger.getLogger(logName);
  }

  private static void logWarning(String clazz, Exception e) {
    log("WARNING: Could not retrieve logger for " + clazz + ". " + "If this application is being deployed in Websphere, "
        + "the configuration may not be found during the deployment phase "
        + "due to the fact that this application server does not honor the section 8.2.1.1 of the JEE 5 " + "specification. The class loader that "
        + "Websphere uses to introspect resource adapters during deployment does not expose the "
        + "classpath entries defined in this module's MANIFEST file.\n" + ExceptionUtils.getStackTrace(e));
  }

  private static synchronized Logger configure(Class logClass) {
    return configure(logClass.getName(), logClass.getClassLoader(), true);
  }

  private static String aeLogs = null;
  private static final long KB = 1024L;
  private static final long MB = KB * KB;

  /**
   * Caches only a successful result, so a null result is retried on the next call. A missing
   * AE_HOME key gives a null path, and null is returned.
   */
  public static String getAeLogs() {
    if (aeLogs != null) {
      return aeLogs;
    }

    URL appianHome = ConfigureLog4j.class.getResource("/appian-home.properties");
    try {
      String aeHomePath = new PropertiesConfiguration(appianHome).getString(AE_HOME_KEY);
      if (aeHomePath != null) {
        File aeHome = new File(aeHomePath);
        aeLogs = new File(aeHome, "logs").getAbsolutePath();
      }

    } catch (ConfigurationException e) {
      log("Unable to configure log4j due to configuration error, AE_HOME not set");
    }
    return aeLogs;
  }

  /**
   * Every early failure return sets errored and hands back an unconfigured logger, so configured
   * stays false and a later call tries again.
   */
  private static synchronized Logger configure(final String logName, final ClassLoader log4jFileLoader, boolean showInitializationMessage) {
    if (isJavaSe()) {
      // NOTE: Immediate return if Java SE detected
      Logger logger = Logger.getLogger(logName);
      if (logger.isDebugEnabled() && showInitializationMessage) {
        logger.debug("Java SE detected. Skipped additional log system configuration and loaded this logger directly from log4j: " + logName);
      }

      return logger;
    }

    // Every caller returns early here once a configuration has succeeded.
    if (configured) {
      // NOTE: Immediate return if already configured

      // Log that this has already been configured.
      Logger logger = Logger.getLogger(logName);
      if (logger.isDebugEnabled()) {
        logger.debug("Appian logging already configured by " + logName);
      }
      return logger;
    }

    // reset to default state
    errored = false;

    // Determine the AE_LOGS directory
    String aeLogs = System.getProperty(AE_LOGS_KEY, null);
    if (StringUtils.isBlank(aeLogs)) {
      // AE_LOGS value is not set in the System properties, so check our
      // AE_HOME setting
      aeLogs = getAeLogs();
      if (StringUtils.isBlank(aeLogs)) {
        if (showInitializationMessage) {
          log("Could not initialize Appian log4j configuration, the directory name is blank for initialization.");
        }
        errored = true;
        return Logger.getLogger(logName);
      }
      // Determined aeLogs, set AE_LOGS, so that log4j configuration file
      // can use this setting
      try {
        // Sets AE_LOGS before the properties file is loaded, so references to AE_LOGS in that file
        // resolve.
        System.setProperty(AE_LOGS_KEY, aeLogs);
      } catch (Exception e) {
        if (showInitializationMessage) {
          log("Could not set system property " + AE_LOGS_KEY
              + " to directory for logs, so cannot initialize Appian log4j configuration.  Must set "+ AE_LOGS_KEY + " system property externally.");
        }
        errored = true;
        return Logger.getLogger(logName);
      }
    }

    long freeSpace = -1;
    try {

      // Gracefully create the AE_LOGS directory if not previously
      // created.
      File logsDir = new File(aeLogs);
      if (!logsDir.exists()) {
        // Aborts when mkdirs fails and the directory is still absent.
        boolean mkdirsSucceeded = logsDir.mkdirs();
        if (!mkdirsSucceeded && !logsDir.exists()) {
          if (showInitializationMessage) {
            log("Unable to create or read from log folder [" + logsDir + "].");
          }
          errored = true;
          return Logger.getLogger(logName);
        }
      }
      if (!logsDir.canWrite() && showInitializationMessage) {
        log("Cannot write to logs directory, so Appian log4j logs may not be available: " + logsDir);
      }
      if (!logsDir.isDirectory() && showInitializationMessage) {
        log("Cannot write to logs directory as it is not a directory, so Appian log4j logs may not be available: " + logsDir);
      }
      // Stays -1 if the directory preparation throws, which mb reports as 0 MB.
      freeSpace = logsDir.getFreeSpace();
      if (freeSpace < MINIMUM_FREE_SPACE && showInitializationMessage) {
        log("Low free space for directory (" + freeSpace + " bytes), so Appian log4j logs may not be available: " + logsDir);
      }
    } catch (Exception e) {
      if (showInitializationMessage) {
        log("Error preparing " + AE_LOGS_KEY + " directory for log4j.  Appian logging not enabled.");
        e.printStackTrace(System.err);
      }
      errored = true;
      return Logger.getLogger(logName);
    }

    // If available, use the specified configuration file.
    ResourceBundle suite_bundle = BundleUtils.getBundle("suite");
    String log4jPropertiesFileName = BundleUtils.retrieveString(suite_bundle,
        LOG4J_PROPERTIES_FILE_KEY,
        DEFAULT_LOG4J_PROPERTIES_FILE_NAME);

    // resolve the configuration file through the class loader
    URL url = log4jFileLoader.getResource(log4jPropertiesFileName);
    if (url == null) {
      if (showInitializationMessage) {
        log("log4j configuration url is null.  Appian logging not enabled.");
      }
      errored = true;
      return Logger.getLogger(logName);
    }

    //LOG4J_PROPERTIES_WATCH_DELAY will be in seconds
    Long delay = BundleUtils.retrieveLong(suite_bundle,
        LOG4J_PROPERTIES_WATCH_DELAY_KEY,
        DEFAULT_LOG4J_PROPERTIES_WATCH_DELAY);
    // Any negative value falls back to 30 seconds; zero is kept and means load once with no
    // watching.
    if (delay == null || delay.intValue() < 0) {
      delay = DEFAULT_LOG4J_PROPERTIES_WATCH_DELAY;
      if (showInitializationMessage) {
        log("The value for " + LOG4J_PROPERTIES_WATCH_DELAY_KEY + " in the suite bundle is not a valid number or unspecified: " + "Using a default value of "
            + delay + " seconds instead.");
      }
    }

    JsonLoggingAdapter jsonLoggingAdapter = new JsonLoggingAdapter();
    String filename = url.getFile();
    LoggingPropertyConfigurator configurator = new LoggingPropertyConfigurator(jsonLoggingAdapter.isEnabled());
    // The URL path is used as a file name, so a configuration inside a jar or otherwise not on the
    // file system cannot be loaded this way.
    configurator.configureFile(filename, delay);

    // errored was cleared above, so this is true only if another thread set it during
    // configuration.
    if (errored) {
      if (showInitializationMessage) {
        log("log4j configured.  Appian logging enabled.");
      }
      errored = false;
    }
    Logger logger = logInitialized(logName, aeLogs, filename, freeSpace, showInitializationMessage);
    configured = true;

    // If appian_internal_log4j.properties file exists in the same directory, configure it too
    File f = new File(filename);
    File internalAppianLog4jFile = new File(f.getParentFile(), INTERNAL_LOG4J_PROPERTIES_FILE_NAME);
    if (internalAppianLog4jFile.exists() && internalAppianLog4jFile.isFile() && internalAppianLog4jFile.canRead()) {
      configurator.configureFile(internalAppianLog4jFile.getPath(), delay);
    }

    // Load any override files that may exist in the override directory.
    configureOverrideDirectory(configurator, f.getParentFile().toPath().resolve("log-override-properties").toFile(), delay);

    if (jsonLoggingAdapter.isEnabled()) {
      // This is for uncaught exceptions or things written directly to System.err from
      // third party libaries that we can't control.
      JsonStdOutLoggerWrapping.configure(
          LogManager.getRootLogger(),
          Collections.list(LogManager.getCurrentLoggers())
      );
    }

    // Sadly, this can only be called after log4j has been configured (so that the log4j configuration for the category
    // "com.torneno.common.config.TimingLog" would be picked up). If other code in this class has to be configured
    // before log4j can get configured, then we need to copy the TimingLog code here.
    TimingLog.init();

    return logger;
  }

  /**
   * Configures all files in the override directory if present.
   *
   * @param configurator the property configurator to use.
   * @param overrideDirectory the log override-properties directory.
   * @param delay the delay to pass to the configurator.
   */
  static void configureOverrideDirectory(LoggingPropertyConfigurator configurator, File overrideDirectory, Long delay) {
    if (overrideDirectory.isDirectory()) {
      File[] overrideFiles = overrideDirectory.listFiles();
      if (overrideFiles == null) {
        log("An I/O error has occured trying to list the files in " + overrideDirectory + ".");
      } else {
        for (File configFile : overrideFiles) {
          try {
            if (configFile.isFile()) {
              configurator.configureFile(configFile.getAbsolutePath(), delay);
            }
          } catch (Exception e) {
            log("Failed to configure custom log override file " + configFile + ".");
          }
        }
      }
    }
  }

  private static Logger logInitialized(String clazz, String aeLogs, String filename, long freeSpace, boolean showInitializationMessage) {
    Logger log = Logger.getLogger(clazz);
    if (showInitializationMessage && log.isInfoEnabled()) {
      log.info("Appian logging configured to directory " + aeLogs + " from configuration file " + filename + ", requested by " + clazz
          + ", with " + mb(freeSpace) + " available in directory.");
    }
    return log;
  }

  /**
   * Example: 1,572,864 bytes gives 1.5MB; negative input gives "0 MB".
   */
  private static String mb(long bytes) {
    double mb = bytes / (double) MB;
    if (mb < 0)
    {
      return "0 MB";  
    }
    
    DecimalFormat decimalFormat = new DecimalFormat("###,###.##");
    decimalFormat.setGroupingSize(3);
    return decimalFormat.format(mb) + "MB";
  }

  /**
   * Returns true when Appian detects that we are using Java SE not EE and therefore JNDI is not available.
   */
  public static boolean isJavaSe() {
    try {
      Context c = new InitialContext();
      c.getEnvironment();
      // NOTE: Without a naming provider a NamingException is thrown and caught.
      return false;
    } catch (NamingException e) {
      return true;
    }
  }
}
