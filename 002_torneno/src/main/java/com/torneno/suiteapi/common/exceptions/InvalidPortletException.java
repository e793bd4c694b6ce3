/*
 * Gives callers a separate type for portlet failures; every constructor hands its message, cause,
 * or neither unchanged to AppianException.
 */
package com.torneno.suiteapi.common.exceptions;

public class InvalidPortletException extends com.torneno.exceptions.AppianException
{
  public InvalidPortletException()
  {
    super();
  }

  public InvalidPortletException(String message)
  {
    super(message);
  }

  public InvalidPortletException(Throwable cause)
  {
    super(cause);
  }

  public InvalidPortletException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
