package com.torneno.ws.security.transport;

import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

/**
 * A web service call failed at the HTTP transport: the error code tells how, the status code is
 * the HTTP status the server answered with (0 where it did not answer).
 */
public class HTTPTransportException extends AppianException {

  private final int statusCode;

  /**
   * statusCode is not passed to the superclass, so for the message to show it, it must also be
   * among errorCodeArgs.
   */
  public HTTPTransportException(ErrorCode errorCode, int statusCode, Object... errorCodeArgs) {
    super(errorCode, null, errorCodeArgs);
    this.statusCode = statusCode;
  }

  public int getStatusCode() {
    return statusCode;
  }
}
