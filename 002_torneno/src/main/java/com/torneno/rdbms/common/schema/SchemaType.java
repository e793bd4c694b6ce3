package com.torneno.rdbms.common.schema;

/**
 * How the tables of a data store hold its entities: one table per entity with a column per field
 * (TRADITIONAL), or entity-attribute-value rows (EAV).
 */
public enum SchemaType {
  TRADITIONAL,
  EAV
}
