/*
 * Holds one operation type and the refs it applies to. The refs are copied into an ImmutableSet,
 * so the caller's set can change afterwards without reaching it.
 */
package com.appian.dl.txn;

import com.appian.dl.repo.TypedRef;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;

import java.util.Objects;
import java.util.Set;

public class TxnOpImpl<I, T> implements TxnOp<I, T> {
  private final TxnOpType op;
  private final ImmutableSet<TypedRef<I, T>> refs;

  public TxnOpImpl(TxnOpType op, Set<TypedRef<I, T>> refs) {
    this.op = Preconditions.checkNotNull(op);
    this.refs = ImmutableSet.copyOf(refs);
  }

  @Override
  public TxnOpType getOp() {
    return op;
  }

  @Override
  public Set<TypedRef<I, T>> getRefs() {
    return refs;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof TxnOpImpl)) {
      return false;
    }
    TxnOpImpl<?, ?> other = (TxnOpImpl<?, ?>) obj;
    // The type is an enum, so comparing identity is enough; the ref sets compare regardless of
    // order.
    return op == other.op && refs.equals(other.refs);
  }

  @Override
  public int hashCode() {
    return Objects.hash(op, refs);
  }

  @Override
  public String toString() {
    // Prints the type followed by the refs, e.g. an upsert of two refs as UPSERT[a, b].
    return op + refs.toString();
  }
}
