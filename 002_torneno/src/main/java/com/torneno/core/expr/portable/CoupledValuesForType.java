package com.torneno.core.expr.portable;

import java.io.Serializable;

import com.torneno.cache.CoupledElements;
import com.torneno.cache.CoupledValue;

/**
 * What is cached about one data type: slot 1 the Datatype, slot 2 its DatatypeProperties, slot 3
 * its {@link InstanceProperties}, slot 4 its {@link LatestType}, slot 5 the
 * {@link LatestVersionOfType} of its qualified name.
 */
public class CoupledValuesForType extends CoupledElements implements CoupledValue {
  private static final long serialVersionUID = 1L;

  public static final int VALUE_DATATYPE = 1;
  public static final int VALUE_DATATYPE_PROPERTIES = 2;
  public static final int VALUE_INSTANCE_PROPERTIES = 3;
  public static final int VALUE_LATEST_TYPE = 4;
  public static final int VALUE_LATEST_VERSION_OF_TYPE = 5;
  private static final int COUNT = 6;

  /**
   * Values filled from the given ones, in slots 0, 1, ... in their order.
   */
  public CoupledValuesForType(CoupledValue[] values) {
    // Six slots, 0 to 5.
    super(COUNT);
    for (int i = 0; i < values.length; i++) {
      // The slot is the position in the array, not taken from the value, so the i-th value lands
      // in slot i.
      addCoupledElementOrError(i, values[i], "Could not add value " + values[i]);
    }
  }

  @Override
  public Serializable getElement(int elementType) {
    // Every element must be Serializable, or reading it fails with a ClassCastException.
    return (Serializable) super.getElement(elementType);
  }
}
