package com.torneno.core.expr.portable;

import com.torneno.suiteapi.type.TypedValue;

/**
 * Makes the typed values of the host that evaluates expressions; the evaluation environment holds
 * it ({@code EvaluationEnvironment.getThunk()}).
 */
public class Thunk {

  /**
   * @param value the value in the form the services keep it
   * @return the typed value of the type with the value
   */
  public PortableTypedValue newTypedValue(Long typeId, Object value) {
    // The value is wrapped as given, with no cast to the storage form of the type.
    return new TypedValue(typeId, value);
  }
}
