/*
 * Portlet is a mutable bean for one portlet. It holds its identity (a numeric id and a uuid), its
 * name, type and frame, its sharing and security flags, its creator details and a parameter map,
 * and it can also carry an access level and a role map. The JAXB annotations decide the XML form:
 * the eight propOrder properties are written in that order, and id, creator, creation date, access
 * level, role map and the type-editable flag are marked transient. The id is tied to the uuid
 * through the ForeignKey annotation.
 */
package com.torneno.suiteapi.portal;

import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.refs.ForeignKey;
import com.torneno.ix.xml.adapters.PortletParamsAdapter;
import com.torneno.kougar.mapper.parameters.UuidParameterConverter;
import com.torneno.kougar.mapper.parameters.annotations.ConvertWith;
import com.torneno.suiteapi.common.LocalId;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

@Deprecated 
@XmlType(propOrder = {"uuid","name","portletType","frame","shareable","public","inheritsSecurity","parameters"})
public class Portlet implements LocalId {
  // Integer codes naming a column to sort portlets by, numbered 0 through 8; nothing in this class
  // reads them.
  public static final Integer SORT_BY_NAME = new Integer(0);
  public static final Integer SORT_BY_PORTLET_TYPE = new Integer(1);
  public static final Integer SORT_BY_FRAME = new Integer(2);
  public static final Integer SORT_BY_CREATOR = new Integer(3);
  public static final Integer SORT_BY_DATE_CREATED = new Integer(4);
  public static final Integer SORT_BY_INHERITS_SECURITY = new Integer(5);
  public static final Integer SORT_BY_SHAREABLE = new Integer(6);
  public static final Integer SORT_BY_PUBLIC = new Integer(7);
  public static final Integer SORT_BY_ID = new Integer(8);
  
  // Access levels rise from none (0) to admin (3); setAccessLevel stores any int without checking
  // it against these.
  public static final int PORTLET_ACCESS_LEVEL_NONE = 0;
  public static final int PORTLET_ACCESS_LEVEL_VIEW = 1;
  public static final int PORTLET_ACCESS_LEVEL_EDIT = 2;
  public static final int PORTLET_ACCESS_LEVEL_ADMIN = 3;
  
  // Neither field is ever part of the XML form, because both getters are marked XmlTransient.
  private PortalRoleMap _roleMap;
  private int _accessLevel;
  
  private Long _id;
  private String _name;
  private String _portletType;
  private String _frame;
  private String _creator;
  private Timestamp _created;
  // The no-arg constructor leaves a portlet inheriting security, unshared and private.
  private boolean _inheritSecurity = true;
  private boolean _shareable = false;
  private boolean _pub = false;
  private String uuid;

  // This is a boxed Boolean, so it stays null until setPortletTypeEditable is called.
  private Boolean _portletTypeEditable;

  // Starts as an empty map, but setParameters replaces the reference outright, so it can become
  // null.
  private Map<String, Object> _parameters = new HashMap<>();

  public Portlet() {
  }
  
  // Leaves id, uuid, creator and creation date null and the parameters empty; the caller fills
  // these in later.
  public Portlet(String portletType, String name, String frame, boolean isShared, boolean isPublic, boolean inheritSecurity) {
    this._portletType = portletType;
    this._name = name;
    this._frame = frame;
    this._shareable = isShared;
    this._pub = isPublic;
    this._inheritSecurity = inheritSecurity;
  }

  // Because the id is XmlTransient, XML identifies a portlet only by uuid; the ForeignKey
  // annotation names "uuid" as the field that stands for this id in a portlet reference.
  @Override
  @XmlTransient
  @ForeignKey(type="portlet",uuidField="uuid", nullable=false, breadcrumb=BreadcrumbText.SKIP)
  public Long getId() {
    return _id;
  }

  @Override
  public void setId(Long id_) {
    _id = id_;
  }

  @ConvertWith(UuidParameterConverter.class)
  public String getUuid() {
    return uuid;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }
  
  @XmlElement
  public String getName() {
    return _name;
  }

  public void setName(String string_) {
    _name = string_;
  }
  @XmlElement
  public boolean getInheritsSecurity() {
    return _inheritSecurity;
  }
  public void setInheritsSecurity(boolean inheritsSecurity) {
    this._inheritSecurity = inheritsSecurity;
  }
  // The property is written under the element name "shared", not "shareable".
  @XmlElement(name="shared")
  public boolean isShareable() {
    return _shareable;
  }
  public void setShareable(boolean shareable) {
    _shareable = shareable;
  }
  @XmlElement
  public boolean isPublic() {
    return _pub;
  }
  public void setPublic(boolean isPublic) {
    this._pub = isPublic;
  }
  @XmlElement
  public String getPortletType() {
    return _portletType;
  }
  public void setPortletType(String portletType) {
    _portletType = portletType;
  }
  @XmlElement
  public String getFrame() {
    return _frame;
  }
  public void setFrame(String frame) {
    this._frame = frame;
  }
  @XmlTransient
  public String getCreator() {
    return _creator;
  }
  public void setCreator(String creator) {
    this._creator = creator;
  }
  @XmlTransient
  public Timestamp getDateCreated() {
    return _created;
  }
  public void setDateCreated(Timestamp dateCreated) {
    _created = dateCreated;
  }
  // The map is written through PortletParamsAdapter as arbitrary elements, not as one named
  // element.
  @XmlJavaTypeAdapter(PortletParamsAdapter.class)
  @XmlAnyElement
  public Map<String,Object> getParameters() {
    // Returns the stored map itself, so a caller's changes alter this portlet.
    return _parameters;
  }
  public void setParameters(Map<String,Object> map) {
    _parameters = map;
  }
  @XmlTransient
  public int getAccessLevel() {
    return _accessLevel;
  }
  
  public void setAccessLevel(int accessLevel) {
    _accessLevel = accessLevel;
  }
  
  @XmlTransient
  public PortalRoleMap getRoleMap() {
    return _roleMap;
  }
  
  public void setRoleMap(PortalRoleMap roleMap) {
    this._roleMap = roleMap;
  }
  
  @XmlTransient
  public Boolean getPortletTypeEditable() {
    return _portletTypeEditable;
  }
  
  public void setPortletTypeEditable(Boolean typeEditable_) {
    _portletTypeEditable = typeEditable_;
  }
  
  // Lists only id, name, type, shared flag and uuid, e.g.
  // "Portlet[id=5,name=News,portletType=x,shared=false,uuid=...]".
  @Override
  public String toString() {
    return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
        .append("id", _id)
        .append("name", _name)
        .append("portletType", _portletType)
        .append("shared", _shareable)
        .append("uuid", uuid).toString();
  }
}
