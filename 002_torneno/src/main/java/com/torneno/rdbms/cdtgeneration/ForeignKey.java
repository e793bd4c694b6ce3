/*
 * Describes one foreign key as an immutable value: the key's name, the column that refers, and the
 * table and column it refers to. equals and hashCode use all four fields, any of which may be
 * null, so keys can serve in hash sets and maps.
 */
package com.torneno.rdbms.cdtgeneration;

import java.io.Serializable;
import java.util.Objects;

/**
 * A foreign key column of a table and the column of the table it references.
 */
public class ForeignKey implements Serializable {
  private static final long serialVersionUID = 1L;

  private final String name;
  private final String column;
  private final String referencedTable;
  private final String referencedColumn;

  public ForeignKey(String name, String column, String referencedTable, String referencedColumn) {
    this.name = name;
    this.column = column;
    this.referencedTable = referencedTable;
    this.referencedColumn = referencedColumn;
  }

  public String getName() {
    return name;
  }

  public String getColumn() {
    return column;
  }

  public String getReferencedTable() {
    return referencedTable;
  }

  public String getReferencedColumn() {
    return referencedColumn;
  }

  @Override
  public boolean equals(Object o) {
    // A null argument fails this test, so equals(null) returns false.
    if (!(o instanceof ForeignKey)) {
      return false;
    }
    ForeignKey other = (ForeignKey) o;
    return Objects.equals(name, other.name) && Objects.equals(column, other.column)
        && Objects.equals(referencedTable, other.referencedTable) && Objects.equals(referencedColumn, other.referencedColumn);
  }

  @Override
  public int hashCode() {
    // Hashes the same four fields that equals compares, so equal keys always have equal hashes.
    return Objects.hash(name, column, referencedTable, referencedColumn);
  }

  @Override
  public String toString() {
    // For example, name "fk_order", column "customer_id", table "customer" and column "id" give
    // "fk_order: customer_id -> customer.id".
    return name + ": " + column + " -> " + referencedTable + "." + referencedColumn;
  }
}
