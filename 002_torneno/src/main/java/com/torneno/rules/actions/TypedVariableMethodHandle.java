package com.torneno.rules.actions;

import com.torneno.services.ServiceContext;

/**
 * Makes typed values from what a user entered; the process layer hands it to
 * {@link GetConstantAction}.
 */
public interface TypedVariableMethodHandle {

  Object getTypedObjectFromUiInput(String value, Long nType, Long detailedType, ServiceContext sc, TypedVariableView view);

  /**
   * Batch form; the detailed types come as int here, but as a Long in the single-value form.
   */
  Object[] getTypedObjectsFromUiInput(String[] values, Long nType, int[] detailedTypes, ServiceContext sc, TypedVariableView view);
}
