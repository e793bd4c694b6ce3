package com.torneno.process.engine;

import java.io.Serializable;

/**
 * The application server's answer to an {@link UnattendedRequest}, with which the engine continues
 * the process: whether the request was carried out, and how long it took.
 */
public class ContinuationResponse implements Serializable {
  private static final long serialVersionUID = 1L;

  private boolean success;
  private String message;
  private long elapsed;

  /**
   * Until set, success is false, message is null and elapsed is 0.
   */
  public ContinuationResponse() {
  }

  public ContinuationResponse(boolean success, String message) {
    this.success = success;
    // elapsed is not set here and stays 0.
    this.message = message;
  }

  public boolean isSuccess() {
    return success;
  }

  public void setSuccess(boolean success) {
    this.success = success;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  /**
   * @return the milliseconds that carrying out the request took
   */
  public long getElapsed() {
    return elapsed;
  }

  public void setElapsed(long elapsed) {
    this.elapsed = elapsed;
  }

  @Override
  public String toString() {
    // A null message is left out, e.g. "ContinuationResponse [success=true, elapsed=12]".
    return "ContinuationResponse [success=" + success + ", elapsed=" + elapsed + (message == null ? "" : ", " + message) + "]";
  }
}
