package com.torneno.suite.cfg.adminconsole;

import com.torneno.security.auth.SecurityContextProvider;

/**
 * Audits the administrators' changes to the users' start pages, in the name of the current user.
 */
public class AdminConsoleUserStartPagesAuditLogger {

  /**
   * Supplies the current user in whose name each change is audited.
   */
  private final SecurityContextProvider securityContextProvider;

  public AdminConsoleUserStartPagesAuditLogger(SecurityContextProvider securityContextProvider) {
    this.securityContextProvider = securityContextProvider;
  }
}
