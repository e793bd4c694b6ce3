/*
 * Serializable reference to a data store entity by id and composite uuid, annotated as a nullable
 * complex foreign key with a custom binder. The uuid starts as an empty string rather than null.
 * Only fromRef and the copy constructor set it, because the class has no setter for it.
 */
package com.torneno.type.external.config;

import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.refs.ComplexForeignKey;
import com.torneno.ix.refs.CustomBinderType;
import com.torneno.ix.refs.ForeignKeyCustomBinder;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlValue;

/**
 * Value object referencing a data store entity by its id and composite uuid.
 *
 */
@ComplexForeignKey(nullable = true, breadcrumb = BreadcrumbText.SKIP)
@ForeignKeyCustomBinder(CustomBinderType.DATA_STORE_ENTITY_REF)
public final class DataStoreEntityRef implements Serializable {

  private String id;

  @XmlValue // it is the only field that will be exported
  private String compositeUuid = "";


  /**
   * Both values are cast to String, so a reference holding other types fails with
   * ClassCastException.
   */
  public static DataStoreEntityRef fromRef(com.torneno.type.refs.DataStoreEntityRef ref) {
    DataStoreEntityRef dser = new DataStoreEntityRef();
    dser.setId((String) ref.getId());
    dser.compositeUuid = (String) ref.getUuid();
    return dser;
  }

  public String getCompositeUuid() {
    return compositeUuid;
  }

  public DataStoreEntityRef() {
    //default constructor
  }

  public DataStoreEntityRef(String id) {
    this.id = id;
  }


  public DataStoreEntityRef(DataStoreEntityRef ref) {
    this.id = ref.id;
    this.compositeUuid = ref.compositeUuid;
  }

  public void setId(String id) {
    this.id = id;
  }

  @XmlTransient
  public String getId() {
    return id;
  }


  @Override
  public String toString() {
    // Prints only the id and leaves out the composite uuid.
    return "[id=" + id + "]";
  }
}
