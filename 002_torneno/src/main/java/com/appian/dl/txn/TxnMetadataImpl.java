/*
 * Holds one transaction's id, timestamp and operations as a value whose equality and hash cover
 * all three. The ops are copied into an ImmutableList, so later changes to the caller's list do
 * not reach it.
 */
package com.appian.dl.txn;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.sql.Timestamp;
import java.util.List;
import java.util.Objects;

public class TxnMetadataImpl<I, T> implements TxnMetadata<I, T> {
  private final long id;
  private final Timestamp ts;
  private final ImmutableList<TxnOp<I, T>> ops;

  public TxnMetadataImpl(long id, Timestamp ts, List<TxnOp<I, T>> ops) {
    this.id = id;
    // A null timestamp fails here at once; a null list or a null op fails in copyOf.
    this.ts = Preconditions.checkNotNull(ts);
    this.ops = ImmutableList.copyOf(ops);
  }

  /**
   * @param tsMs the time of the transaction in milliseconds since the epoch
   */
  public TxnMetadataImpl(long id, long tsMs, List<TxnOp<I, T>> ops) {
    this(id, new Timestamp(tsMs), ops);
  }

  @Override
  public long getId() {
    return id;
  }

  @Override
  public Timestamp getTs() {
    return ts;
  }

  @Override
  public List<TxnOp<I, T>> getOps() {
    return ops;
  }

  @Override
  public boolean equals(Object obj) {
    // Only another TxnMetadataImpl can be equal, not another TxnMetadata with the same values.
    if (!(obj instanceof TxnMetadataImpl)) {
      return false;
    }
    TxnMetadataImpl<?, ?> other = (TxnMetadataImpl<?, ?>) obj;
    return id == other.id && ts.equals(other.ts) && ops.equals(other.ops);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id, ts, ops);
  }

  @Override
  public String toString() {
    return "Txn[id=" + id + ", ts=" + ts + ", ops=" + ops + "]";
  }
}
