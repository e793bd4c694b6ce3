/*
 * Forwards message, cause, or both to the imported com.torneno.exceptions.AppianException and adds
 * nothing else, so callers tell it apart only by catching this type.
 */
package com.torneno.suiteapi.common.exceptions;

import com.torneno.exceptions.AppianException;

public class UnsupportedRelationshipException extends AppianException {
  public UnsupportedRelationshipException() {}

  public UnsupportedRelationshipException(String message) {
    super(message);
  }

  public UnsupportedRelationshipException(Throwable cause) {
    super(cause);
  }

  public UnsupportedRelationshipException(String message, Throwable cause) {
    super(message, cause);
  }
}
