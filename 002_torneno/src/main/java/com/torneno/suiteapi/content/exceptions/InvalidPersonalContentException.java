/*
 * Nothing beyond the parent exception is defined here; the four constructors relay an optional
 * message and underlying cause to the parent constructor unchanged.
 */
package com.torneno.suiteapi.content.exceptions;

import com.torneno.exceptions.AppianException;

public class InvalidPersonalContentException extends AppianException {
  public InvalidPersonalContentException() {
    super();
  }

  public InvalidPersonalContentException(String s) {
    super(s);
  }

  public InvalidPersonalContentException(Throwable t) {
    super(t);
  }

  public InvalidPersonalContentException(String s, Throwable t) {
    super(s, t);
  }

}
