/*
 * Cache entry that holds the fields of one data type as named typed values; it is filed in the
 * cache under the type id and fills slot 3 of CoupledValuesForType.
 */
package com.torneno.core.expr.portable;

import java.util.Map;

/**
 * The fields of a data type, cached beside the type under its id.
 */
public class InstanceProperties extends TypeCacheEntry {
  private static final long serialVersionUID = 1L;

  private final Long typeId;
  private final PortableNamedTypedValue[] instanceProperties;

  public InstanceProperties(Long typeId, PortableNamedTypedValue[] instanceProperties) {
    this.typeId = typeId;
    // The array is stored and returned as given, without a copy, so a caller that changes it
    // changes the cached entry.
    this.instanceProperties = instanceProperties;
  }

  public Long getTypeId() {
    return typeId;
  }

  public PortableNamedTypedValue[] getInstanceProperties() {
    return instanceProperties;
  }

  @Override
  int getCoupledValueType() {
    return CoupledValuesForType.VALUE_INSTANCE_PROPERTIES;
  }

  @SuppressWarnings("rawtypes")
  public void addToCache(Map cache) {
    addToCache(cache, CoupledKeysForType.KEY_ID, typeId);
  }
}
