/*
 * Turns the server's settings into typed values. Most getters read one key through the inherited
 * getString, getInt, getBoolean or getList, passing a literal default. A few getters instead hand
 * back the suite configuration's own value, fetching it from ConfigurationFactory on each call.
 * Some defaults chain to other getters: the version falls back to the suite's version, the display
 * name to the application name, the private scheme to the public scheme and the web service URL to
 * the base URI.
 */
package com.torneno.suiteapi.cfg;

import com.torneno.common.config.AbstractConfiguration;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's settings, as ConfigurationLoader finds them through the service loader (see
 * META-INF/services/com.torneno.suiteapi.cfg.Configuration). They are read from the suite's
 * settings (keys "conf.suite.*"); where the suite configuration already has a setting, it is taken
 * from there.
 */
public class ConfigurationImpl extends AbstractConfiguration implements Configuration {

  public ConfigurationImpl() {
    super(SuiteConfiguration.PREFIX, true);
  }

  /**
   * This is looked up on every call, not kept in a field, so each delegating getter sees whatever
   * ConfigurationFactory returns at that moment.
   */
  private static SuiteConfiguration suite() {
    return ConfigurationFactory.getConfiguration(SuiteConfiguration.class);
  }

  /**
   * Each element is converted with String.valueOf, so numbers become their decimal text and a null
   * element becomes "null". The result is a new mutable list on every call, and it is empty when
   * the key gives back the empty default.
   */
  @SuppressWarnings("unchecked")
  private List<String> getStrings(String key) {
    List<String> list = new ArrayList<>();
    for (Object o : getList(key, Collections.emptyList())) {
      list.add(String.valueOf(o));
    }
    return list;
  }

  @Override
  public int getMaxExportRows() {
    return getInt("MAX_EXPORT_ROWS", 10000);
  }

  @Override
  public String getProcessStatusIcon(long processStatus) {
    // The key is built from the status number, e.g. status 3 reads PROCESS_STATUS_ICON_3. When
    // that key is unset, the default icon is used, which is null unless
    // PROCESS_STATUS_ICON_DEFAULT is set. The default is read even when the specific key is set.
    return getString("PROCESS_STATUS_ICON_" + processStatus, getProcessStatusIconDefault());
  }

  @Override
  public String getProcessStatusIconDefault() {
    return getString("PROCESS_STATUS_ICON_DEFAULT", null);
  }

  @Override
  public int getMaxUploadFileSize() {
    return getInt("MAX_UPLOAD_FILE_SIZE", 1024);
  }

  @Override
  public int getCollaborationAdministrationGroupId() {
    return getInt("COLLABORATION_ADMINISTRATION_GROUP_ID", 0);
  }

  @Override
  public int getMinimumDocumentNameLength() {
    return getInt("MINIMUM_DOCUMENT_NAME_LENGTH", 1);
  }

  @Override
  public int getMaxNumberOfMoveableObjects() {
    return getInt("MAX_NUMBER_OF_MOVEABLE_OBJECTS", 100);
  }

  @Override
  public List<String> getDatasources() {
    return getStrings("DATASOURCES");
  }

  @Override
  public int getLastNameMaxSize() {
    return getInt("LAST_NAME_MAX_SIZE", 255);
  }

  @Override
  public int getMiddleNameMaxSize() {
    return getInt("MIDDLE_NAME_MAX_SIZE", 255);
  }

  @Override
  public int getFirstNameMaxSize() {
    return getInt("FIRST_NAME_MAX_SIZE", 255);
  }

  @Override
  public int getDisplayNameMaxSize() {
    return getInt("DISPLAY_NAME_MAX_SIZE", 255);
  }

  @Override
  public List<String> getClientIds() {
    return getStrings("CLIENT_IDS");
  }

  @Override
  public String getClientIdPrefix() {
    return getString("CLIENT_ID_PREFIX", "");
  }

