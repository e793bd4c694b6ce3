package com.torneno.suiteapi.process.exceptions;

import com.torneno.exceptions.AppianException;

/**
 * Base class for InvalidActivityException and InvalidExpressionGroupException.
 */
public class InvalidTaskException extends AppianException {
  
  public InvalidTaskException() {
    super();
  }
  
  /**
  * Constructs a new exception with the specified detail message.
  *
  * @param   message   the detail message.
  */
    public InvalidTaskException(String message) {
        super(message);
    }
}
