package com.torneno.suite;

import com.torneno.common.AppianVersion;
import com.torneno.common.config.AbstractConfiguration;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import org.apache.commons.lang.LocaleUtils;
import org.apache.commons.lang.StringUtils;

/**
 * The settings of the suite (keys "conf.suite.*"): where it is installed, the administrator, how
 * it is reached from outside, and the app server's heap monitor.
 */
public class SuiteConfiguration extends AbstractConfiguration {

  /**
   * Every key this class reads lives under this prefix, e.g. USERNAME is conf.suite.USERNAME.
   */
  public static final String PREFIX = "conf.suite";

  private static final String AE_LOGS_KEY = "AE_LOGS";
  private static final String DEFAULT_ADMIN_USERNAME = "Administrator";

  public SuiteConfiguration() {
    super(PREFIX, true);
  }

  /**
   * The user that the system's own work runs as.
   */
  public String getUsername() {
    return getString("USERNAME", DEFAULT_ADMIN_USERNAME);
  }

  /**
   * The logs folder: the AE_LOGS system property, else the logs folder under AE_HOME.
   */
  public String getAeLogs() {
    // The system property wins over any setting. A blank value counts as unset, so -DAE_LOGS= with
    // no value still falls back to AE_HOME/logs.
    String aeLogs = System.getProperty(AE_LOGS_KEY);
    if (StringUtils.isNotBlank(aeLogs)) {
      return aeLogs;
    }
    return new File(getAeHome(), "logs").getAbsolutePath();
  }

  /**
   * The folder of the web application (WEB-INF/config.xml and the system objects are read from
   * it).
   */
  public File getWebWarPath() {
    // The default derives from AE_HOME, e.g. AE_HOME=/opt/ae gives /opt/ae/web.war; WEB_WAR_PATH
    // replaces the whole path.
    return new File(getString("WEB_WAR_PATH", new File(getAeHome(), "web.war").getPath()));
  }

  /**
   * The folder that the engines' models are kept under.
   */
  public File getBasePath() {
    // The default derives from AE_HOME, e.g. AE_HOME=/opt/ae gives /opt/ae/server.
    return new File(getString("BASE_PATH", new File(getAeHome(), "server").getPath()));
  }

  /**
   * The file naming the engine services that ServiceLocator connects to.
   */
  public String getServiceConfig() {
    return getString("SERVICE_CONFIG", "service-manager.xml");
  }

  public String getAppianVersion() {
    return getString("APPIAN_VERSION", "1.0.0");
  }

  public AppianVersion getAppianVersionMetadata() {
    // With no APPIAN_VERSION set, this parses "1.0.0".
    return AppianVersion.parseVersion(getAppianVersion());
  }

  public String getScheme() {
    return getString("SCHEME", "http");
  }

  public String getServerAndPort() {
    return getString("SERVER_AND_PORT", "localhost:8080");
  }

  public String getContextPath() {
    return getString("CONTEXT", "suite");
  }

  /**
   * scheme://server:port/context, e.g. http://localhost:8080/suite.
   */
  public String getBaseUri() {
    return getScheme() + "://" + getServerAndPort() + "/" + getContextPath();
  }

  /**
   * scheme://server:port, the root that links are made from.
   */
  public URL getPublicSchemeLinkRoot() {
    try {
      return new URL(getScheme() + "://" + getServerAndPort());
    } catch (MalformedURLException e) {
      // A scheme that java.net.URL does not know (e.g. "htp") ends up here. The error is rethrown
      // unchecked with the offending text, so callers need not catch it.
      throw new IllegalStateException("Invalid scheme or server: " + getScheme() + "://" + getServerAndPort(), e);
    }
  }

  /**
   * Where the static resources are served from, as an absolute URL.
   */
  public String getAbsoluteStaticResourcePrefix() {
    // The default follows SCHEME, SERVER_AND_PORT and CONTEXT and is recomputed on every call.
    return getString("STATIC_RESOURCE_PREFIX", getBaseUri());
  }

  /**
   * The locale used until the site's own locale settings are loaded.
   */
  public Locale getBootstrapLocale() {
    // Takes the underscore form, e.g. en_US or fr_FR. LocaleUtils rejects other formats such as
    // en-US with an IllegalArgumentException.
    return LocaleUtils.toLocale(getString("BOOTSTRAP_LOCALE", "en_US"));
  }

  public Integer getDSTWindowDaysBack() {
    return getInteger("DST_WINDOW_DAYS_BACK", 1);
  }

  public Integer getDSTWindowDaysForward() {
    return getInteger("DST_WINDOW_DAYS_FORWARD", 1);
  }

  public String getFirebaseProjectID() {
    // Null when unset, so callers must handle a missing project ID.
    return getString("FIREBASE_PROJECT_ID", null);
  }

  public boolean isCloud() {
    return getBoolean("IS_CLOUD", false);
  }

  /**
   * Reads the same IS_CLOUD key as isCloud.
   */
  public boolean isCloudSite() {
    return isCloud();
  }

  /**
   * Whether every user may post to news; otherwise posting is restricted.
   */
  public boolean isCollaborationOpen() {
    return getBoolean("COLLABORATION_OPEN", true);
  }

  public boolean isTomcatHeapMonitorEnabled() {
    return getBoolean("TOMCAT_HEAP_MONITOR_ENABLED", true);
  }

  public long getTomcatHeapMonitorInterval() {
    return getLong("TOMCAT_HEAP_MONITOR_INTERVAL", 60000L);
  }

  public double getTomcatHeapMonitorPctUsedThreshold() {
    // The default is written as a fraction (0.95), not as 95.
    return getDouble("TOMCAT_HEAP_MONITOR_PCT_USED_THRESHOLD", 0.95);
  }

  public double getTomcatHeapMonitorGcThreshold() {
    return getDouble("TOMCAT_HEAP_MONITOR_GC_THRESHOLD", 0.5);
  }

  public int getTomcatHeapMonitorThresholdExceededLimit() {
    return getInt("TOMCAT_HEAP_MONITOR_THRESHOLD_EXCEEDED_LIMIT", 3);
  }
}
