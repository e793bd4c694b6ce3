package com.torneno.suiteapi.cfg;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Read-only view of server settings; ConfigurationLoader returns whichever implementation the
 * service loader found last.
 */
public interface Configuration {

  @Deprecated
  int getMaxExportRows();

  /**
   * Maps a numeric process status to the icon shown for it; see getProcessStatusIconDefault for
   * the fallback icon.
   */
  String getProcessStatusIcon(long processStatus);

  String getProcessStatusIconDefault();

  int getMaxUploadFileSize();

  /**
   * Id of the group whose members administer collaboration content;
   * AdministrationService.setAdministratorGroup changes it.
   */
  int getCollaborationAdministrationGroupId();

  int getMinimumDocumentNameLength();

  /** Returns a preset max number of tasks, cases, etc. that can be moved at a time */
  int getMaxNumberOfMoveableObjects();

  /**
   * @deprecated Configurable datasources are no longer supported.
   */
  @Deprecated
  List<String> getDatasources();

  /* User configurations */
  int getLastNameMaxSize();

  int getMiddleNameMaxSize();

  int getFirstNameMaxSize();

  int getDisplayNameMaxSize();

  /* Client configurations */
  List<String> getClientIds();

  String getClientIdPrefix();

  /**
   * Upper bound on concurrent client connections; pairs with the ids from getClientIds.
   */
  int getMaxClientConnections();

  /** Configuration for named connection factories */
  List<String> getConnectionFactoryNames();

  /* Messaging configurations */
  String getProcessTopic();

  String getTopicPrefix();

  String getQueuePrefix();

  /** Credentials used when creating messaging connections */
  String getCreateConnectionUsername();

  /**
   * Secret value; keep it out of logs and toString output.
   */
  String getCreateConnectionPassword();

  /* Notification configurations */
  String getNotificationSenderAddress();

  List<String> getMailSmtpHosts();

  int getMailSmtpPort();

  boolean isMailSmtpAuth();

  String getMailUser();

  /**
   * Secret value; only meaningful when isMailSmtpAuth returns true.
   */
  String getMailPassword();

  /*initialization*/
  Map<String, String> getAliasMap();

  /**
   * Use for building alias from username when LDAP is not configured
   * @return default email domain (without preceding "@")
   */
  String getDefaultEmailDomain();

  /** Appian application info */
  String getAppname();

  /**
   * Application version; getAppianVersion is a separate designator, so callers should not treat
   * them as the same.
   */
  String getVersion();

  /** An Appian-specific designator for marking the AE version. */
  String getAppianVersion();

  /** Returns the protocol://host:port/context-path/suite/tempo/ */
  String getBaseUri();

  String getCopyright();

  /**
   * Kept apart from getCopyright so the year can be shown on its own.
   */
  String getCopyrightYear();

  String getAppianName();

  /**
   * Lead time for the session-expiry warning; check the implementation for the unit before
   * comparing it with other timeouts.
   */
  int getSessionTimeoutWarn();

  /** Maximum records of the Application Role View */
  int getArvLimit();

  /**
   * Lets callers change behaviour between production and non-production installs.
   */
  boolean isProduction();

  /* Page header */
  String getAeLogs();

  /* Paths, links, URLs etc. */

  File getBasePath();

  String getContextPath();

  /**
   * Host and port only; combine with getScheme and getContextPath to build a full address.
   */
  String getServerAndPort();

  String getScheme();

  /**
   * Scheme for internal links, which may differ from the public scheme; getPrivateSchemeLinkRoot
   * is the matching root.
   */
  String getPrivateScheme();

  URL getPublicSchemeLinkRoot();

  URL getPrivateSchemeLinkRoot();

  /* Truncation limits */

  /**
   * Returns the maximum number of words that should be displayed for many different fields.
   */
  int getDataCapWords();

  /**
   * Returns the maximum number of sentences that should be displayed for many different fields.
   */
  public int getDataCapSentences();

  /**
   * Returns the maximum number of paragraphs that should be displayed for many different fields.
   */
  public int getDataCapParagraphs();

  /**
   * Returns the maximum number of elements that should be displayed in
   * rich form when an array is being truncated.
   */
  public int getDataCapArray();

  /**
   * Returns the maximum number of lines in an expression rule body after which the expression is truncated.
   */
  public int getDataTruncSentences();

  /**
   * The number of seconds to wait for a request to receive a response.
   */
  public int getRequestTimeoutInSeconds();

  /* Process configurations */

  /**
   * Returns the number of days that completed Processes will take before they are archived.
   */
  public int getAutoArchiveDelay();

  /**
   * Returns the number of days that completed Processes will take before they are deleted.
   */
  public int getAutoDeleteDelay();

  /**
   * The maximum length of the subject field in an alert.
   */
  public int getAlertSubjectLimit();

  /**
   * The maximum length of the message field in an alert.
   */
  public int getAlertMessageLimit();

  /*
   * Returns whether auto-complete is enabled in Appian.
   */
  public boolean isAutocompleteEnabled();

  /**
   * Caps suggestions per lookup; has effect only when isAutocompleteEnabled is true.
   */
  public int getMaxAutoCompleteSuggestions();

  /**
   * Size bound for the autocomplete cache; the unit is set by the implementation.
   */
  public int getAutocompleteCacheMaxSize();

  /**
   * Id of the page shown to users with no personal home page.
   */
  public int getDefaultHomePageId();

  /* Environments */

  /**
   * Returns the environment in which Appian is running (ex: Dev, UAT, Prod)
   */
  public String getDefaultEnvironment();

  /**
   * Returns base url for web services
   */
  public String getWebServiceBaseUrl();

  /** Flag to indicate if Universal Description, Discovery and Integration support enabled */
  boolean isUddiEnabled();

  /*
   * Returns absolute static plugin resource path
   */
  String getAbsoluteStaticPluginResource(String pluginName, String relPath);
}
