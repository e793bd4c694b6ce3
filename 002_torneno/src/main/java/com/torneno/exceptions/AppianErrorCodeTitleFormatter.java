package com.torneno.exceptions;

/**
 * Builds the title of an error code from its arguments.
 */
public interface AppianErrorCodeTitleFormatter {
  /**
   * This takes varargs, so a caller may pass no arguments at all.
   */
  String formatTitle(AppianErrorCode errorCode, Object... arguments);
}
