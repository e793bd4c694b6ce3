package com.torneno.encryption;

import com.torneno.common.crypto.DecryptionAuditLogger;
import com.torneno.common.crypto.KeyStoreConfig;
import com.torneno.core.crypto.ExecutionContext;
import com.torneno.core.crypto.InternalEncryptionStringService;
import com.google.common.base.Supplier;

/**
 * Encrypts the SAML assertion kept in a signed-in user's details, working with the keys of
 * the key store. Decryptions are audited through the {@link DecryptionAuditLogger} under this
 * service's {@link ExecutionContext}.
 */
public class SamlAssertionUserDetailsEncryptionStringService implements InternalEncryptionStringService {

  private final ExecutionContext executionContext;
  private final DecryptionAuditLogger decryptionAuditLogger;
  private final Supplier<KeyStoreConfig> keyStoreConfigSupplier;

  public SamlAssertionUserDetailsEncryptionStringService(ExecutionContext executionContext, DecryptionAuditLogger decryptionAuditLogger,
      Supplier<KeyStoreConfig> keyStoreConfigSupplier) {
    // The collaborators are kept as given. The key store config is held as a supplier, so the
    // constructor does not read it at all.
    this.executionContext = executionContext;
    this.decryptionAuditLogger = decryptionAuditLogger;
    this.keyStoreConfigSupplier = keyStoreConfigSupplier;
  }
}
