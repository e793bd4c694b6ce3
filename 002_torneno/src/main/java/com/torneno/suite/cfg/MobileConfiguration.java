package com.torneno.suite.cfg;

import com.torneno.common.AppianVersion;
import com.torneno.common.config.AbstractConfiguration;

/**
 * The settings of the mobile apps (keys "conf.mobile.*"): whether actions may be used offline and
 * the oldest app versions that may still connect.
 */
public class MobileConfiguration extends AbstractConfiguration {

  public static final String PREFIX = "conf.mobile";

  public MobileConfiguration() {
    super(PREFIX, true);
  }

  public boolean isMobileOfflineEnabled() {
    // Offline use stays off unless it is turned on.
    return getBoolean("OFFLINE_ENABLED", false);
  }

  public AppianVersion getIosMinVersion() {
    // Parsed again on each call. The key has no default value.
    return AppianVersion.parseVersion(getString("IOS_MIN_VERSION", null));
  }

  public AppianVersion getAndroidMinVersion() {
    return AppianVersion.parseVersion(getString("ANDROID_MIN_VERSION", null));
  }
}
