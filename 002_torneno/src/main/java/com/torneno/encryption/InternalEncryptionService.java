package com.torneno.encryption;

import com.torneno.core.crypto.InternalEncryptionStringService;

/**
 * The primary encryption service for the text that the program itself encrypts.
 */
public interface InternalEncryptionService extends InternalEncryptionStringService {
}
