/*
 * Enumerates kinds of SQL action, each carrying a text label that can differ from its constant
 * name.
 */
package com.torneno.type.external.teneoimpl;

public enum SqlActionType {
  CREATE("CREATE"), RENAME("RENAME_COLUMN"), DELETE("DELETE_COLUMN"), FK_CONSTRAINT(
      "FK_CONSTRAINT"), INSERT("INSERT_DATA"), TRUNCATION_COMMENT(
      "TRUNCATION_COMMENT");

  private final String actionType;

  SqlActionType(String actionType) {
    this.actionType = actionType;
  }

  /**
   * Returns the label rather than the constant name, so RENAME prints as RENAME_COLUMN; name()
   * still gives RENAME.
   */
  @Override
  public String toString() {
    return this.actionType;
  }
}
