package com.appian.dl.txn;

import java.sql.Timestamp;
import java.util.List;

/**
 * A transaction: its id, when it was made and its operations.
 *
 * @param <I> the type of the object ids
 * @param <T> the type of the object types
 */
public interface TxnMetadata<I, T> {

  /**
   * getTxns orders and pages transactions by this id.
   */
  long getId();

  Timestamp getTs();

  List<TxnOp<I, T>> getOps();
}
