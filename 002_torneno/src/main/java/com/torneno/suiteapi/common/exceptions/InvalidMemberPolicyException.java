/*
 * Gives callers a separate type for member policy failures; every constructor hands its message,
 * cause, or neither unchanged to AppianException.
 */
package com.torneno.suiteapi.common.exceptions;

public class InvalidMemberPolicyException extends com.torneno.exceptions.AppianException
{
  public InvalidMemberPolicyException()
  {
    super();
  }

  public InvalidMemberPolicyException(String message)
  {
    super(message);
  }

  public InvalidMemberPolicyException(Throwable cause)
  {
    super(cause);
  }

  public InvalidMemberPolicyException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
