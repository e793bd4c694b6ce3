package com.torneno.suite.cfg;

import com.torneno.common.config.AbstractConfiguration;
import com.torneno.suiteapi.security.auth.PasswordStatus;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * The security settings that administrators set (keys "conf.security.*"): session timeout,
 * password expiry and whether users see each other by default.
 */
public class AdminSecurityConfiguration extends AbstractConfiguration {

  public static final String PREFIX = "conf.security";

  public AdminSecurityConfiguration() {
    super(PREFIX, true);
  }

  public Integer getSessionTimeoutInMinutes() {
    // Returns a boxed Integer; the default is 60 minutes.
    return getInteger("SESSION_TIMEOUT_MINUTES", 60);
  }

  public boolean getDefaultUserVisibility() {
    return getBoolean("DEFAULT_USER_VISIBILITY", true);
  }

  /**
   * Passwords expire this many days after they were set; 0 means never.
   */
  public int getPasswordExpirationDays() {
    return getInt("PASSWORD_EXPIRATION_DAYS", 0);
  }

  /**
   * Users are warned this many days before their password expires.
   */
  public int getPasswordExpirationWarningDays() {
    return getInt("PASSWORD_EXPIRATION_WARNING_DAYS", 7);
  }

  /**
   * The status of a password from whether it is temporary and when it was last set.
   */
  public PasswordStatus getPasswordStatus(boolean temporaryPassword, Date passwordModified) {
    // A temporary password is reported as TEMPORARY even if it has also passed its expiry date.
    if (temporaryPassword) {
      return PasswordStatus.TEMPORARY;
    }
    int expirationDays = getPasswordExpirationDays();
    // Zero or a negative value turns expiry off. A password with no modification date is treated
    // as never expiring.
    if (expirationDays <= 0 || passwordModified == null) {
      return PasswordStatus.NORMAL;
    }
    // For example, a password set on day 0 with 90 expiration days expires at day 90, in
    // milliseconds since the epoch.
    long expiresAt = passwordModified.getTime() + TimeUnit.DAYS.toMillis(expirationDays);
    long now = System.currentTimeMillis();
    // The password counts as expired from the exact expiry instant.
    if (now >= expiresAt) {
      return PasswordStatus.EXPIRED;
    }
    // The warning covers the interval from expiresAt minus the warning days up to expiresAt. With
    // 90 and 7 days, users are warned from day 83. If the warning days are at least the expiration
    // days, the warning starts as soon as the password is set.
    if (now >= expiresAt - TimeUnit.DAYS.toMillis(getPasswordExpirationWarningDays())) {
      return PasswordStatus.EXPIRATION_WARNING;
    }
    return PasswordStatus.NORMAL;
  }
}
