package com.torneno.exceptions;

import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;

import java.util.Locale;

/**
 * LocalizedAppianRuntimeException is an {@link AppianRuntimeException} class designed
 * to allow localized versions of similar {@link com.torneno.suiteapi.common.exceptions.AppianException}s
 * to be loaded with the proper locale settings. This will give callers the chance to override the locale
 * in cases where the thrown exception would have loaded the wrong or default locale.
 * 
 */
public class LocalizedAppianRuntimeException extends AppianRuntimeException {

  /**
   * Wraps the delegate so that its message and title always use the given locale.
   */
  public LocalizedAppianRuntimeException(com.torneno.suiteapi.common.exceptions.AppianException delegate, Locale locale) {
    super(new LocalizedAppianException(delegate, locale));
  }
  
  /**
   * LocalizedAppianException loads the message and title of the delegate exception
   * with the locale given at construction, regardless of the locale asked for.
   *
   */
  public static class LocalizedAppianException extends com.torneno.suiteapi.common.exceptions.AppianException {

    private final com.torneno.suiteapi.common.exceptions.AppianException delegate;
    private final Locale locale;
    private static final String NO_MESSAGE = "(no message)";
    
    public LocalizedAppianException(com.torneno.suiteapi.common.exceptions.AppianException delegate, Locale locale) {
      // The delegate becomes the cause and supplies the error code.
      super(delegate.getErrorCode(), delegate);
      this.locale = locale;
      this.delegate = delegate;
    }

    @Override
    public String getMessage() {
      // Any failure while formatting is replaced with a fixed placeholder rather than thrown.
      try { 
        return this.delegate.getLocalizedMessage(locale);
      } catch (Exception e) {
        return NO_MESSAGE;
      }
    }

    @Override
    public String getLocalizedMessage() {
      return getMessage();
    }
    
    @Override
    public String getLocalizedMessage(Locale locale) {
      // The requested locale is ignored in favor of the one given at construction.
      return getMessage();
    }
    
    @Override
    public String getLocalizedTitle(Locale locale) {
      // The requested locale is ignored in favor of the one given at construction.
      return delegate.getLocalizedTitle(this.locale);
    }
  }

}
