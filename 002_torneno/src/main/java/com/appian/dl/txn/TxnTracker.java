package com.appian.dl.txn;

import java.util.List;

/**
 * A store of the transactions made on a source, in id order, keeping the latest
 * {@link #getMaxStoredTxns()} of them.
 */
public interface TxnTracker {

  /**
   * The id of the latest transaction.
   */
  long getMaxTxnId();

  /**
   * How many transactions the tracker keeps at most.
   */
  int getMaxStoredTxns();

  /**
   * At most {@code batchSize} transactions made after {@code sinceId}, in id order.
   *
   * @throws TxnIdOutOfTrackedRangeException if {@code sinceId} is older than the oldest kept
   *   transaction
   */
  List<TxnMetadata<Object, Object>> getTxns(long sinceId, int batchSize) throws TxnIdOutOfTrackedRangeException;

  /**
   * Whether {@link #appendTxns} can be used.
   */
  boolean supportsAppend();

  /**
   * Adds transactions at the end; the tracker gives them their ids.
   */
  void appendTxns(List<TxnMetadata<Object, Object>> txns);
}
