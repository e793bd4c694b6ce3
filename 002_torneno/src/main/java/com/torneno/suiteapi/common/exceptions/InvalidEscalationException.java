/*
 * Gives callers a separate type for escalation failures; every constructor hands its message,
 * cause, or neither unchanged to AppianException.
 */
package com.torneno.suiteapi.common.exceptions;

public class InvalidEscalationException extends com.torneno.exceptions.AppianException
{
  public InvalidEscalationException()
  {
    super();
  }

  public InvalidEscalationException(String message)
  {
    super(message);
  }

  public InvalidEscalationException(Throwable cause)
  {
    super(cause);
  }

  public InvalidEscalationException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
