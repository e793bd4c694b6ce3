package com.torneno.globalization;

import com.torneno.suite.cfg.adminconsole.AdminConsoleAuditLogger;

/**
 * Audits the changes to the internationalization settings, through the admin console's audit log.
 */
public class I18nAuditLogger {

  private final AdminConsoleAuditLogger adminConsoleAuditLogger;

  public I18nAuditLogger(AdminConsoleAuditLogger adminConsoleAuditLogger) {
    this.adminConsoleAuditLogger = adminConsoleAuditLogger;
  }
}
