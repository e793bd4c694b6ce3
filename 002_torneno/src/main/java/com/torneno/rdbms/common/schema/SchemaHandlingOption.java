package com.torneno.rdbms.common.schema;

/**
 * What is done to the tables of a data store when it is used: nothing (NONE), or checking them
 * against the entities (VALIDATE), bringing them up to date (UPDATE), making them (CREATE).
 */
public enum SchemaHandlingOption {
  NONE("none"),
  VALIDATE("validate"),
  UPDATE("update"),
  CREATE("create");

  /**
   * These lowercase strings are handed to Hibernate unchanged, so they must stay exactly the
   * setting's values.
   */
  private final String hbm2DdlConfigValue;

  SchemaHandlingOption(String hbm2DdlConfigValue) {
    this.hbm2DdlConfigValue = hbm2DdlConfigValue;
  }

  /**
   * @return the value of Hibernate's hibernate.hbm2ddl.auto setting that does this
   */
  public String getHbm2DdlConfigValue() {
    return hbm2DdlConfigValue;
  }
}
