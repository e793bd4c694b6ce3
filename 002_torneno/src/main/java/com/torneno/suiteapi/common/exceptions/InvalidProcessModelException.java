package com.torneno.suiteapi.common.exceptions;

public class InvalidProcessModelException extends com.torneno.exceptions.AppianException
{
  /**
   * Stays null when a message or cause constructor is used, so getErrorCode then returns null.
   */
  protected ErrorCode errorCode;

  public InvalidProcessModelException(ErrorCode errorCode)
  {
    this.errorCode = errorCode;
  }

  /**
   * The cause is attached after construction; initCause may be called only once, so it must not be
   * set again.
   */
  public InvalidProcessModelException(ErrorCode errorCode, Throwable cause)
  {
    this(errorCode);
    this.initCause(cause);
  }

  /**
   * Returns only the code stored here and never falls back to the superclass code.
   */
  @Override
  public ErrorCode getErrorCode()
  {
    return errorCode;
  }

  /**
   * Default constructor.
   */
  public InvalidProcessModelException()
  {
    // The no-argument form is the only message-free path that sets INVALID_PM; the other overloads
    // leave the code unset.
    this(ErrorCode.INVALID_PM);
  }

  /**
   * Constructor that takes in an error message.
   * @param message the error message
   */
  public InvalidProcessModelException(String message)
  {
    super(message);
  }

  /**
   * Constructor that takes in a throwable.
   * @param cause a <code>Throwable</code> that is the cause for this exception
   */
  public InvalidProcessModelException(Throwable cause)
  {
    super(cause);
  }

  /**
   * Constructor that takes in an error message and a throwable.
   * @param message the error message
   * @param cause a <code>Throwable</code> that is the cause for this exception
   */
  public InvalidProcessModelException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
