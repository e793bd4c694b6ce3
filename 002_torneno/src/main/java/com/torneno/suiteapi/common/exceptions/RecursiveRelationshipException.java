package com.torneno.suiteapi.common.exceptions;

import com.torneno.exceptions.AppianException;

/**
 * Each constructor forwards its arguments unchanged to com.torneno.exceptions.AppianException;
 * no extra state.
 */
public class RecursiveRelationshipException extends AppianException {
  public RecursiveRelationshipException() {}

  public RecursiveRelationshipException(String message) {
    super(message);
  }

  public RecursiveRelationshipException(Throwable cause) {
    super(cause);
  }

  public RecursiveRelationshipException(String message, Throwable cause) {
    super(message, cause);
  }
}
