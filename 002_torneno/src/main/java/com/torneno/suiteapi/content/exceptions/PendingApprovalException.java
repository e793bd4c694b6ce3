package com.torneno.suiteapi.content.exceptions;

import com.torneno.exceptions.AppianException;

/**
 * This class is used to represent an error when a content
 * change request fails because it would change the role map
 * (rules) which must be approved first.
 */
public class PendingApprovalException extends AppianException {
  /**
   * Carries no extra data; callers tell this case apart by type alone.
   */
  public PendingApprovalException() {
    super();
  }

  public PendingApprovalException(String s) {
    super(s);
  }

  public PendingApprovalException(Throwable t) {
    super(t);
  }

  public PendingApprovalException(String s, Throwable t) {
    super(s, t);
  }

}
