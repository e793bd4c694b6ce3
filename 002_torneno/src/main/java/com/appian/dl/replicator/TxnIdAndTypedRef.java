/*
 * Pairs a transaction id with the ref of the object it changed; two pairs are equal only when both
 * the id and the ref are, so one object changed in two transactions gives two distinct values.
 */
package com.appian.dl.replicator;

import com.appian.dl.repo.TypedRef;
import com.google.common.base.Preconditions;

import java.util.Objects;

/**
 * An object ref together with the transaction that changed it.
 */
public final class TxnIdAndTypedRef<I, T> {
  private final long txnId;
  private final TypedRef<I, T> typedRef;

  public TxnIdAndTypedRef(long txnId, TypedRef<I, T> typedRef) {
    this.txnId = txnId;
    // A null ref is refused here, which lets equals call typedRef.equals without a null check.
    this.typedRef = Preconditions.checkNotNull(typedRef);
  }

  public long getTxnId() {
    return txnId;
  }

  public TypedRef<I, T> getTypedRef() {
    return typedRef;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof TxnIdAndTypedRef)) {
      return false;
    }
    TxnIdAndTypedRef<?, ?> other = (TxnIdAndTypedRef<?, ?>) obj;
    return txnId == other.txnId && typedRef.equals(other.typedRef);
  }

  @Override
  public int hashCode() {
    return Objects.hash(txnId, typedRef);
  }

  @Override
  public String toString() {
    return "[txnId=" + txnId + ", ref=" + typedRef + "]";
  }
}
