package com.torneno.type.cdt;

import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.ExtendedDataTypeProvider;

/**
 * The base of the CDT beans generated from the system data types over typed values. The
 * value-based generation has its own base, {@link com.torneno.type.cdt.value.autogen.GeneratedCdt}.
 */
public abstract class GeneratedCdt extends AbstractCdt {

  /**
   * Subclasses are built from a TypedValue directly rather than through the IsTypedValue that
   * CdtModelFactory passes.
   */
  protected GeneratedCdt(TypedValue tv, ExtendedDataTypeProvider datatypeProvider) {
    super(tv, datatypeProvider);
  }
}
