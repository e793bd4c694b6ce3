package com.torneno.suite.cfg;

import com.torneno.common.config.AbstractConfiguration;

/**
 * The settings of the React client (keys "conf.react.*"): whether the hashes of its scripts, read
 * from the client's assets file, are kept once read.
 */
public class ReactConfiguration extends AbstractConfiguration {

  public static final String PREFIX = "conf.react";

  public ReactConfiguration() {
    super(PREFIX, true);
  }

  public boolean isJsCacheEnabled() {
    // Script hashes are kept unless this is turned off.
    return getBoolean("JS_CACHE_ENABLED", true);
  }
}
