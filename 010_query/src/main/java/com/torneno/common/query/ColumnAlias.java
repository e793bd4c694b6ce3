package com.torneno.common.query;

import com.torneno.suiteapi.common.Preview;
import com.torneno.suiteapi.type.Hidden;
import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Objects;

/**
 * A field and the alias it is returned under, from which columns, groupings, aggregations and
 * sorts are made (see {@link QueryBuilderTools}).
 */
@Hidden
@Preview
@GwtCompatible
public final class ColumnAlias {

  private final String field;
  private final String alias;

  public ColumnAlias(String field, String alias) {
    this.field = field;
    this.alias = alias;
  }

  public String getField() {
    return field;
  }

  public String getAlias() {
    return alias;
  }

  @Override
  public int hashCode() {
    // Equality and hash use both the field and the alias, either of which may be null. Two aliases
    // of one field are not equal.
    return Objects.hashCode(field, alias);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof ColumnAlias)) {
      return false;
    }
    ColumnAlias rhs = (ColumnAlias) obj;
    return Objects.equal(field, rhs.field) && Objects.equal(alias, rhs.alias);
  }

  @Override
  public String toString() {
    // Only for display, for example "name as n".
    return field + " as " + alias;
  }
}
