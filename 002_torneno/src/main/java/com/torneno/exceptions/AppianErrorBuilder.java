/*
 * Builds AppianError values from ErrorCode values, formatting messages through a locale-based or
 * supplied formatter, and turns Throwable cause chains into nested AppianError chains.
 * fromThrowable returns a Function that recurses on each cause: an exception of either suite
 * exception type keeps its error code (or the default when it has none) and its localized message
 * and title. Any other throwable becomes the default error with its class name and message as
 * details, or null when stopAtNonAppianException is set, which cuts the chain there. Only the
 * top-level call uses the caller's defaultError; causes always fall back to GENERIC_RUNTIME_ERROR.
 */
package com.torneno.exceptions;

import com.torneno.suiteapi.common.exceptions.AppianErrorCodeFormatter;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.LocaleFormatter;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Function;

import java.util.Locale;

public class AppianErrorBuilder {

  private final AppianError.Builder builder;

  /**
   * The locale is wrapped in a LocaleFormatter, and the message is then produced by
   * code.getMessage with the given arguments.
   */
  public AppianErrorBuilder(Locale targetLocale, ErrorCode code, Object... args) {
    this(new LocaleFormatter(targetLocale), code, args);
  }

  public AppianErrorBuilder(AppianErrorCodeFormatter formatter, ErrorCode code, Object... args) {
    this(code, code.getMessage(formatter, args));
  }

  /**
   * The ErrorCode's toString becomes the error's code string.
   */
  public AppianErrorBuilder(ErrorCode code, String message) {
    this.builder = new AppianError.Builder(code.toString(), message);
  }

  public AppianErrorBuilder setTitle(String title) {
    this.builder.setTitle(title);
    return this;
  }

  public AppianErrorBuilder(ErrorCode code, String message, String title) {
    this.builder = new AppianError.Builder(code.toString(), message, title);
  }

  public AppianErrorBuilder setDetails(String details) {
    this.builder.setDetails(details);
    return this;
  }

  /**
   * The cause builder is built at once, so later changes to causeBuilder do not reach this error.
   */
  public AppianErrorBuilder setCause(AppianErrorBuilder causeBuilder) {
    return setCause(causeBuilder.build());
  }

  private AppianErrorBuilder setCause(AppianError error) {
    this.builder.setCause(error);
    return this;
  }

  public AppianError build() {
    return this.builder.build();
  }

  public static final AppianError fromThrowable(Locale targetLocale, Throwable t, ErrorCode defaultError) {
    return fromThrowable(targetLocale, defaultError, false).apply(t);
  }

  public static final AppianError fromThrowable(Locale targetLocale, Throwable t) {
    return fromThrowable(targetLocale).apply(t);
  }

  public static final Function<Throwable, AppianError> fromThrowable(final Locale targetLocale) {
    return fromThrowable(targetLocale, false);
  }

  // Passing false gives the same behavior as fromThrowable(targetLocale);
  // passing true returns null for the first non-Appian exception in the cause chain.
  @VisibleForTesting
  static final Function<Throwable, AppianError> fromThrowable(Locale targetLocale, boolean stopAtNonAppianException) {
    return fromThrowable(targetLocale, ErrorCode.GENERIC_RUNTIME_ERROR, stopAtNonAppianException);
  }

  private static final Function<Throwable, AppianError> fromThrowable(final Locale targetLocale, final ErrorCode defaultError, final boolean stopAtNonAppianException) {
    return new Function<Throwable, AppianError>() {
      @Override
      public AppianError apply(Throwable input) {
        if (input == null) {
          return null;
        }
        // A throwable that reports itself as its own cause is treated as having none, which keeps
        // the recursion from looping.
        Throwable cause = input.getCause();
        if (cause == input) {
          cause = null;
        }
        // The fully qualified name is needed because this package has its own AppianException
        // subclass, which the simple name would refer to.
        if (input instanceof com.torneno.suiteapi.common.exceptions.AppianException) {
          com.torneno.suiteapi.common.exceptions.AppianException ae = (com.torneno.suiteapi.common.exceptions.AppianException) input;
          ErrorCode code = (null == ae.getErrorCode()) ? defaultError : ae.getErrorCode();
          return new AppianErrorBuilder(code, ae.getLocalizedMessage(targetLocale),
              ae.getLocalizedTitle(targetLocale))
              .setCause(fromThrowable(targetLocale, stopAtNonAppianException).apply(cause))
              .build();
        } else if (input instanceof AppianRuntimeException) {
          AppianRuntimeException ae = (AppianRuntimeException) input;
          ErrorCode code = (null == ae.getErrorCode()) ? defaultError : ae.getErrorCode();
          return new AppianErrorBuilder(code, ae.getLocalizedMessage(targetLocale),
              ae.getLocalizedTitle(targetLocale))
              .setCause(fromThrowable(targetLocale, stopAtNonAppianException).apply(cause))
              .build();
        } else if (!stopAtNonAppianException) {
          // A fresh exception with defaultError supplies the localized message and title, and
          // details record the original, e.g. "java.lang.IllegalStateException: boom".
          com.torneno.suiteapi.common.exceptions.AppianException ae = new com.torneno.suiteapi.common.exceptions.AppianException(defaultError);
          return new AppianErrorBuilder(ae.getErrorCode(), ae.getLocalizedMessage(targetLocale),
              ae.getLocalizedTitle(targetLocale))
              .setDetails(input.getClass().getName() + ": " + input.getMessage())
              .setCause(fromThrowable(targetLocale, stopAtNonAppianException).apply(cause))
              .build();
        } else {
          // Only reached when stopAtNonAppianException is true.
          return null;
        }
      }
    };
  }

}
