package com.torneno.suiteapi.common.exceptions;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Locale;

/**
 * An unchecked RuntimeException that delegates to an embedded AppianException.
 */
public class AppianRuntimeException extends RuntimeException {

  /**
   * Message, code, cause, stack trace, equality and hash code are all taken from this delegate
   * rather than from this object.
   */
  private final AppianException delegate;

  private static final String NO_MESSAGE = "(no message)";

  /**
   * Constructs a new AppianRuntimeException wrapping an AppianException with the given ErrorCode and optional arguments. This constructor behaves as if
   * it was called with throwable == null.
   *
   * @param errorCode
   *          the ErrorCode associated with the AppianException wrapped by this runtime exception
   * @param args
   *          the optional ErrorCode arguments for the ErrorCode of the AppianException wrapped by this runtime exception
   */
  public AppianRuntimeException(ErrorCode errorCode, Object... args) {
    this(null, errorCode, args);
  }

  /**
   * Constructs a new AppianRuntimeException wrapping an AppianException with the given throwable, ErrorCode, and optional arguments.
   *
   * @param throwable
   *          the initial cause for this Throwable as well as the throwable wrapped by the created AppianException
   * @param errorCode
   *          the ErrorCode associated with the AppianException wrapped by this runtime exception
   * @param args
   *          the optional ErrorCode arguments for the ErrorCode of the AppianException wrapped by this runtime exception
   */
  public AppianRuntimeException(Throwable throwable, ErrorCode errorCode, Object... args) {
    // The throwable is passed both as this exception's cause and to the delegate; getCause still
    // reads the delegate's cause.
    this(throwable, new AppianException(errorCode, throwable, args));
  }

  /**
   * Constructs a new AppianRuntimeException with the given cause and delegate. Subclasses may call this constructor to directly set
   * a throwable's cause.
   *
   * @param throwable - if non-null, this throwable a cause of the AppianRuntimeException.
   * @param delegate  - the exception delegate.
   */
  protected AppianRuntimeException(Throwable throwable, AppianException delegate) {
    // super(throwable) leaves a null delegate allowed here, unlike the public delegate
    // constructor.
    super(throwable);
    this.delegate = delegate;
  }

  /**
   * Constructs a new generic AppianRuntimeException delegating to the given AppianException.
   *
   * @param delegate - the non-null delegate exception. Throws NullPointerException if it is null.
   */
  public AppianRuntimeException(AppianException delegate) {
    // A null delegate would make almost every method throw NullPointerException, so it is rejected
    // immediately.
    if (delegate == null) {
      throw new NullPointerException("Null argument not allowed");
    }
    this.delegate = delegate;
  }

  /**
   * Gets the generically-typed AppianException embedded in this AppianRuntimeException.
   *
   * @return the embedded AppianException
   */
  public AppianException toAppianException() {
    return delegate;
  }

  /**
   * Returns true if the delegate AppianException is an instance of the given class, or false otherwise.
   *
   * Callers should use this instead of getCause() when seeking to check the underlying exception type in an AppianRuntimeException.
   */
  public boolean isDelegateInstanceOf(Class<? extends AppianException> targetExceptionClass) {
    // Checks the delegate's type, not the wrapper's or its cause's.
    Class<? extends AppianException> delegateClass = delegate.getClass();
    return targetExceptionClass.isAssignableFrom(delegateClass);
  }

  /**
   * Gets the error code for the embedded AppianException.
   *
   * @see AppianException#getErrorCode()
   */
  public ErrorCode getErrorCode() {
    return delegate.getErrorCode();
  }

  /**
   * Gets the error code arguments for localization purposes for the embedded AppianException.
   *
   * @see AppianException#getErrorCodeArguments()
   */
  public Object[] getErrorCodeArguments() {
    return delegate.getErrorCodeArguments();
  }

  /**
   * Gets the error code arguments, for the given locale, for localization purposes for the embedded AppianException. Subclasses may override this method
   * for locale-sensitive localization.
   *
   * @see AppianException#getErrorCodeArguments(Locale)
   */
  protected Object[] getErrorCodeArguments(Locale locale) {
    return delegate.getErrorCodeArguments(locale);
  }

