/*
 * Carries no extra data; callers choose among four constructors, each of which just forwards its
 * message and cause arguments to the parent exception.
 */
package com.torneno.suiteapi.content.exceptions;

import com.torneno.exceptions.AppianException;

public class InvalidApprovalStateException extends AppianException {
  public InvalidApprovalStateException() {
    super();
  }

  public InvalidApprovalStateException(String s) {
    super(s);
  }

  public InvalidApprovalStateException(Throwable t) {
    super(t);
  }

  public InvalidApprovalStateException(String s, Throwable t) {
    super(s, t);
  }

}
