package com.torneno.type.model;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.xml.namespace.QName;

/**
 * The stored Ecore model of one data type: its namespace and name, and the model itself as XMI
 * text ("xmodel"). Stored in the primary database (mapping DatatypeModel.hbm.xml); the id is the
 * one that the data type's external type id refers to.
 */
public class DatatypeModel implements Serializable {
  private static final long serialVersionUID = 1L;

  private Long id;
  private String namespaceUri;
  private String name;
  private String xmodel;
  private Timestamp createdTs;

  /**
   * For Hibernate.
   */
  protected DatatypeModel() {
  }

  /**
   * A new model for the data type with the given name, created now.
   */
  public DatatypeModel(QName qname, String xmodel) {
    this.namespaceUri = qname.getNamespaceURI();
    this.name = qname.getLocalPart();
    this.xmodel = xmodel;
    // The creation time is set here only. The Hibernate constructor leaves it for loading.
    this.createdTs = new Timestamp(System.currentTimeMillis());
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public String getNamespaceUri() {
    return namespaceUri;
  }

  public void setNamespaceUri(String namespaceUri) {
    this.namespaceUri = namespaceUri;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * The qualified name of the data type.
   */
  public QName getQName() {
    // A new QName on each call, built from the two stored parts.
    return new QName(namespaceUri, name);
  }

  /**
   * The Ecore model as XMI text.
   */
  public String getXmodel() {
    return xmodel;
  }

  public void setXmodel(String xmodel) {
    this.xmodel = xmodel;
  }

  public Timestamp getCreatedTs() {
    return createdTs;
  }

  protected void setCreatedTs(Timestamp createdTs) {
    this.createdTs = createdTs;
  }

  /**
   * The ids of the given models.
   */
  public static Set<Long> getIds(Collection<DatatypeModel> datatypeModels) {
    Set<Long> ids = new HashSet<Long>();
    for (DatatypeModel dtm : datatypeModels) {
      // Duplicate ids collapse into one entry, and so do the null ids of unsaved models.
      ids.add(dtm.getId());
    }
    return ids;
  }

  /**
   * The given models by id.
   */
  public static Map<Long, DatatypeModel> getIdToDatatypeModelMap(Collection<DatatypeModel> datatypeModels) {
    Map<Long, DatatypeModel> byId = new HashMap<Long, DatatypeModel>();
    for (DatatypeModel dtm : datatypeModels) {
      // On a duplicate id, the later model in the collection wins.
      byId.put(dtm.getId(), dtm);
    }
    return byId;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // instanceof, so an instance of a subclass with the same id is equal.
    if (!(o instanceof DatatypeModel)) {
      return false;
    }
    DatatypeModel other = (DatatypeModel) o;
    // An unsaved model, with a null id, equals only itself, through the identity check above.
    return id != null ? id.equals(other.id) : false;
  }

  @Override
  public int hashCode() {
    // In line with equals, an unsaved model hashes by identity. Its hash changes once an id is
    // set, so it must not sit in a hash set while the id is assigned.
    return id != null ? id.hashCode() : System.identityHashCode(this);
  }

  @Override
  public String toString() {
    return "DatatypeModel[id=" + id + ", {" + namespaceUri + "}" + name + "]";
  }
}
