package com.torneno.suiteapi.common.exceptions;

import com.torneno.exceptions.AppianErrorCode;

/**
 * Builds the message of an error code from its arguments.
 */
public interface AppianErrorCodeFormatter {
  /**
   * Varargs, so an error code without arguments needs none.
   */
  String format(AppianErrorCode errorCode, Object... arguments);
}
