/*
 * Stateless subclass of the imported AppianException rather than the same-package one; its four
 * constructors hand an optional message and cause upward without change.
 */
package com.torneno.suiteapi.common.exceptions;

import com.torneno.exceptions.AppianException;

/**
 * Catch com.torneno.exceptions.AppianException to handle this along with most siblings.
 */
public class SystemGroupException extends AppianException {
  public SystemGroupException() {}

  public SystemGroupException(String message) {
    super(message);
  }

  public SystemGroupException(Throwable cause) {
    super(cause);
  }

  public SystemGroupException(String message, Throwable cause) {
    super(message, cause);
  }
}
