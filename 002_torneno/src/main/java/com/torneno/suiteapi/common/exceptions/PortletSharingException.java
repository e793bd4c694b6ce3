/*
 * Carries no state of its own; each of the four constructors hands message and cause unchanged to
 * the imported com.torneno.exceptions.AppianException.
 */
package com.torneno.suiteapi.common.exceptions;

import com.torneno.exceptions.AppianException;

public class PortletSharingException extends AppianException {
  public PortletSharingException() {}

  public PortletSharingException(String message) {
    super(message);
  }

  public PortletSharingException(Throwable cause) {
    super(cause);
  }

  public PortletSharingException(String message, Throwable cause) {
    super(message, cause);
  }
}
