package com.torneno.common.crypto;

import com.torneno.services.spring.ServiceContextProvider;

/**
 * The audit log of decryptions, which records them for the user of the current service context.
 */
public class DecryptionAuditLoggerImpl implements DecryptionAuditLogger {

  /**
   * Supplies the service context whose user the audit records name.
   */
  private final ServiceContextProvider serviceContextProvider;

  public DecryptionAuditLoggerImpl(ServiceContextProvider serviceContextProvider) {
    this.serviceContextProvider = serviceContextProvider;
  }
}
