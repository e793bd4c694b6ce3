package com.torneno.type.cdt;

import com.torneno.type.ExtendedDataTypeProvider;
import com.torneno.type.IsTypedValue;

/**
 * Builds the CDT object for one value of its registered type.
 */
public interface CdtBuilder {

  /**
   * CdtModelFactory calls this with the value whose qualified name selected the builder.
   */
  AbstractCdt buildCdt(IsTypedValue instance, ExtendedDataTypeProvider datatypeProvider);
}
