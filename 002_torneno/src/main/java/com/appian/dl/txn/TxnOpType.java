package com.appian.dl.txn;

/**
 * What a transaction operation does to the objects that it names.
 */
public enum TxnOpType {
  /**
   * One operation type covers both creating and changing objects.
   */
  UPSERT,
  DELETE
}
