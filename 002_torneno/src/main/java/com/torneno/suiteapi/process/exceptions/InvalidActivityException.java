/*
 * Task exception subtype for invalid activities, built with or without a message.
 */
package com.torneno.suiteapi.process.exceptions;

public class InvalidActivityException extends InvalidTaskException {

  public InvalidActivityException() {
    super();
  }

  public InvalidActivityException(String message) {
    super(message);
  }
}
