package com.appian.komodo.api;

import java.io.Serializable;

/**
 * The number of an engine's transaction. Each update an engine makes gets the next number, so a
 * read stamped with a transaction id is answered only once the engine has reached that update.
 */
public final class TransactionId implements Serializable, Comparable<TransactionId> {
  private static final long serialVersionUID = 1L;

  /**
   * No transaction: a read with it is answered at once.
   */
  public static final TransactionId NONE = new TransactionId(0L);

  private final long id;

  private TransactionId(long id) {
    this.id = id;
  }

  public static TransactionId from(long id) {
    // Zero and all negative ids give NONE. For example, from(-5) equals NONE and sorts before
    // from(1).
    return id <= 0 ? NONE : new TransactionId(id);
  }

  public Long getId() {
    // Boxed on each call. It is never null.
    return id;
  }

  @Override
  public int compareTo(TransactionId other) {
    // NONE, at 0, sorts before every other id.
    return Long.compare(id, other.id);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof TransactionId && ((TransactionId) o).id == id;
  }

  @Override
  public int hashCode() {
    return Long.hashCode(id);
  }

  @Override
  public String toString() {
    return Long.toString(id);
  }
}
