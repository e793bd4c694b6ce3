/*
 * Unchecked error always coded ENCRYPTED_TEXTFIELD_DECRYPTION.
 */
package com.torneno.suiteapi.common.exceptions;

public class DecryptionException extends AppianRuntimeException {

  public DecryptionException() {
    super(ErrorCode.ENCRYPTED_TEXTFIELD_DECRYPTION);
  }

  public DecryptionException(Throwable cause) {
    // A one-element null array is non-empty, so the cause's text never becomes the message
    // argument.
    super(cause, ErrorCode.ENCRYPTED_TEXTFIELD_DECRYPTION, new Object[] {null});
  }
}
