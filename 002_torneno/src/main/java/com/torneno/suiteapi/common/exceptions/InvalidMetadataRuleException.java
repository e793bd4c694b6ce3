/*
 * Gives callers a separate type for metadata rule failures; every constructor hands its message,
 * cause, or neither unchanged to AppianException.
 */
package com.torneno.suiteapi.common.exceptions;

public class InvalidMetadataRuleException extends com.torneno.exceptions.AppianException
{
  public InvalidMetadataRuleException()
  {
    super();
  }

  public InvalidMetadataRuleException(String message)
  {
    super(message);
  }

  public InvalidMetadataRuleException(Throwable cause)
  {
    super(cause);
  }

  public InvalidMetadataRuleException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
