package com.torneno.suiteapi.common.exceptions;

/**
   Thrown when the environment for performing operations
   is invalid.
**/
public class ContextException
  extends Exception
{

  /**
   * Plain checked exception with an optional message and no error code.
   */
  public ContextException() {}
  public ContextException(String message_)
  {
    super(message_);
  }

}
