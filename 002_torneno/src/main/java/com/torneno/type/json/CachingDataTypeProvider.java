package com.torneno.type.json;

import com.torneno.suiteapi.type.Datatype;

/**
 * A data type provider that keeps the data types it has given out, and that can be told of a data
 * type made after it was filled.
 */
public interface CachingDataTypeProvider {

  /**
   * Keeps a data type that was just made, so later lookups find it without asking the type service.
   */
  void onDatatypeAdded(Datatype datatype);
}
