/*
 * Exception that adds the Retryable marker to ActivityExecutionException, so code testing for
 * Retryable can tell it apart from a plain ActivityExecutionException. Each constructor passes its
 * arguments unchanged to the superclass constructor with the same parameters.
 */
package com.torneno.suiteapi.process.framework;

import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.Retryable;

import java.util.Locale;

/*
 * An ActivityExecutionException that is marked as Retryable.
 */
public class RetryableActivityExecutionException extends ActivityExecutionException implements Retryable {
  /**
   * Error-code form: the code, locale and message arguments all go straight to the superclass.
   */
  public RetryableActivityExecutionException(ErrorCode ec_, Locale locale_, Object... parms_) {
    super(ec_, locale_, parms_);
  }

  public RetryableActivityExecutionException(Exception ex_, String userMsg_, String nonLocalizedDetailedMsg_) {
    super(ex_, userMsg_, nonLocalizedDetailedMsg_);
  }

  /**
   * The localized_ flag is handed to the superclass as given.
   */
  public RetryableActivityExecutionException(Exception ex_, String userMsg_, String nonLocalizedDetailedMsg_, boolean localized_) {
    super(ex_, userMsg_, nonLocalizedDetailedMsg_, localized_);
  }

  public RetryableActivityExecutionException(String userMsg_, String nonLocalizedDetailedMsg_) {
    super(userMsg_, nonLocalizedDetailedMsg_);
  }

  public RetryableActivityExecutionException(String userMsg_, String nonLocalizedDetailedMsg_, boolean localized_) {
    super(userMsg_, nonLocalizedDetailedMsg_, localized_);
  }
}
