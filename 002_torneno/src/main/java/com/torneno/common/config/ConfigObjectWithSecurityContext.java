package com.torneno.common.config;

import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;

import org.springframework.security.core.context.SecurityContext;

/**
 * A ConfigObject where {@link #finish0()} is executed with the configured admin user's security context if
 * the current security context has no authentication.
 */
public abstract class ConfigObjectWithSecurityContext extends ConfigObject {

  /**
   * Wraps {@link #finish0()} in a security context if the current one has no authentication.
   */
  @Override
  public void finish() throws Exception {
    SecurityContext origSpringSecCtx = SpringSecurityContextHelper.getSpringSecurityContext();
    try {
      // When authentication is missing, the configured admin user's context is installed only for
      // the duration of finish0.
      if (null == origSpringSecCtx.getAuthentication()) {
        String adminUsername = ((SuiteConfiguration)ConfigurationFactory.getConfiguration(SuiteConfiguration.class)).getUsername();
        SpringSecurityContextHelper.setSpringSecurityContextLazy(adminUsername);
      }
      finish0();
    }
    finally {
      // The caller's original context is always restored, even when finish0 throws.
      SpringSecurityContextHelper.setSpringSecurityContext(origSpringSecCtx);
    }
  }

  public abstract void finish0() throws Exception;

}
