/*
 * Unchecked, package-private exception that WaitFor.start throws after its last attempt.
 */
package com.torneno.common;

class TimeoutException extends RuntimeException {
  public TimeoutException(String message) {
    super(message);
  }
}
