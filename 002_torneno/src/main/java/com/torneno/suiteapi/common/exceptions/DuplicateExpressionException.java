/*
 * Keeps its own error code and arguments beside the base class's generic ones; the overridden
 * getters make AppianException's message and title methods format from these fields.
 */
package com.torneno.suiteapi.common.exceptions;

/**
 * Exception for compound logic (e.g. rules & functions) that already exists.
**/
public class DuplicateExpressionException
  extends AppianException
{

  private static final long serialVersionUID = 1L;

  protected ErrorCode errorCode;
  protected Object[] errorCodeArguments;

  /**
   * Arguments stay null here, so the base string-array getter returns an empty array rather than
   * the message.
   */
  public DuplicateExpressionException(ErrorCode errorCode)
  {
    this.errorCode = errorCode;
  }

  public DuplicateExpressionException(ErrorCode errorCode, Object... errorCodeArguments)
  {
    this.errorCode = errorCode;
    this.errorCodeArguments = errorCodeArguments;
  }

  @Override
  public ErrorCode getErrorCode()
  {
    return errorCode;
  }

  public void setErrorCodeArguments(Object... errorCodeArguments)
  {
    this.errorCodeArguments = errorCodeArguments;
  }

  @Override
  protected Object[] getErrorCodeArguments()
  {
    return errorCodeArguments;
  }

}
