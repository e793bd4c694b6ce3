/*
 * Gives callers a separate type for portlet type failures; every constructor hands its message,
 * cause, or neither unchanged to AppianException.
 */
package com.torneno.suiteapi.common.exceptions;

public class InvalidPortletTypeException extends com.torneno.exceptions.AppianException
{
  public InvalidPortletTypeException()
  {
    super();
  }

  public InvalidPortletTypeException(String message)
  {
    super(message);
  }

  public InvalidPortletTypeException(Throwable cause)
  {
    super(cause);
  }

  public InvalidPortletTypeException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
