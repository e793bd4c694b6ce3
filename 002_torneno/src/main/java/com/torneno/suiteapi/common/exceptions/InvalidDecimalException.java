package com.torneno.suiteapi.common.exceptions;

import java.util.Locale;

public class InvalidDecimalException extends AppianException {

  private static final long serialVersionUID = 1L;

  protected ErrorCode _errorCode;

  protected Object[] _errorCodeArguments;

  /**
   * Simple constructor only accepting a cause_, whose localized message is passed through.
   *
   * @param cause_ may not be null
   */
  public InvalidDecimalException(AppianException cause_) {
    // super(cause_) runs before the check, so the null check only rejects null after construction
    // has begun.
    super(cause_);
    if (cause_ == null) { throw new NullPointerException("Null argument received: cause"); }
  }

  /**
   * Constructor which allows for an ErrorCode and a cause that is not an AppianException
   */
  public InvalidDecimalException(ErrorCode detail_, Throwable cause_)
  {
    // The no-argument super leaves the cause unset, which is what lets initCause below succeed.
    super();
    if (cause_ == null) { throw new NullPointerException("Null argument received: cause"); }
    // AppianException causes must go through the other constructor, which takes their code and
    // message from the cause.
    if ((cause_ instanceof AppianException)) { throw new IllegalArgumentException("Invalid constructor usage: use a constructor that explicitly receives an " + AppianException.class); }
    this._errorCode = detail_;
    initCause(cause_);
  }

  /**
   * Returns the AppianException cause's ErrorCode if the cause exists and is an AppianException; otherwise, returns the ErrorCode to which this
   * InvalidDecimalException applies.
   */
  @Override
  public ErrorCode getErrorCode() {
    Throwable cause = getCause();
    // With an AppianException cause, its code wins and _errorCode is ignored.
    return(cause instanceof AppianException) ? ((AppianException)cause).getErrorCode() : _errorCode;
  }

  public void setErrorCodeArguments(Object[] errorCodeArguments_)
  {
    _errorCodeArguments = errorCodeArguments_;
  }

  @Override
  protected Object[] getErrorCodeArguments()
  {
    // Null unless set, so the string-array form is then empty instead of falling back to the
    // message.
    return _errorCodeArguments;
  }

  @Override
  public String getLocalizedMessage(Locale locale_)
  {
    Throwable cause = getCause();
    // An AppianException cause supplies the whole localized message; otherwise _errorCode is
    // formatted with the arguments set here.
    return(cause instanceof AppianException) ? ((AppianException)cause).getLocalizedMessage(locale_) : super.getLocalizedMessage(locale_);
  }
}
