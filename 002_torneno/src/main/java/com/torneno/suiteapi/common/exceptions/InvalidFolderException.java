/*
 * Gives callers a separate type for folder failures; constructors pass message and cause straight
 * to AppianException.
 */
package com.torneno.suiteapi.common.exceptions;

public class InvalidFolderException extends com.torneno.exceptions.AppianException
{
  public InvalidFolderException()
  {
    super();
  }

  /**
   * Builds the message from the id, so a null id appears in it as the text null.
   */
  public InvalidFolderException(Long id)
  {
    super("Invalid folder id of [" + id + "]");
  }

  public InvalidFolderException(String message)
  {
    super(message);
  }

  public InvalidFolderException(Throwable cause)
  {
    super(cause);
  }

  public InvalidFolderException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
