package com.torneno.rdbms.common;

import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

/**
 * A write to a relational data source failed because rows it needed were locked by another
 * transaction; running it again may succeed.
 */
public class LockException extends AppianRuntimeException {
  private static final long serialVersionUID = 1L;

  /**
   * Error code and message arguments come from the caller; the class alone marks the failure as
   * one worth retrying.
   */
  public LockException(Throwable cause, ErrorCode errorCode, Object[] args) {
    super(cause, errorCode, args);
  }
}
