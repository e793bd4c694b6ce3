package com.torneno.kougar.mapper.returns;

import java.io.Serializable;
import java.util.Arrays;

/**
 * One operation of an engine transaction and the objects it touched.
 */
public class KTxnOp implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * The kinds of operation that the change log records.
   */
  public enum KTxnOpType {
    UPSERT,
    DELETE
  }

  /**
   * A number from the engine picks the constant by position, so reordering the constants changes
   * what each number means.
   */
  private KTxnOpType op;
  private KTypedRef[] refs;

  /**
   * The no-argument constructor and the setters let the bean return converter build this object
   * from a dictionary.
   */
  public KTxnOp() {
  }

  public KTxnOp(KTxnOpType op, KTypedRef[] refs) {
    this.op = op;
    this.refs = refs;
  }

  public KTxnOpType getOp() {
    return op;
  }

  public void setOp(KTxnOpType op) {
    this.op = op;
  }

  public KTypedRef[] getRefs() {
    return refs;
  }

  public void setRefs(KTypedRef[] refs) {
    this.refs = refs;
  }

  @Override
  public String toString() {
    return op + Arrays.toString(refs);
  }
}
