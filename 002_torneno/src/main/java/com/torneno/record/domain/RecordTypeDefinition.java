package com.torneno.record.domain;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlType;

/**
 * The definition of a record type: its uuid and whether its data is replicated (synced) from
 * its source.
 */
@XmlType(namespace = "http://www.appian.com/ae/types/2009")
public class RecordTypeDefinition implements Serializable {
  private static final long serialVersionUID = 1L;

  private String uuid;
  private boolean isReplicaEnabled;

  /**
   * JAXB needs a no-argument constructor.
   */
  public RecordTypeDefinition() {
  }

  public RecordTypeDefinition(String uuid, boolean isReplicaEnabled) {
    this.uuid = uuid;
    this.isReplicaEnabled = isReplicaEnabled;
  }

  public String getUuid() {
    return uuid;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  /**
   * Bean introspection derives the property name isReplicaEnabled from these accessors.
   */
  public boolean getIsReplicaEnabled() {
    return isReplicaEnabled;
  }

  public void setIsReplicaEnabled(boolean isReplicaEnabled) {
    this.isReplicaEnabled = isReplicaEnabled;
  }
}
