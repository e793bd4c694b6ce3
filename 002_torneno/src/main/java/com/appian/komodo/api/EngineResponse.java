package com.appian.komodo.api;

/**
 * An engine's answer to one request: the status, the value or the error, whether the call updated
 * the engine, the transaction the engine was at when it answered, and how long the call took in
 * the engine.
 */
public final class EngineResponse {

  /**
   * How the engine handled a request.
   */
  public enum StatusCode {
    /**
     * The codes are explicit rather than ordinals, so reordering the constants keeps them.
     */
    OK(0),
    ERROR(1),
    /** The engine turned the request away: it could not reach the request's transaction in time. */
    TOO_FAR_BEHIND(2);

    private final int code;

    StatusCode(int code) {
      this.code = code;
    }

    public int getCode() {
      return code;
    }
  }

  private final Integer statusCode;
  private final Object value;
  private final Throwable error;
  private final boolean updated;
  private final TransactionId transactionId;
  private final double duration;

  /**
   * @param duration the time the engine took, in days
   */
  public EngineResponse(StatusCode statusCode, Object value, Throwable error, boolean updated, TransactionId transactionId,
      double duration) {
    // The number is stored, so getStatusCode gives 0, 1 or 2. A null status throws
    // NullPointerException.
    this.statusCode = statusCode.getCode();
    this.value = value;
    this.error = error;
    this.updated = updated;
    // A null becomes NONE, so getTransactionId never gives null.
    this.transactionId = transactionId == null ? TransactionId.NONE : transactionId;
    // Stored in days. For example, 0.5 seconds is 0.5 / 86400, about 5.8e-6.
    this.duration = duration;
  }

  public Integer getStatusCode() {
    return statusCode;
  }

  public Object getValue() {
    return value;
  }

  /**
   * @return what the engine threw, or null when it answered
   */
  public Throwable getError() {
    return error;
  }

  public boolean getUpdated() {
    return updated;
  }

  public TransactionId getTransactionId() {
    return transactionId;
  }

  /**
   * @return the time the engine took, in days
   */
  public double getDuration() {
    return duration;
  }
}
