package com.appian.dl.txn;

import com.appian.dl.repo.TypedRef;

import java.util.Set;

/**
 * One operation of a transaction: an upsert or delete of the objects named by the refs.
 *
 * @param <I> the type of the object ids
 * @param <T> the type of the object types
 */
public interface TxnOp<I, T> {

  TxnOpType getOp();

  /**
   * Each ref appears once in an operation.
   */
  Set<TypedRef<I, T>> getRefs();
}
