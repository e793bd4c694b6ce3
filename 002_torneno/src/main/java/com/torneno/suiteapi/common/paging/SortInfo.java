/*
 * Holds one sort key, a field name and a direction, made by asc, desc or the no-argument
 * constructor with setters, and mapped to XML with field written before ascending. Equality and
 * hash cover both values, so asc("name") and desc("name") are not equal, while
 * fieldEqualsPredicate ignores direction and matches both. The fields can change, so a SortInfo
 * changed after being put in a hash-based collection is no longer found there.
 */
package com.torneno.suiteapi.common.paging;

import com.google.common.base.Objects;
import com.google.common.base.Predicate;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Sorts on one field, ascending or descending.
 */
@XmlRootElement(namespace = "http://www.appian.com/ae/types/2009", name = "SortInfo")
@XmlType(name = "SortInfo", namespace = "http://www.appian.com/ae/types/2009", propOrder = {"field", "ascending"})
public class SortInfo implements ReadOnlySortInfo, Serializable {
  private static final long serialVersionUID = 1L;

  public static final String NAMESPACE = "http://www.appian.com/ae/types/2009";
  public static final String LOCAL_PART = "SortInfo";
  // Built from the same namespace and local name as the XmlRootElement annotation.
  public static final QName QNAME = new QName(NAMESPACE, LOCAL_PART);

  private String field;
  private boolean ascending;

  // Leaves field null and ascending false; JAXB needs a no-argument constructor.
  public SortInfo() {
  }

  public SortInfo(String field, boolean ascending) {
    this.field = field;
    this.ascending = ascending;
  }

  public static SortInfo asc(String field) {
    return new SortInfo(field, true);
  }

  public static SortInfo desc(String field) {
    return new SortInfo(field, false);
  }

  /**
   * @return a predicate that holds for the sorts on the given field
   */
  public static Predicate<SortInfo> fieldEqualsPredicate(final String field) {
    return new Predicate<SortInfo>() {
      @Override
      public boolean apply(SortInfo input) {
        // A null element gives false instead of throwing; Objects.equal counts two nulls as equal,
        // so a predicate for a null field matches sorts with no field.
        return input != null && Objects.equal(field, input.getField());
      }
    };
  }

  @Override
  public String getField() {
    return field;
  }

  public void setField(String field) {
    this.field = field;
  }

  @Override
  public boolean isAscending() {
    return ascending;
  }

  public void setAscending(boolean ascending) {
    this.ascending = ascending;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof SortInfo)) {
      return false;
    }
    SortInfo other = (SortInfo) o;
    return ascending == other.ascending && Objects.equal(field, other.field);
  }

  @Override
  public int hashCode() {
    // Hashes the same two values that equals compares, which keeps the two consistent.
    return Objects.hashCode(field, ascending);
  }

  @Override
  public String toString() {
    return "SortInfo[field=" + field + ", ascending=" + ascending + "]";
  }
}
