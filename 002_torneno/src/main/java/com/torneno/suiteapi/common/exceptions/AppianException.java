package com.torneno.suiteapi.common.exceptions;

import java.util.Locale;

/**
 * The base exception within the Appian Platform.
 * 
 * In general, an AppianException can receive an {@link ErrorCode} at construction time. When the AppianException is converted into something localized
 * (e.g. to a localized string), it will include the ErrorCode's message. In addition, appropriate argument values (e.g. the 'bad' user name or report
 * id) can be passed in to the AppianException to supply additional context to the localized AppianException message.
 */
public class AppianException extends Exception {

  /**
   * Never null: every constructor either substitutes GENERIC_ERROR for a null code or assigns it
   * directly.
   */
  private final ErrorCode errorCode;
  /**
   * May be null or empty; getErrorCodeArguments then falls back to the plain exception message as
   * the single argument.
   */
  private final Object[] errorCodeArgs;

  public AppianException(ErrorCode errorCode, Throwable throwable) {
    // The cast picks the varargs constructor with a null array instead of wrapping null in a
    // one-element array.
    this(errorCode, throwable, (Object[])null);
  }

  public AppianException(ErrorCode errorCode, Object... args) {
    this(errorCode, null, args);
  }

  public AppianException(ErrorCode errorCode, Throwable throwable, Object... args) {
    super(throwable);
    // A null code becomes GENERIC_ERROR, so getErrorCode in this class never returns null.
    this.errorCode = errorCode == null ? ErrorCode.GENERIC_ERROR : errorCode;
    this.errorCodeArgs = args;
  }

  /**
   * Creates a new generically-coded exception with an empty message and no message arguments.
   */
  @Deprecated
  public AppianException() {
    // Delegates to the message constructor, so the single fallback argument is the empty string.
    this("");
  }

  /**
   * Creates a new generically-coded, but not localized, AppianException.
   * 
   * As no message arguments are given, the exception's message is used as the message argument.
   */
  @Deprecated
  public AppianException(String message) {
    super(message);
    errorCode = ErrorCode.GENERIC_ERROR;
    errorCodeArgs = null;
  }

  /**
   * Creates a new generically-coded AppianException with the given wrapped throwable.
   * 
   * The message argument will be set to the wrapped throwable's string form.
   */
  public AppianException(Throwable throwable) {
    super(throwable);
    errorCode = ErrorCode.GENERIC_ERROR;
    errorCodeArgs = null;
  }

  /**
   * Creates a new generically-coded, but not localized, AppianException wrapping the input throwable.
   * 
   * As no message arguments are given, the exception's message is used as the message argument.
   */
  @Deprecated
  public AppianException(String message, Throwable throwable) {
    super(message, throwable);
    errorCode = ErrorCode.GENERIC_ERROR;
    errorCodeArgs = null;
  }

  public ErrorCode getErrorCode() {
    return errorCode;
  }

  /**
   * Returns the error code arguments associated with this AppianException for localization purposes.
   */
  protected Object[] getErrorCodeArguments() {
    if (errorCodeArgs == null || errorCodeArgs.length == 0) {
      // With no arguments, the raw Throwable message becomes the only argument; for the Throwable
      // constructor that is the cause's string form, or null without a cause.
      return new Object[] {super.getMessage()};
    }
    return errorCodeArgs;
  }

  /**
   * Returns the error code arguments associated with this AppianException, converted to Strings for localization purposes.
   */
  public final String[] getErrorCodeArgumentsAsStringArray(Locale locale) {
    // Goes through the locale overload so subclasses overriding it for locale-sensitive arguments
    // are honoured here too.
    Object[] args = getErrorCodeArguments(locale);
    if (args == null || args.length == 0) {
      //Return zero-sized array rather than null
      return new String[0];
    } else {
      int len = args.length;
      String[] strArgs = new String[len];
      for (int i = 0; i < len; i++) {
        // String.valueOf turns null elements into the text "null" rather than failing.
        strArgs[i] = String.valueOf(args[i]);
      }

      return strArgs;
    }
  }

  /**
   * Returns the error code arguments associated with this AppianException for localization purposes.
   * Subclasses may override this method for locale-sensitive localization.
   */
  protected Object[] getErrorCodeArguments(Locale locale) {
    return getErrorCodeArguments();
  }

  @Override
  public String getMessage() {
    // getMessage is routed through localization, so the US-locale formatted text replaces the raw
    // message everywhere, including in the inherited toString.
    return getLocalizedMessage();
  }

  @Override
  public String getLocalizedMessage() {
    return getLocalizedMessage(Locale.US);
  }

  public String getLocalizedMessage(Locale locale) {
    ErrorCode code = getErrorCode();
    // Only reachable when a subclass overrides getErrorCode to return null; then the unformatted
    // Throwable message is used.
    if (code == null) {
      return super.getMessage();
    }
    Object[] args = getErrorCodeArguments(locale);
    return code.getMessage(new LocaleFormatter(locale), args);
  }

  /**
   * Gets the exception title as a localized string, formatted from the ErrorCode with its arguments.
   */
  public String getLocalizedTitle(Locale locale) {
    ErrorCode code = getErrorCode();
    if (code == null) {
      return "";
    }
    Object[] args = getErrorCodeArguments(locale);
    return code.getTitle(new LocaleFormatter(locale), args);
  }

  /**
   * Gets the exception as a localized string describing the exception. The localized message includes the ErrorCode code (as a localized message) with
   * the message formatted with its arguments.
   */
  public String getLocalizedMessageWithErrorCode(Locale locale) {
    ErrorCode code = getErrorCode();
    // Generic errors carry no meaningful code, so the plain localized message is returned without
    // the code.
    if (code == null || code == ErrorCode.GENERIC_ERROR) {
      return getLocalizedMessage(locale);
    } else {
      Object[] args = getErrorCodeArguments(locale);
      return code.getMessageWithCode(new LocaleFormatter(locale), args);
    }
  }

  @Override
  public String toString() {
    ErrorCode code = getErrorCode();
    if (code == null || code == ErrorCode.GENERIC_ERROR) {
      // super.toString calls getLocalizedMessage, so this already contains the formatted message.
      return super.toString();
    } else {
      return super.toString() + " (" + code + ")";
    }
  }
}
