/*
 * Holds one transaction from the engine's change log as a plain serializable bean, with a
 * no-argument constructor and setters, the shape that BeanReturnConverter fills entry by entry
 * from a dictionary.
 */
package com.torneno.kougar.mapper.returns;

import java.io.Serializable;
import java.util.Arrays;

/**
 * One engine transaction from the change log: its id, its timestamp (milliseconds) and its
 * operations.
 */
public class KTxnMetadata implements Serializable {
  private static final long serialVersionUID = 1L;

  private long id;
  private long ts;
  private KTxnOp[] ops;

  public KTxnMetadata() {
  }

  public KTxnMetadata(long id, long ts, KTxnOp[] ops) {
    this.id = id;
    this.ts = ts;
    this.ops = ops;
  }

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public long getTs() {
    return ts;
  }

  public void setTs(long ts) {
    this.ts = ts;
  }

  /**
   * Returns the stored array itself, and setOps stores the caller's array, so later changes on
   * either side are shared.
   */
  public KTxnOp[] getOps() {
    return ops;
  }

  public void setOps(KTxnOp[] ops) {
    this.ops = ops;
  }

  @Override
  public String toString() {
    return "KTxnMetadata[id=" + id + ", ts=" + ts + ", ops=" + Arrays.toString(ops) + "]";
  }
}