  @Override
  public int getMaxClientConnections() {
    return getInt("MAX_CLIENT_CONNECTIONS", 10);
  }

  @Override
  public List<String> getConnectionFactoryNames() {
    return getStrings("CONNECTION_FACTORY_NAMES");
  }

  @Override
  public String getProcessTopic() {
    return getString("PROCESS_TOPIC", "process");
  }

  @Override
  public String getTopicPrefix() {
    return getString("TOPIC_PREFIX", "");
  }

  @Override
  public String getQueuePrefix() {
    return getString("QUEUE_PREFIX", "");
  }

  @Override
  public String getCreateConnectionUsername() {
    return getString("CREATE_CONNECTION_USERNAME", null);
  }

  @Override
  public String getCreateConnectionPassword() {
    return getString("CREATE_CONNECTION_PASSWORD", null);
  }

  @Override
  public String getNotificationSenderAddress() {
    return getString("NOTIFICATION_SENDER_ADDRESS", null);
  }

  @Override
  public List<String> getMailSmtpHosts() {
    return getStrings("MAIL_SMTP_HOSTS");
  }

  @Override
  public int getMailSmtpPort() {
    // 25 is the standard SMTP port.
    return getInt("MAIL_SMTP_PORT", 25);
  }

  @Override
  public boolean isMailSmtpAuth() {
    return getBoolean("MAIL_SMTP_AUTH", false);
  }

  @Override
  public String getMailUser() {
    return getString("MAIL_USER", null);
  }

  @Override
  public String getMailPassword() {
    return getString("MAIL_PASSWORD", null);
  }

  /**
   * The aliases, given as "alias=username" entries of ALIASES.
   */
  @Override
  public Map<String, String> getAliasMap() {
    // Each ALIASES entry is split at its first '=' and both sides are trimmed, so " ops = root"
    // gives ops -> root and "a=b=c" gives a -> "b=c". Entries with no '=' (eq is -1) or starting
    // with '=' (eq is 0) are skipped. A later entry with the same alias replaces the earlier one.
    Map<String, String> aliases = new HashMap<>();
    for (String entry : getStrings("ALIASES")) {
      int eq = entry.indexOf('=');
      if (eq > 0) {
        aliases.put(entry.substring(0, eq).trim(), entry.substring(eq + 1).trim());
      }
    }
    return aliases;
  }

  @Override
  public String getDefaultEmailDomain() {
    return getString("DEFAULT_EMAIL_DOMAIN", null);
  }

  @Override
  public String getAppname() {
    return getString("APPNAME", "suite");
  }

  @Override
  public String getVersion() {
    // When VERSION is unset, the suite configuration's version is used; that lookup runs on every
    // call because the default is computed before getString.
    return getString("VERSION", getAppianVersion());
  }

  @Override
  public String getAppianVersion() {
    // There is no key of its own here; the base URI, logs, base path, context path, server, scheme
    // and public link root are taken from the suite configuration the same way.
    return suite().getAppianVersion();
  }

  @Override
  public String getBaseUri() {
    return suite().getBaseUri();
  }

  @Override
  public String getCopyright() {
    return getString("COPYRIGHT", "");
  }

  @Override
  public String getCopyrightYear() {
    return getString("COPYRIGHT_YEAR", "");
  }

  @Override
  public String getAppianName() {
    // This defaults to getAppname(), which itself defaults to "suite", so with neither key set the
    // result is "suite".
    return getString("APPIAN_NAME", getAppname());
  }

  @Override
  public int getSessionTimeoutWarn() {
    return getInt("SESSION_TIMEOUT_WARN", 5);
  }

  @Override
  public int getArvLimit() {
    return getInt("ARV_LIMIT", 1000);
  }

  @Override
  public boolean isProduction() {
    return getBoolean("IS_PRODUCTION", false);
  }

  @Override
  public String getAeLogs() {
    return suite().getAeLogs();
  }

