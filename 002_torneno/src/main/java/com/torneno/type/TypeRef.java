/*
 * Holds a reference to a datatype as a numeric id plus a uuid; the id getter is marked
 * XmlTransient and the uuid field is the XML value. Equality, hashing and isNullRef look at the id
 * alone.
 */
package com.torneno.type;

import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.refs.ComplexForeignKey;
import com.torneno.ix.refs.CustomBinderType;
import com.torneno.ix.refs.ForeignKeyCustomBinder;
import com.torneno.kougar.mapper.Transient;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * TypeRef provides a reference to a Datatype by its id. Equality and hashing
 * use only the id; the uuid is the XML value.
 */
@XmlType(name = "datatypeRef")
@ComplexForeignKey(nullable = false, breadcrumb = BreadcrumbText.SKIP)
@ForeignKeyCustomBinder(CustomBinderType.TYPE_REF)
public final class TypeRef implements Serializable, Cloneable {

  private Long id;

  @XmlValue
  private String uuid;
  
  public TypeRef() {
  }

  public TypeRef(Long id) {
    this.id = id;
  }
  
  /**
   * tr must be non-null; both id and uuid are copied, so a clone keeps the uuid even though
   * equality ignores it.
   */
  public TypeRef(TypeRef tr) {
    this.id = tr.id;
    this.uuid = tr.uuid;
  }

  @XmlTransient
  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public String getUuid() {
    return uuid;
  }
  
  @XmlTransient
  @Transient
  public boolean isNullRef() {
    // True whenever id is null, even if a uuid is set.
    return id == null;
  }

  @Override
  public String toString() {
    return "datatypeRef[id=" + id + "]";
  }
  
  @Override
  public int hashCode() {
    return (id == null ? 0 : id.hashCode());
  }
  @Override
  public boolean equals(Object o) {
    if (!(o instanceof TypeRef)) return false;
    TypeRef other = (TypeRef) o;
    // Refs with equal ids are equal whatever their uuids, and two null ids are equal too, which
    // matches the hash of 0 for null.
    if (id != null) return id.equals(other.id);
    else return (other.id == null);
  }

  @Override
  public TypeRef clone() {
    // Builds through the copy constructor rather than Object.clone, so no
    // CloneNotSupportedException can arise.
    return new TypeRef(this);
  }

}
