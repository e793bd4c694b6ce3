/*
 * Unchecked error always coded ENCRYPTED_TEXTFIELD_ENCRYPTION.
 */
package com.torneno.suiteapi.common.exceptions;

public class EncryptionException extends AppianRuntimeException {

  public EncryptionException() {
    super(ErrorCode.ENCRYPTED_TEXTFIELD_ENCRYPTION);
  }

  public EncryptionException(Throwable cause) {
    // A one-element null array is non-empty, so the cause's text never becomes the message
    // argument.
    super(cause, ErrorCode.ENCRYPTED_TEXTFIELD_ENCRYPTION, new Object[] {null});
  }
}
