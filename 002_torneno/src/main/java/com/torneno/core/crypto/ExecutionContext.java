package com.torneno.core.crypto;

/**
 * The use that an encryption service is made for; each encryption service works in one of them,
 * so that public API use is kept apart from internal and file encryption.
 */
public enum ExecutionContext {
  /** The encryption service that plug-ins are given. */
  PUBLIC_API,
  /** Values that the program itself encrypts. */
  INTERNAL_ENCRYPTION,
  /** Files stored encrypted. */
  FILE_ENCRYPTION
}