  @Override
  public File getBasePath() {
    return suite().getBasePath();
  }

  @Override
  public String getContextPath() {
    return suite().getContextPath();
  }

  @Override
  public String getServerAndPort() {
    return suite().getServerAndPort();
  }

  @Override
  public String getScheme() {
    return suite().getScheme();
  }

  @Override
  public String getPrivateScheme() {
    return getString("PRIVATE_SCHEME", getScheme());
  }

  @Override
  public URL getPublicSchemeLinkRoot() {
    return suite().getPublicSchemeLinkRoot();
  }

  @Override
  public URL getPrivateSchemeLinkRoot() {
    try {
      return new URL(getPrivateScheme() + "://" + getServerAndPort());
    } catch (MalformedURLException e) {
      throw new IllegalStateException("Invalid scheme or server: " + getPrivateScheme() + "://" + getServerAndPort(), e);
    }
  }

  @Override
  public int getDataCapWords() {
    return getInt("DATA_CAP_WORDS", 100);
  }

  @Override
  public int getDataCapSentences() {
    return getInt("DATA_CAP_SENTENCES", 5);
  }

  @Override
  public int getDataCapParagraphs() {
    return getInt("DATA_CAP_PARAGRAPHS", 2);
  }

  @Override
  public int getDataCapArray() {
    return getInt("DATA_CAP_ARRAY", 10);
  }

  @Override
  public int getDataTruncSentences() {
    return getInt("DATA_TRUNC_SENTENCES", 10);
  }

  @Override
  public int getRequestTimeoutInSeconds() {
    return getInt("REQUEST_TIMEOUT_IN_SECONDS", 60);
  }

  @Override
  public int getAutoArchiveDelay() {
    return getInt("AUTO_ARCHIVE_DELAY", 7);
  }

  @Override
  public int getAutoDeleteDelay() {
    return getInt("AUTO_DELETE_DELAY", 30);
  }

  @Override
  public int getAlertSubjectLimit() {
    return getInt("ALERT_SUBJECT_LIMIT", 255);
  }

  @Override
  public int getAlertMessageLimit() {
    return getInt("ALERT_MESSAGE_LIMIT", 4000);
  }

  @Override
  public boolean isAutocompleteEnabled() {
    // This is the only boolean setting here that is on by default.
    return getBoolean("AUTOCOMPLETE_ENABLED", true);
  }

  @Override
  public int getMaxAutoCompleteSuggestions() {
    return getInt("MAX_AUTOCOMPLETE_SUGGESTIONS", 10);
  }

  @Override
  public int getAutocompleteCacheMaxSize() {
    return getInt("AUTOCOMPLETE_CACHE_MAX_SIZE", 1000);
  }

  @Override
  public int getDefaultHomePageId() {
    return getInt("DEFAULT_HOME_PAGE_ID", 0);
  }

  @Override
  public String getDefaultEnvironment() {
    return getString("DEFAULT_ENVIRONMENT", "Dev");
  }

  @Override
  public String getWebServiceBaseUrl() {
    // The default appends "/webservices" to the suite's base URI, e.g. "/suite" gives
    // "/suite/webservices".
    return getString("WEB_SERVICE_BASE_URL", getBaseUri() + "/webservices");
  }

  @Override
  public boolean isUddiEnabled() {
    return getBoolean("UDDI_ENABLED", false);
  }

  /**
   * The static resources of a plug-in are served under the static resource prefix, by plug-in.
   */
  @Override
  public String getAbsoluteStaticPluginResource(String pluginName, String relPath) {
    // The path is composed on every call, e.g. prefix "/static", plugin "abc" and relPath
    // "img/x.png" give "/static/plugins/abc/img/x.png". relPath is joined as given, so a leading
    // '/' yields a double slash.
    return suite().getAbsoluteStaticResourcePrefix() + "/plugins/" + pluginName + "/" + relPath;
  }
}