  /**
   * Gets the raw exception message associated with the embedded AppianException, or "(no message)" if that fails.
   *
   * @see AppianException#getMessage()
   */
  @Override
  public String getMessage() {
    // getMessage is used while printing and logging the exception, so formatting failures give a
    // fixed text rather than a new exception.
    try {
      return delegate.getMessage();
    } catch (Exception e) {
      return NO_MESSAGE;
    }
  }
  /**
   * Gets a localized message for the embedded AppianException, or "(no message)" if that fails.
   *
   * @see AppianException#getLocalizedMessage()
   */
  @Override
  public String getLocalizedMessage() {
    try {
      return delegate.getLocalizedMessage();
    } catch (Exception e) {
      return NO_MESSAGE;
    }
  }

  /**
   * Gets a localized message for the embedded AppianException.
   *
   * @see AppianException#getLocalizedMessage(Locale)
   */
  public String getLocalizedMessage(Locale locale) {
    return delegate.getLocalizedMessage(locale);
  }

  /**
   * Gets a localized title for the embedded AppianException.
   *
   * @see AppianException#getLocalizedTitle(Locale)
   */
  public String getLocalizedTitle(Locale locale) {
    return delegate.getLocalizedTitle(locale);
  }

  /**
   * Gets a localized message with error code for the embedded AppianException
   *
   * @see AppianException#getLocalizedMessageWithErrorCode(Locale)
   */
  public String getLocalizedMessageWithErrorCode(Locale locale) {
    return delegate.getLocalizedMessageWithErrorCode(locale);
  }

  /**
   * {@inheritDoc} This implementation prefixes the behavior of AppianException#toString() with the name of AppianRuntimeException's Class.
   *
   */
  @Override
  public String toString() {
    try {
      String s = getClass().getName();
      // Gives "<this class name>: <delegate toString>", so the delegate's own class name also
      // shows.
      return s + ": " + delegate.toString();
    } catch (Exception e) {
      return NO_MESSAGE;
    }
  }

  @Override
  public boolean equals(Object obj) {
    // A wrapper equals another wrapper or a bare AppianException when the delegates are equal;
    // equals is not symmetric, because AppianException does not compare back.
    if (obj instanceof AppianRuntimeException) {
      AppianRuntimeException other = (AppianRuntimeException)obj;
      return delegate.equals(other.delegate);
    } else if (obj instanceof AppianException) {
      AppianException other = (AppianException) obj;
      return delegate.equals(other);
    }
    return false;
  }

  /**
   * {@inheritDoc}. This implementation returns the cause attribute of the delegate AppianException.
   */
  @Override
  public synchronized Throwable getCause() {
    // Not the super cause, which keeps getCause consistent with the delegate-based message and
    // stack trace.
    return delegate.getCause();
  }

  /**
   * {@inheritDoc} This implementation returns the hash code of the delegate Throwable instance.
   */
  @Override
  public int hashCode() {
    // Matches equals, which compares only delegates.
    return delegate.hashCode();
  }

  @Override
  public synchronized Throwable initCause(Throwable cause) {
    // Sets the cause on the delegate, because getCause reads it from there.
    return delegate.initCause(cause);
  }

  @Override
  public void printStackTrace() {
    // Prints the delegate's trace, which was captured when the delegate was constructed, not this
    // wrapper's.
    delegate.printStackTrace();
  }

  @Override
  public void printStackTrace(PrintStream s) {
    delegate.printStackTrace(s);
  }

  @Override
  public void printStackTrace(PrintWriter s) {
    delegate.printStackTrace(s);
  }

  @Override
  public StackTraceElement[] getStackTrace() {
    return delegate.getStackTrace();
  }

  @Override
  public void setStackTrace(StackTraceElement[] stackTrace) {
    delegate.setStackTrace(stackTrace);
  }

  /**
   * Returns the error code arguments associated with this AppianRuntimeException, converted to Strings for localization purposes.
   *
   * @return arguments converted to Strings
   */
  public String[] getErrorCodeArgumentsAsStringArray(Locale locale) {
    return delegate.getErrorCodeArgumentsAsStringArray(locale);
  }

}
