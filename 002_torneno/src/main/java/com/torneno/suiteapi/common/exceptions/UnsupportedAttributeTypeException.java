/*
 * Exception with no fields; each constructor maps one-to-one onto a
 * com.torneno.exceptions.AppianException constructor, so message and cause behave exactly as the
 * superclass defines them.
 */
package com.torneno.suiteapi.common.exceptions;

import com.torneno.exceptions.AppianException;

public class UnsupportedAttributeTypeException extends AppianException {
  public UnsupportedAttributeTypeException() {}

  public UnsupportedAttributeTypeException(String message) {
    super(message);
  }

  public UnsupportedAttributeTypeException(Throwable cause) {
    super(cause);
  }

  public UnsupportedAttributeTypeException(String message, Throwable cause) {
    super(message, cause);
  }
}
