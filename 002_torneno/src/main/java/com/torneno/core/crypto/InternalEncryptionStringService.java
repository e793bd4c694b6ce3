package com.torneno.core.crypto;

/**
 * An encryption service for the text that the program itself encrypts.
 */
public interface InternalEncryptionStringService {
}
