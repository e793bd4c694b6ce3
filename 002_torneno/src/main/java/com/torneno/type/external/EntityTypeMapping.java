/*
 * Describes how one type T maps to a table: its id property, whether ids are generated, its table
 * name, and its property mappings keyed by name in insertion order.
 */
package com.torneno.type.external;

import java.util.LinkedHashMap;

public interface EntityTypeMapping<T>
{
  T getType();
  String getIdPropertyAppianName();
  boolean isIdGenerated();
  String getTableName();
  PropertyMappings<T> getPropertyMappings();


// Inner Classes ///////////////////////////////////////////////////////////////////


  public static class PropertyMappings<T> extends LinkedHashMap<String,EntityTypePropertyMapping<T>>
  {
    private static final long serialVersionUID = 1L;
  }


}
