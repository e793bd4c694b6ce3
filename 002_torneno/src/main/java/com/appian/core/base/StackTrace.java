package com.appian.core.base;

/**
 * Records where it was made, to be logged with a message; it is not thrown.
 */
public class StackTrace extends Throwable {

  private static final long serialVersionUID = 1L;

  public StackTrace() {
    // The message is fixed; the frames captured at construction show where the object was made.
    super("Stack trace");
  }
}
