/*
 * Holds the list of columns a query selects, bound to XML through the field itself. Equality,
 * hashing and the string form go by that list alone, so the same columns in another order make an
 * unequal selection. Only clone gives a list of its own; the constructor and the getter share it.
 */
package com.torneno.common.query;

import com.torneno.suiteapi.common.Preview;
import com.torneno.suiteapi.type.Hidden;
import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Objects;
import com.google.common.collect.Lists;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * The fields a query selects, without grouping.
 */
@Hidden
@XmlRootElement(namespace = "http://www.appian.com/ae/types/2009", name = "selection")
@XmlType(namespace = "http://www.appian.com/ae/types/2009", name = Selection.LOCAL_PART, propOrder = "columns")
@XmlAccessorType(XmlAccessType.FIELD)
@Preview
@GwtCompatible
public final class Selection implements Projection<Column> {
  public static final String LOCAL_PART = "Selection";
  public static final QName QNAME = new QName("http://www.appian.com/ae/types/2009", LOCAL_PART);

  @XmlElement(namespace = "http://www.appian.com/ae/types/2009")
  private List<Column> columns;

  /**
   * For XML binding; the columns stay null.
   */
  private Selection() {}

  /**
   * Keeps the given list itself, so later changes by the caller show in this selection; null is
   * accepted.
   */
  public Selection(List<Column> columns) {
    this.columns = columns;
  }

  /**
   * The live list, not a copy.
   */
  @Override
  public List<Column> getColumns() {
    return this.columns;
  }

  @Override
  public Projection<Column> clone() {
    // Copies the list but not the columns in it; a null list stays null through the private
    // constructor rather than becoming empty.
    return (null == columns) ? new Selection() : new Selection(Lists.newArrayList(columns));
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(columns);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof Selection)) {
      return false;
    }
    return Objects.equal(columns, ((Selection) obj).columns);
  }

  @Override
  public String toString() {
    // With two columns whose strings are a and b, this gives Selection[a, b].
    return LOCAL_PART + columns;
  }
}
