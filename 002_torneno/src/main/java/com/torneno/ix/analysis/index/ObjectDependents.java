package com.torneno.ix.analysis.index;

import java.util.Collection;

/**
 * The design objects that depend on one design object.
 */
public interface ObjectDependents {

  /**
   * @return the dependents, of every type asked for
   */
  Collection<TypedUuid> getAllTypedUuids();
}
