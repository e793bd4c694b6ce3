package com.torneno.common;

import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.ws.security.transport.HTTPTransportException;

public class RetryUtils {

  /**
   * 503 is SERVICE UNAVAILABLE
   * 408 is REQUEST TIMEOUT
   * @param statusCode HTTP status code
   * @return whether a request failing with this status code may be retried
   */
  public static boolean isHttpStatusCodeRetryable(int statusCode) {
    // Only these two status codes count as transient; all other codes, 5xx included, are not
    // retried.
    switch (statusCode) {
    case 503:
    case 408:
      return true;
    default:
      return false;
    }
  }

  public static boolean isRetryable(HTTPTransportException e) {
    // A connection timeout is retryable whatever the HTTP status code is.
    if (ErrorCode.HTTP_TRANSPORT_CONNECTION_TIMEOUT.equals(e.getErrorCode())) {
      return true;
    }
    int statusCode = e.getStatusCode();
    return isHttpStatusCodeRetryable(statusCode);
  }

}
