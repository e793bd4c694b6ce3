package com.torneno.type.json;

import com.torneno.type.ExtendedDataTypeProvider;

/**
 * What a conversion of typed values to JSON needs: the data types of the values, to name the
 * fields of records and the items of lists.
 */
public class JsonContext {
  /**
   * Gives the data types by id, to name record fields and find the item types of lists.
   */
  private final ExtendedDataTypeProvider datatypeProvider;

  public JsonContext(ExtendedDataTypeProvider datatypeProvider) {
    this.datatypeProvider = datatypeProvider;
  }

  public ExtendedDataTypeProvider getDatatypeProvider() {
    return datatypeProvider;
  }
}
