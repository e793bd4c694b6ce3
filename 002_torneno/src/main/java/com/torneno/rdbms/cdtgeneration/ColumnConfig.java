/*
 * Holds one column's JDBC metadata as an immutable, serializable value: the constructor sets every
 * field once, the getters only read them, and toString writes the column in a DDL-like form.
 */
package com.torneno.rdbms.cdtgeneration;

import java.io.Serializable;

/**
 * A column of a database table or view, as the JDBC metadata describes it.
 */
public class ColumnConfig implements Serializable {
  private static final long serialVersionUID = 1L;

  private final String name;
  private final int sqlType;
  private final String typeName;
  private final int size;
  private final int decimalDigits;
  private final boolean nullable;
  private final boolean autoIncrement;

  public ColumnConfig(String name, int sqlType, String typeName, int size, int decimalDigits, boolean nullable, boolean autoIncrement) {
    this.name = name;
    this.sqlType = sqlType;
    this.typeName = typeName;
    this.size = size;
    this.decimalDigits = decimalDigits;
    this.nullable = nullable;
    this.autoIncrement = autoIncrement;
  }

  public String getName() {
    return name;
  }

  /**
   * @return the type of the column, one of {@link java.sql.Types}
   */
  public int getSqlType() {
    return sqlType;
  }

  public String getTypeName() {
    return typeName;
  }

  public int getSize() {
    return size;
  }

  public int getDecimalDigits() {
    return decimalDigits;
  }

  public boolean isNullable() {
    return nullable;
  }

  public boolean isAutoIncrement() {
    return autoIncrement;
  }

  @Override
  public String toString() {
    // A scale of zero or less is left out. For example, "price", "DECIMAL", 10, 2 and not nullable
    // gives "price DECIMAL(10,2) not null", while a nullable "title VARCHAR" of size 50 gives
    // "title VARCHAR(50)".
    return name + " " + typeName + "(" + size + (decimalDigits > 0 ? "," + decimalDigits : "") + ")" + (nullable ? "" : " not null");
  }
}
