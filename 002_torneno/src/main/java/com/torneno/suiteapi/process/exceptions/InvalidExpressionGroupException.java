/*
 * Task exception subtype for invalid expression groups, built with or without a message.
 */
package com.torneno.suiteapi.process.exceptions;

public class InvalidExpressionGroupException extends InvalidTaskException {
  public InvalidExpressionGroupException() {
    super();
  }

  public InvalidExpressionGroupException(String message) {
    super(message);
  }
}
