/*
 * Describes how one property of a type is stored: as a transient property, a column, a
 * relationship, or nested embedded property mappings, as MappingType selects.
 */
package com.torneno.type.external;

import com.torneno.common.persistence.RelationshipType;

public interface EntityTypePropertyMapping<T>
{
  String getPropertyName();
  T getPropertyType();

  boolean isTransient();

  boolean isId();

  MappingType getMappingType();

  String getColumnName();

  RelationshipType getRelationshipType();

  EntityTypeMapping.PropertyMappings<T> getEmbeddedProperties();


// Inner Classes ///////////////////////////////////////////////////////////////////


  public static enum MappingType
  {
    /**
     * Decides which of column name, relationship type or embedded properties applies to a
     * property.
     */
    column, relationship, embedded;
  }
}
