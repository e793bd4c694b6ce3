package com.appian.data.client;

/**
 * A request that the data server refused, with the server's error code.
 */
public class AdsException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  private final String code;

  public AdsException(String code, String message) {
    // The message leads with the code, as "code: message", so logs show it without getCode.
    super(code + ": " + message);
    this.code = code;
  }

  public String getCode() {
    return code;
  }
}
