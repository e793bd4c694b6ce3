package com.torneno.suiteapi.encryption;

/**
 * The encryption service of the public API, which plug-ins are given (behind a check of the
 * plug-in's rights).
 */
public interface EncryptionService {
}
