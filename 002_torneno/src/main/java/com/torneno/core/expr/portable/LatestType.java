/*
 * Cache entry that links one version's type id to the id of the latest version of that type; it is
 * filed under the first id and fills slot 4 of CoupledValuesForType.
 */
package com.torneno.core.expr.portable;

import java.util.Map;
import java.util.Objects;

/**
 * The latest version of a data type, cached under the id of one of its versions.
 */
public class LatestType extends TypeCacheEntry {
  private static final long serialVersionUID = 1L;

  private final Long typeId;
  private final Long latestTypeId;

  public LatestType(Long typeId, Long latestTypeId) {
    this.typeId = typeId;
    this.latestTypeId = latestTypeId;
  }

  public Long getTypeId() {
    return typeId;
  }

  public Long getLatestTypeId() {
    return latestTypeId;
  }

  @Override
  int getCoupledValueType() {
    return CoupledValuesForType.VALUE_LATEST_TYPE;
  }

  @SuppressWarnings("rawtypes")
  public void addToCache(Map cache) {
    addToCache(cache, CoupledKeysForType.KEY_ID, typeId);
  }

  @Override
  public boolean equals(Object o) {
    // Both ids are compared with Objects.equals, so two null ids match; hashCode uses the same two
    // fields so equal entries hash alike.
    return o instanceof LatestType && Objects.equals(typeId, ((LatestType) o).typeId)
        && Objects.equals(latestTypeId, ((LatestType) o).latestTypeId);
  }

  @Override
  public int hashCode() {
    return Objects.hash(typeId, latestTypeId);
  }
}
