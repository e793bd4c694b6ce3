/*
 * A plain marker exception: nothing is stored here, and each constructor passes whatever message
 * or cause it receives directly to the parent class.
 */
package com.torneno.suiteapi.content.exceptions;

import com.torneno.exceptions.AppianException;

public class IllegalRecursionException extends AppianException {
  public IllegalRecursionException() {
    super();
  }

  public IllegalRecursionException(String s) {
    super(s);
  }

  public IllegalRecursionException(Throwable t) {
    super(t);
  }

  public IllegalRecursionException(String s, Throwable t) {
    super(s, t);
  }

}
