/*
 * Unchecked exception with an optional message; as a RuntimeException it needs no throws clause.
 */
package com.torneno.common;

public final class ObjectSynchronizerNotAvailableException extends RuntimeException {
  public ObjectSynchronizerNotAvailableException() {}

  public ObjectSynchronizerNotAvailableException(String msg) {
    super(msg);
  }
}
