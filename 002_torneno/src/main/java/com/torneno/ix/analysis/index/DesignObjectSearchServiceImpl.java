package com.torneno.ix.analysis.index;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The relationships of the design objects. No design object index is built in this application,
 * so each object asked for has no dependents.
 */
public class DesignObjectSearchServiceImpl implements DesignObjectSearchService {

  @Override
  public Map<TypedUuid, ObjectDependents> getDependentsFiltered(Set<TypedUuid> typedUuids, Set<IaType> dependentTypes) {
    // Every object asked for gets an entry, so callers may read any of them without a null check.
    // dependentTypes is not used.
    Map<TypedUuid, ObjectDependents> dependents = new LinkedHashMap<>();
    for (TypedUuid typedUuid : typedUuids) {
      // ObjectDependents has a single method, so a method reference serves as an instance that
      // always answers an empty set.
      dependents.put(typedUuid, Collections::emptySet);
    }
    return dependents;
  }
}
