package com.torneno.common.webapi;

/**
 * Turns a built error into text. The content type reported here should match that text.
 */
public interface WebApiErrorFormatter
{
  /**
   * @return The appropriate content type for returning the formatted output.
   */
  String getContentType();

  /**
   * Formats the {@code WebApiError}.
   *
   * @param error the error to format.
   *
   * @return String the formatted error.
   */
  String format(WebApiErrorBuilder.WebApiError error);
}
