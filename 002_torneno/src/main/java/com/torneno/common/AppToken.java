/*
 * Holds one device push token for a user: the token, public key, project id, numeric platform, app
 * version and registration time. A token is built either from a UserAgent, whose client is mapped
 * to a platform id through a two-way map, or from raw values. checkValidity tests the token's age
 * against MAX_TOKEN_AGE_DAYS and its app version against the per-platform minimum in
 * MobileConfiguration. deregisterInvalidToken removes a failing token through the extended user
 * service, which is resolved once at class load with the administrator context.
 */
package com.torneno.common;

import com.torneno.ag.ExtendedUserService;
import com.torneno.ap2.pushnotifications.PushNotificationsLogger;
import com.torneno.kougar.mapper.parameters.UuidParameterConverter;
import com.torneno.kougar.mapper.parameters.annotations.ConvertWith;
import com.torneno.security.auth.UserAgent;
import com.torneno.services.ServiceContext;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suite.cfg.MobileConfiguration;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.google.common.collect.BiMap;
import com.google.common.collect.ImmutableBiMap;

import java.sql.Timestamp;
import java.util.Date;

import org.apache.log4j.Logger;

public class AppToken {

  private static final Logger LOG = Logger.getLogger(PushNotificationsLogger.class);

  /**
   * Resolved once when the class loads, so ServiceLocator must already be usable by then; the user
   * service below is looked up with this administrator context.
   */
  private static final ServiceContext adminSc = ServiceLocator.getAdministratorServiceContext();

  private static final ExtendedUserService extendedUserService = (ExtendedUserService) ServiceLocator.getService(AppToken.adminSc,
      "personalization-extended-user-service");

  // Number of days an app token will last before expiry, after initial registration
  public static final long MAX_TOKEN_AGE_DAYS = 90;
  public static final long MILLISECONDS_PER_DAY = 86400000L;

  // Platform ENUM values
  public static final int PLATFORM_ANDROID = 0;
  /**
   * The BiMap below ties ANDROID to 0 and IOS to 1 in both directions; any other client has no
   * entry and maps to null.
   */
  public static final int PLATFORM_IOS = 1;

  // Map to convert platform client value to its platform id.
  private static final BiMap<UserAgent.Client, Integer> CLIENT_TO_ID_BIMAP = ImmutableBiMap.of(
      UserAgent.Client.ANDROID, PLATFORM_ANDROID,
      UserAgent.Client.IOS, PLATFORM_IOS);

  /**
   * Filled from SuiteConfiguration on the first call to getDefaultFirebaseProjectId and reused
   * afterwards; it is fetched again only while the cached value is still null.
   */
  private static String defaultFirebaseProjectId = null;

  public static String getDefaultFirebaseProjectId() {
    if (defaultFirebaseProjectId == null) {
      defaultFirebaseProjectId = ((SuiteConfiguration)
          ConfigurationFactory.getConfiguration(SuiteConfiguration.class)).getFirebaseProjectID();
    }
    return defaultFirebaseProjectId;
  }

  private String username;
  private String token;
  private String publicKey;
  private String projectId;
  private int platform;
  private String appVersion;
  private Timestamp timestampRegistered;

  public AppToken() {}

  public AppToken(String token, String publicKey, String projectId, UserAgent userAgent) {
    this.token = token;
    this.publicKey = publicKey;
    // An unmapped client yields null, which is rejected with APP_TOKEN_INVALID_PLATFORM instead of
    // being unboxed into platform.
    Integer platformId = AppToken.convertClientToIntegerId(userAgent.getClient());
    if (platformId == null) {
      throw new AppianRuntimeException(ErrorCode.APP_TOKEN_INVALID_PLATFORM);
    }
    this.platform = platformId;
    // The version's toString is stored; checkValidity later parses it back into an AppianVersion.
    this.appVersion = userAgent.getVersion().toString();
    this.projectId = projectId;
  }

  public AppToken(String token, String publicKey, String projectId, int platform, String appVersion) {
    this.token = token;
    this.publicKey = publicKey;
    this.platform = platform;
    this.appVersion = appVersion;
    this.projectId = projectId;
  }

