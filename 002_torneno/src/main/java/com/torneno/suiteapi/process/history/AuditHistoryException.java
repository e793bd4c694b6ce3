/*
 * Unchecked wrapper that AuditHistory's read methods throw for failures not reported as privilege
 * or invalid-process errors.
 */
package com.torneno.suiteapi.process.history;

import com.torneno.suiteapi.common.Preview;

@Preview
public class AuditHistoryException extends RuntimeException {

  public AuditHistoryException(Throwable t) {
    super(t);
  }

}
