package com.torneno.type.comparison;

import com.torneno.suiteapi.type.TypedValue;

import java.util.Comparator;

/**
 * Interface for associating DatatypeComparator with Datatype Ids.
 */
public interface DatatypeComparatorProvider {

  /**
   * Return the Comparator for the specified Datatype Id.
   * @param datatypeId the Datatype Id of the Datatype to compare
   * @return the Comparator that handles Internal Appian Values of data of the specified Datatype
   */
  Comparator<TypedValue> getDatatypeComparator(Long datatypeId);
}
