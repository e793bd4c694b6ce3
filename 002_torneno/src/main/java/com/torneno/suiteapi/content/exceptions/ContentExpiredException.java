/*
 * Exception type with no state of its own; each of its four constructors hands the optional
 * message and cause straight to the parent.
 */
package com.torneno.suiteapi.content.exceptions;

import com.torneno.exceptions.AppianException;

public class ContentExpiredException extends AppianException {
  public ContentExpiredException() {
    super();
  }

  public ContentExpiredException(String s) {
    super(s);
  }

  public ContentExpiredException(Throwable t) {
    super(t);
  }

  public ContentExpiredException(String s, Throwable t) {
    super(s, t);
  }

}
