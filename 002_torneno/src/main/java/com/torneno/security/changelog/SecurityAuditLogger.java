package com.torneno.security.changelog;

import java.sql.Timestamp;

import org.apache.log4j.Logger;

/**
 * Writes the changes of role maps to the security audit log (the log4j logger
 * {@value #LOGGER_NAME}), one line a change, tagged with the audit location of the thread.
 */
public class SecurityAuditLogger {
  static final String LOGGER_NAME = "com.torneno.security.audit";
  private static final Logger LOG = Logger.getLogger(LOGGER_NAME);

  public void logUpdate(EntityRoleMapUpdateResult result) {
    // A result without a change is never logged, and with INFO off the message is not even built.
    if (!result.hasUpdated() || !LOG.isInfoEnabled()) {
      return;
    }
    Timestamp when = result.getTimestamp() != null ? result.getTimestamp() : new Timestamp(System.currentTimeMillis());
    // Without an audit location on the thread, the location is logged as an empty string.
    String location = AuditLogLocationService.getCurrentLocation().map(AuditLocation::getName).orElse("");
    LOG.info("Role map updated [time=" + when + ", user=" + result.getUser() + ", type=" + result.getType()
        + ", uuid=" + result.getObjectUuid() + ", name=" + result.getName() + ", system=" + result.isSystem()
        + ", location=" + location + ", previous=" + result.getPreviousRoleMap() + ", new=" + result.getNewRoleMap() + "]");
  }
}
