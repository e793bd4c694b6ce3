/*
 * Models one returned field of a query as a field path, an optional alias and a visibility flag,
 * bound to XML through the fields. A static helper turns a projection's columns into an
 * alias-to-field map. Equality, hashing and toString cover all three fields, and AggregationColumn
 * extends each of them.
 */
package com.torneno.common.query;

import com.torneno.suiteapi.common.Preview;
import com.torneno.suiteapi.type.Hidden;
import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Objects;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * A field a query returns, under an alias, visible or not.
 */
@Hidden
@XmlType(namespace = "http://www.appian.com/ae/types/2009", name = Column.LOCAL_PART, propOrder = { "field", "alias", "visible" })
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso(AggregationColumn.class)
@Preview
@GwtCompatible
public class Column {
  public static final String LOCAL_PART = "Column";
  public static final QName QNAME = new QName("http://www.appian.com/ae/types/2009", LOCAL_PART);

  @XmlElement(namespace = "http://www.appian.com/ae/types/2009")
  private String field;

  @XmlElement(namespace = "http://www.appian.com/ae/types/2009")
  private String alias;

  @XmlElement(namespace = "http://www.appian.com/ae/types/2009")
  private boolean visible;

  /**
   * For XML binding.
   */
  protected Column() {
    // A column read from XML without a visible element stays visible, because binding only
    // overwrites the field when that element is present.
    this.visible = true;
  }

  public Column(String field, String alias, boolean visible) {
    this.field = field;
    this.alias = alias;
    this.visible = visible;
  }

  public String getField() {
    return field;
  }

  public String getAlias() {
    return alias;
  }

  public boolean isVisible() {
    return visible;
  }

  /**
   * The field path of each column of the projection, by the column's alias; columns without an
   * alias are left out. A null projection gives an empty map.
   */
  public static Map<String, String> getAliasToFieldPathMap(Projection<?> projection) {
    // LinkedHashMap keeps the projection's column order. A repeated alias keeps its first position
    // but takes the field of the last column that uses it: (a as x), (b as x) gives {x=b}.
    Map<String, String> aliasToFieldPath = new LinkedHashMap<>();
    if (projection != null && projection.getColumns() != null) {
      for (Column column : projection.getColumns()) {
        if (column.getAlias() != null) {
          aliasToFieldPath.put(column.getAlias(), column.getField());
        }
      }
    }
    return aliasToFieldPath;
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(field, alias, visible);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    // Comparing the exact class keeps a Column from equaling an AggregationColumn with the same
    // field, alias and visibility. It also lets a subclass cast safely once super.equals has
    // passed.
    if (obj == null || obj.getClass() != getClass()) {
      return false;
    }
    Column rhs = (Column) obj;
    return Objects.equal(field, rhs.field) && Objects.equal(alias, rhs.alias) && visible == rhs.visible;
  }

  @Override
  public String toString() {
    // Example: field amount, alias total, not visible gives "amount as total (hidden)". A visible
    // column without an alias prints just its field.
    return field + (alias == null ? "" : " as " + alias) + (visible ? "" : " (hidden)");
  }
}