  /**
   * Copies every field through the accessors, so the registration timestamp gets its own Timestamp
   * instance instead of sharing the source's.
   */
  public AppToken(AppToken appToken) {
    this.setUsername(appToken.getUsername());
    this.setToken(appToken.getToken());
    this.setPublicKey(appToken.getPublicKey());
    this.setProjectId(appToken.getProjectId());
    this.setPlatform(appToken.getPlatform());
    this.setAppVersion(appToken.getAppVersion());
    this.setTimestampRegistered(appToken.getTimestampRegistered());
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  @ConvertWith(UuidParameterConverter.class)
  public String getToken() {
    return token;
  }

  public void setToken(String token) {
    this.token = token;
  }

  @ConvertWith(UuidParameterConverter.class)
  public String getPublicKey() {
    return publicKey;
  }

  public void setPublicKey(String publicKey) {
    this.publicKey = publicKey;
  }

  public int getPlatform() {
    return platform;
  }

  public void setPlatform(int platform) {
    this.platform = platform;
  }

  public String getAppVersion() {
    return appVersion;
  }

  public void setAppVersion(String appVersion) {
    this.appVersion = appVersion;
  }

  public String getProjectId() {
    return projectId;
  }

  public void setProjectId(String projectId) {
    this.projectId = projectId;
  }

  public Timestamp getTimestampRegistered() {
    // Returns a fresh copy so callers cannot change the stored time; the setter copies on the way
    // in for the same reason.
    return timestampRegistered == null ? null : new Timestamp(timestampRegistered.getTime());
  }

  public void setTimestampRegistered(Timestamp timestampRegistered) {
    this.timestampRegistered = timestampRegistered == null ? null : new Timestamp(timestampRegistered.getTime());
  }

  private static Integer convertClientToIntegerId(UserAgent.Client client) {
    return CLIENT_TO_ID_BIMAP.get(client);
  }

  public String getPlatformName() {
    // Inverse lookup from the stored number to its client, e.g. 1 gives IOS, and returns that
    // client's toString.
    return CLIENT_TO_ID_BIMAP.inverse().get(platform).toString();
  }

  public boolean isPlatformIOS() {
    return (platform == PLATFORM_IOS);
  }

  //Checks if App Token is still valid.
  public ValidationResult checkValidity() {
    //Check expiration date
    Timestamp now = new Timestamp((new Date()).getTime());
    // Expiry is registration plus 90 * 86,400,000 = 7,776,000,000 ms; because of the <= check, a
    // token whose expiry equals the current instant already counts as expired. timestampRegistered
    // must be set before this runs.
    Timestamp expirationTime = new Timestamp(
        this.timestampRegistered.getTime() + (AppToken.MAX_TOKEN_AGE_DAYS * AppToken.MILLISECONDS_PER_DAY));
    if (expirationTime.compareTo(now) <= 0) {
      return new ValidationResult(false, "Token older than " + AppToken.MAX_TOKEN_AGE_DAYS + " days.");
    }

    // Check Min App version requirement
    MobileConfiguration mobileConfiguration = ((MobileConfiguration) ConfigurationFactory.getConfiguration(MobileConfiguration.class));
    // Any platform other than iOS is checked against the Android minimum; the age check runs
    // first, so a token that is both expired and too old reports only its age.
    AppianVersion appianAppVersion = new AppianVersion(this.appVersion);
    AppianVersion minAppVersion = this.isPlatformIOS() ? mobileConfiguration.getIosMinVersion() : mobileConfiguration.getAndroidMinVersion();
    if (appianAppVersion.compareTo(minAppVersion) < 0) {
      return new ValidationResult(false,
          this.getPlatformName() + " mobile app is older than version " + minAppVersion.toString());
    }

    return new ValidationResult(true, "Valid");
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder(this.getClass().getSimpleName()).append("{");
    sb.append("username=").append(this.username);
    // Only the first nine characters of the token are printed, e.g. a 36-character token shows
    // nine and a 5-character one shows in full; the public key is left out.
    sb.append(", token=").append(this.token.substring(0, Math.min(token.length(), 9)));
    sb.append(", projectId=").append(this.projectId);
    sb.append(", platform=").append(Integer.toString(this.platform));
    sb.append(", appVersion=").append(this.appVersion);
    sb.append("}");
    return sb.toString();
  }

  public static void deregisterInvalidToken(AppToken appToken, String message) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Encountered error " + message + ", will deregister token.");
    }
    // Only PrivilegeException is caught and logged; any other exception from the service reaches
    // the caller.
    try {
      extendedUserService.deregisterAppTokenForUser(appToken.getUsername(), appToken.getToken());
    } catch (PrivilegeException e) {
      LOG.error("Error deregistering token for user: Privilege Exception");
    }
  }

  /**
   * Result of checkValidity: a flag plus a message, "Valid" on success or the reason for failure;
   * it can only be constructed within this package.
   */
  public static class ValidationResult {
    private boolean valid;
    private String validationMessage;

    ValidationResult(boolean valid, String validationMessage) {
      this.valid = valid;
      this.validationMessage = validationMessage;
    }

    public boolean isValid() {
      return valid;
    }

    public String getValidationMessage() {
      return validationMessage;
    }
  }
}
