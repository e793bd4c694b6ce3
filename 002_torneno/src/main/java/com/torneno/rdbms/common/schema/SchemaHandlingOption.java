package com.torneno.rdbms.common.schema;

/**
 * What is done to the tables of a data store when it is used: nothing (NONE), or checking them
 * against the entities (VALIDATE), bringing them up to date (UPDATE), making them (CREATE).
 */
public enum SchemaHandlingOption {
  NONE,
  VALIDATE,
  UPDATE,
  CREATE
}
