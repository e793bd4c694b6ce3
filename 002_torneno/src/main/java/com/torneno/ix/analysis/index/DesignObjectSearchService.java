package com.torneno.ix.analysis.index;

import java.util.Map;
import java.util.Set;

/**
 * Looks up the relationships between design objects in the design object index.
 */
public interface DesignObjectSearchService {

  /**
   * @return for each of the objects, its dependents of the types given
   */
  Map<TypedUuid, ObjectDependents> getDependentsFiltered(Set<TypedUuid> typedUuids, Set<IaType> dependentTypes);
}
