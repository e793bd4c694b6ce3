package com.torneno.security;

import com.torneno.common.config.AbstractConfiguration;

/**
 * The security settings of the server (keys "conf.security.*").
 */
public class SecurityConfiguration extends AbstractConfiguration {

  public static final String PREFIX = "conf.security";

  public SecurityConfiguration() {
    super(PREFIX, true);
  }

  /**
   * Whether decrypted text is kept out of the places where it could be shown or logged.
   */
  public boolean isSafeHandlingOfDecryptedTextEnabled() {
    // Reads the key SAFE_HANDLING_OF_DECRYPTED_TEXT under conf.security. When the key is not set,
    // the handling is on.
    return getBoolean("SAFE_HANDLING_OF_DECRYPTED_TEXT", true);
  }
}
