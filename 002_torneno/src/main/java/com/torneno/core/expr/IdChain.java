package com.torneno.core.expr;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A chain of identifiers that addresses a field inside a variable, written
 * {@code variable.field.subfield}: the first identifier names the variable.
 */
public class IdChain implements Serializable {
  private static final long serialVersionUID = 1L;

  private final Id[] ids;

  public IdChain(Id... ids) {
    // Callers must not change the array after passing it: it is stored as given and backs equals
    // and hashCode.
    this.ids = ids;
  }

  /**
   * @return the name of the variable that the chain starts from
   */
  public String getVariableName() {
    // An empty chain gives null. The name comes without its domain, so ri!person.address gives
    // "person".
    return ids.length == 0 ? null : ids[0].getName();
  }

  /**
   * @return the identifiers of the chain, the variable first
   */
  public Id[] getChain() {
    // A copy, so callers cannot change the chain through the result.
    return ids.clone();
  }

  /**
   * @return the chain as it is written in an expression, {@code variable.field.subfield}
   */
  public String getVariableExpression() {
    StringBuilder sb = new StringBuilder();
    for (Id id : ids) {
      if (sb.length() > 0) {
        sb.append('.');
      }
      sb.append(id.getOriginalExpression());
    }
    return sb.toString();
  }

  @Override
  public boolean equals(Object o) {
    // Ids are compared element by element, so chains that differ only in case are equal.
    return o instanceof IdChain && Arrays.equals(ids, ((IdChain) o).ids);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(ids);
  }
}
