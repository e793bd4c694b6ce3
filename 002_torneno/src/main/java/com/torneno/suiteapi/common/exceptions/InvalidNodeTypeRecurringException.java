package com.torneno.suiteapi.common.exceptions;

/**
 * Thrown when an illegal type of recurrence properties are provided for a node.
 */
public class InvalidNodeTypeRecurringException extends com.torneno.exceptions.AppianException
{
  /**
   * Each constructor hands its arguments unchanged to AppianException; this class keeps no
   * recurrence details of its own.
   */
  public InvalidNodeTypeRecurringException()
  {
    super();
  }

  public InvalidNodeTypeRecurringException(String message)
  {
    super(message);
  }

  public InvalidNodeTypeRecurringException(Throwable cause)
  {
    super(cause);
  }

  public InvalidNodeTypeRecurringException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
