/*
 * Extends AppianError with an HTTP status code and a response body, whose getters are marked
 * XmlTransient. Instances come only from the nested Builder, which passes the base fields to
 * AppianError's public constructor, so data and the preformatted message stay null and code and
 * message must be non-null.
 */
package com.torneno.exceptions;

import javax.xml.bind.annotation.XmlTransient;

public final class AppianResponseError extends AppianError {

  private static final long serialVersionUID = 1L;

  private int httpCode;
  private String responseBody;

  /**
   * Lets reflective creation make an empty instance; httpCode then stays 0.
   */
  private AppianResponseError() {
    super();
  }

  private AppianResponseError(String code, String title, String message, String details, AppianError cause, int httpCode, String responseBody) {
    super(code, title, message, details, cause);
    this.httpCode = httpCode;
    this.responseBody = responseBody;
  }

  @XmlTransient
  public String getResponseBody() {
    return responseBody;
  }

  @XmlTransient
  public int getHttpCode() {
    return httpCode;
  }

  /**
   * When not set, httpCode stays 0 and responseBody stays null.
   */
  public static class Builder {
    private final String code;
    private final String message;
    private String title;
    private String details;
    private AppianError cause;
    private int httpCode;
    private String responseBody;

    public Builder(String code, String message, String title, int httpCode, String responseBody) {
      this.code = code;
      this.message = message;
      this.title = title;
      this.httpCode = httpCode;
      this.responseBody = responseBody;
    }

    public Builder(String code, String message, String title) {
      this.code = code;
      this.message = message;
      this.title = title;
    }

    public Builder(String code, String message) {
      this.code = code;
      this.message = message;
    }

    public Builder setTitle(String title) {
      this.title = title;
      return this;
    }

    public Builder setDetails(String details) {
      this.details = details;
      return this;
    }

    public Builder setCause(AppianError cause) {
      this.cause = cause;
      return this;
    }

    public Builder setHttpCode(int httpCode) {
      this.httpCode = httpCode;
      return this;
    }

    public Builder setResponseBody(String responseBody) {
      this.responseBody = responseBody;
      return this;
    }

    public AppianResponseError build() {
      return new AppianResponseError(code, title, message, details, cause, httpCode, responseBody);
    }
  }

}
