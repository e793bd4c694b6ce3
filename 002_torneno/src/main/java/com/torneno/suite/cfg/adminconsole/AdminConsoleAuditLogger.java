package com.torneno.suite.cfg.adminconsole;

import com.torneno.security.auth.SecurityContextProvider;

/**
 * Audits the administrators' changes made in the admin console, in the name of the current user.
 */
public class AdminConsoleAuditLogger {

  private final SecurityContextProvider securityContextProvider;

  public AdminConsoleAuditLogger(SecurityContextProvider securityContextProvider) {
    // The provider itself is kept, not a user taken from it at construction.
    this.securityContextProvider = securityContextProvider;
  }
}
