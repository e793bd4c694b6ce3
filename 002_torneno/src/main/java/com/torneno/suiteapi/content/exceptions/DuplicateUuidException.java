/*
 * Same-named subclass of the common-package exception, kept in the content exceptions package; its
 * four constructors forward message and cause unchanged.
 */
package com.torneno.suiteapi.content.exceptions;

public class DuplicateUuidException extends com.torneno.suiteapi.common.exceptions.DuplicateUuidException {
  public DuplicateUuidException() {
    super();
  }

  public DuplicateUuidException(String s) {
    super(s);
  }

  public DuplicateUuidException(Throwable t) {
    super(t);
  }

  public DuplicateUuidException(String s, Throwable t) {
    super(s, t);
  }

}
