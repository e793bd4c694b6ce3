package com.torneno.suiteapi.common.exceptions;

/**
 * Exception for web services whose interface names conflict with existing web service interface names.
 **/
public class DuplicateWebServiceNameException
  extends com.torneno.exceptions.AppianException
{

  private static final long serialVersionUID = 1L;

  /**
   * Hides the inherited code; getErrorCode returns this field, so a null argument is not replaced
   * with GENERIC_ERROR.
   */
  protected ErrorCode _errorCode;

  /** Creates a new instance of DuplicateWebServiceNameException */
  public DuplicateWebServiceNameException(ErrorCode errorCode_)
  {
    _errorCode = errorCode_;
  }

  public DuplicateWebServiceNameException(ErrorCode errorCode_, Throwable cause_)
  {
    this(errorCode_);
    // initCause works here because no cause was set by the implicit superclass constructor;
    // calling it twice would throw.
    initCause(cause_);
  }

  /** Get the error code for this exception */
  @Override
  public ErrorCode getErrorCode()
  {
    return _errorCode;
  }

  public DuplicateWebServiceNameException()
  {
    this(ErrorCode.DUPLICATE_WS_NAME);
  }
}
