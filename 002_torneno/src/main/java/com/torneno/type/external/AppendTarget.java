/*
 * Holds the key, index values, target datatype and sliced flag for one append, plus a datasource
 * that is set after construction. Equality and hashing use only datasource, key and indices, so
 * two targets that differ just in datatype or sliced flag are equal.
 */
package com.torneno.type.external;

import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypedValue;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Simple POJO describing what is being (attempted to be) appended: the key, the indices,
 * the target datatype and whether the append is sliced.
 */
public class AppendTarget {
  /**
   * Stays null until setDatasource is called. Because it feeds hashCode, set it before storing the
   * target in a hash-based collection.
   */
  String datasource;
  final TypedValue key;
  final TypedValue[] indices;
  final Datatype targetDt;
  final boolean isSlicedAppend;

  public AppendTarget(TypedValue key, TypedValue[] indices, Datatype targetDt, boolean isSlicedAppend) {
    this.key = key;
    this.indices = indices;
    this.targetDt = targetDt;
    this.isSlicedAppend = isSlicedAppend;
  }

  public String getDatasource() {
    return datasource;
  }

  public TypedValue getKey() {
    return key;
  }

  public void setDatasource(String datasource) {
    this.datasource = datasource;
  }

  public Datatype getDatatype() {
    return this.targetDt;
  }

  public TypedValue[] getIndices() {
    return indices;
  }

  public boolean isSlicedAppend() {
    return isSlicedAppend;
  };

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof AppendTarget)) {
      return false;
    }
    if (this == o) {
      return true;
    }
    AppendTarget rhs = (AppendTarget) o;
    // EqualsBuilder compares the index arrays element by element, so equal values held in separate
    // arrays match.
    return new EqualsBuilder().append(datasource, rhs.datasource).append(key, rhs.key)
        .append(indices, rhs.indices).isEquals();
  }

  @Override
  public int hashCode() {
    return new HashCodeBuilder().append(datasource).append(key).append(indices).toHashCode();
  }
};
