package com.appian.dl.txn;

/**
 * Thrown when changes are asked for after a transaction id that the tracker no longer keeps (or
 * never had), so the caller must load everything again instead of applying changes.
 */
public class TxnIdOutOfTrackedRangeException extends Exception {
  private static final long serialVersionUID = 1L;

  /**
   * It is checked, so every caller of getTxns must decide how to load everything again.
   */
  public TxnIdOutOfTrackedRangeException(String message) {
    super(message);
  }

  public TxnIdOutOfTrackedRangeException(String message, Throwable cause) {
    super(message, cause);
  }
}
