/*
 * Serializable bean for a group's name, creator, creation and modification timestamps, security
 * map id, parent name and group type name; each setter stores the given reference and each getter
 * returns it unchanged. Only two properties reach XML: the name as element "name" and the security
 * map id as element "securityMap", in that order per propOrder. The security map id is converted
 * through GroupSecurityMapAdapter, and every other getter is marked transient for XML.
 */
package com.torneno.suiteapi.personalization;

import com.torneno.ix.xml.adapters.GroupSecurityMapAdapter;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

@XmlType(propOrder = { "groupName", "securityMapId" })
public class GroupBase implements Serializable {
  // Each of these is boxed with new Long, so it is a distinct object: compare it to a security map
  // id with equals, because == against another Long of value 2 yields false.
  public static final Long SECURITYMAP_PUBLIC = new Long(2);
  public static final Long SECURITYMAP_PERSONAL = new Long(3);
  public static final Long SECURITYMAP_TEAM = new Long(4);
  private String _groupName;
  private String _creator;
  private Timestamp _created;
  private Timestamp _lastModified;
  private Long _securityMapId;
  private String _parentName;
  private String _groupTypeName;

  @XmlElement(name = "name")
  public String getGroupName() {
    return _groupName;
  }

  public void setGroupName(String groupName_) {
    this._groupName = groupName_;
  }

  @XmlTransient
  public String getParentName() {
    return _parentName;
  }

  public void setParentName(String parentName_) {
    this._parentName = parentName_;
  }

  @XmlTransient
  public String getCreator() {
    return _creator;
  }

  public void setCreator(String creator_) {
    this._creator = creator_;
  }

  @XmlTransient
  public Timestamp getCreated() {
    return _created;
  }

  public void setCreated(Timestamp created_) {
    this._created = created_;
  }

  @XmlTransient
  public Timestamp getLastModified() {
    return _lastModified;
  }

  public void setLastModified(Timestamp lastModified_) {
    this._lastModified = lastModified_;
  }

  @XmlTransient
  public String getGroupTypeName() {
    return _groupTypeName;
  }

  public void setGroupTypeName(String groupTypeName_) {
    this._groupTypeName = groupTypeName_;
  }

  @XmlElement(name = "securityMap")
  @XmlJavaTypeAdapter(GroupSecurityMapAdapter.class)
  public Long getSecurityMapId() {
    return _securityMapId;
  }

  public void setSecurityMapId(Long securityMapId_) {
    this._securityMapId = securityMapId_;
  }

  @Override
  public String toString() {
    // Prints only the name in short-prefix style, for example GroupBase[name=Sales], so the other
    // fields never show up in logs.
    return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("name", _groupName).toString();
  }
}
