/*
 * Gives callers a separate type for knowledge center failures; every constructor hands its
 * message, cause, or neither unchanged to the AppianException base.
 */
package com.torneno.suiteapi.common.exceptions;

public class InvalidKnowledgeCenterException extends com.torneno.exceptions.AppianException
{
  public InvalidKnowledgeCenterException()
  {
    super();
  }

  public InvalidKnowledgeCenterException(String message)
  {
    super(message);
  }

  public InvalidKnowledgeCenterException(Throwable cause)
  {
    super(cause);
  }

  public InvalidKnowledgeCenterException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
