package com.torneno.type.cdt.value;

import com.torneno.type.IsValue;

/**
 * Builds the typed CDT wrapper for one value of its registered type.
 */
public interface CdtBuilder {

  /**
   * Builds a CDT from an instance of {@link IsValue}
   * @param instance {@link IsValue} instance
   * @return CDT build from passed in {@link IsValue}
   */
  public AbstractCdt buildCdt(IsValue instance);

}
