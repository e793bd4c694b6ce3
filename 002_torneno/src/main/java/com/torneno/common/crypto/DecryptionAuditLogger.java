package com.torneno.common.crypto;

/**
 * Keeps the audit log of decryptions, which the encryption services share.
 */
public interface DecryptionAuditLogger {
}
