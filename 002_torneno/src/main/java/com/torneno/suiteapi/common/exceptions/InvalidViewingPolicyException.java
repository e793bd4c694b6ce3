/*
 * Gives callers a separate type for viewing policy failures; every constructor hands its message,
 * cause, or neither unchanged to the AppianException base.
 */
package com.torneno.suiteapi.common.exceptions;

public class InvalidViewingPolicyException extends com.torneno.exceptions.AppianException
{
  public InvalidViewingPolicyException()
  {
    super();
  }

  public InvalidViewingPolicyException(String message)
  {
    super(message);
  }

  public InvalidViewingPolicyException(Throwable cause)
  {
    super(cause);
  }

  public InvalidViewingPolicyException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
