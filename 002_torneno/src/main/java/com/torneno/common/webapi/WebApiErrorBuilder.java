package com.torneno.common.webapi;

import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.LocaleFormatter;

import java.util.Locale;

import static com.google.common.base.Preconditions.checkNotNull;

/**
 * Builds a single web API error. The error code is always set and never null; message, title and
 * resource may stay null. JSON is the default formatter.
 */
public class WebApiErrorBuilder
{
  protected WebApiError error;
  protected WebApiErrorFormatter formatter;

  public WebApiErrorBuilder(String errorCode)
  {
    error = new WebApiError();
    formatter = new WebApiErrorJsonFormatter();
    // The code is checked only after the error and formatter exist, so a null code fails before
    // any output can be built.
    error.errorCode = checkNotNull(errorCode, "The error code must not be null.");
  }

  /**
   * Create a {@link WebApiErrorBuilder} based on the data from an {@link AppianException}
   *
   * @param exception the non-null exception.
   * @param locale the non-null locale to properly format the Appian exception data.
   */
  public WebApiErrorBuilder(AppianException exception, Locale locale)
  {
    error = new WebApiError();
    formatter = new WebApiErrorJsonFormatter();
    // The exception's error code must be non-null; its string form becomes the error code in the
    // output.
    error.errorCode = checkNotNull(exception.getErrorCode(), "The error code must not be null.").toString();
    // The locale is checked on each use, so a null locale fails here before any localized text is
    // stored.
    error.message = exception.getLocalizedMessage(checkNotNull(locale, "The locale must not be null."));
    error.title = exception.getLocalizedTitle(checkNotNull(locale, "The locale must not be null."));
  }

  /**
   * Create a {@link WebApiErrorBuilder} based on the data from an {@link AppianRuntimeException}
   *
   * @param exception the non-null exception.
   * @param locale the non-null locale to properly format the Appian exception data.
   */
  public WebApiErrorBuilder(AppianRuntimeException exception, Locale locale)
  {
    error = new WebApiError();
    formatter = new WebApiErrorJsonFormatter();
    error.errorCode = checkNotNull(exception.getErrorCode(), "The error code must not be null.").toString();
    error.message = exception.getLocalizedMessage(checkNotNull(locale, "The locale must not be null."));
    error.title = exception.getLocalizedTitle(checkNotNull(locale, "The locale must not be null."));
  }

  /**
   * The same args are passed to both the message and the title, so each pattern must accept them.
   */
  public WebApiErrorBuilder(ErrorCode errorCode, Locale locale, Object... args)
  {
    error = new WebApiError();
    formatter = new WebApiErrorJsonFormatter();
    error.errorCode = checkNotNull(errorCode, "The error code must not be null.").toString();
    // A null errorCode has already thrown at the check above, so this dereference cannot hit a
    // null code.
    error.message = errorCode.getMessage(new LocaleFormatter(checkNotNull(locale, "The locale must not be null.")), args);
    error.title = errorCode.getTitle(new LocaleFormatter(checkNotNull(locale, "The locale must not be null.")), args);
  }

  /**
   * Set or overwrite the error message.
   *
   * @param message sets the message for the error.
   *
   * @return This {@code WebApiErrorBuilder} for chaining.
   */
  public WebApiErrorBuilder setMessage(String message)
  {
    this.error.message = message;
    return this;
  }

  /**
   * Set or overwrite the error title.
   *
   * @param title sets the title for the error.
   *
   * @return This {@code WebApiErrorBuilder} for chaining.
   */
  public WebApiErrorBuilder setTitle(String title) {
    this.error.title = title;
    return this;
  }

  /**
   * Set or overwrite the resource responsible for the error.
   *
   * @param resource sets the resource responsible for the error.
   *
   * @return This {@code WebApiErrorBuilder} for chaining.
   */
  public WebApiErrorBuilder setResource(String resource)
  {
    // A null resource clears the field, and the JSON formatter then leaves the key out.
    this.error.resource = resource;
    return this;
  }

  /**
   * {@code WebApiError} encapsulates the attributes to be shown in a web api error message/json.
   */
  public class WebApiError
  {
    private String errorCode;
    private String message;
    private String title;
    private String resource;

    /**
     * Only the builder creates instances, so every error starts with fields set by one of the
     * builder's constructors.
     */
    protected WebApiError() {}

    public String getErrorCode() {
      return errorCode;
    }

    public String getMessage() {
      return message;
    }

    public String getTitle() {
      return title;
    }

    public String getResource()
    {
      return resource;
    }
  }

  /**
   * Sets the {@code WebApiErrorFormatter} for formatting the {@code WebApiError} when {@code build} is called.
   *
   * @param formatter the formatter.
   * @return This {@code WebApiErrorBuilder} for chaining.
   */
  public WebApiErrorBuilder setWebApiErrorFormatter(WebApiErrorFormatter formatter)
  {
    // A null formatter is rejected here so that build never fails on a missing formatter.
    this.formatter = checkNotNull(formatter, "The formatter must not be null.");
    return this;
  }

  /**
   * Build the web api error using the current formatter (JSON by default).
   *
   * @return Formatted representation of the error.
   */
  public String build()
  {
    // Each call formats the current state, so setters called later change the next result.
    return formatter.format(error);
  }
}
