/*
 * Models a group with its id, uuid, type, parent, description, attributes, member and viewing
 * policies, home page, and several display names. In XML the numeric type, parent and home page
 * references are hidden and their uuid fields are written instead. The attribute array passes
 * through a list property that the JAXB marshal callbacks fill. Equality and hashing use only the
 * id, so other fields can change without moving a group within a hash set. Static codes define
 * sort keys and policy values, and getIds extracts ids from an array.
 */
package com.torneno.suiteapi.personalization;

import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.refs.ForeignKey;
import com.torneno.ix.refs.HasForeignKeys;
import com.torneno.ix.xml.adapters.GroupAttributeAdapter;
import com.torneno.ix.xml.adapters.GroupMemberPolicyAdapter;
import com.torneno.ix.xml.adapters.GroupViewingPolicyAdapter;
import com.torneno.kougar.mapper.Transient;
import com.torneno.kougar.mapper.parameters.UuidParameterConverter;
import com.torneno.kougar.mapper.parameters.annotations.ConvertWith;
import com.torneno.suiteapi.common.LocalId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Domain object for personalization group objects.
 * 
 */
@GroupDataType
@XmlType(
         propOrder = { "uuid", "groupTypeUuid", "parentUuid", "homePageUuid", "description", "delegatedCreation",
                      "memberPolicyId", "viewingPolicyId", "attributes0" })
public class Group extends GroupBase implements LocalId {

  // Each of these is created with new, so each is a distinct object. Compare sort codes with
  // equals, because == against an autoboxed or valueOf Integer is false.
  public static final Integer SORT_BY_GROUP_NAME = new Integer(0);
  public static final Integer SORT_BY_PARENT_NAME = new Integer(1);
  public static final Integer SORT_BY_CREATOR = new Integer(2);
  public static final Integer SORT_BY_CREATED = new Integer(3);
  public static final Integer SORT_BY_LAST_MODIFIED = new Integer(4);
  public static final Integer SORT_BY_GROUPTYPE_NAME = new Integer(5);
  public static final Integer SORT_BY_ID = new Integer(6);
  public static final Integer SORT_BY_DESCRIPTION = new Integer(7);

  public static final Integer SORT_BY_PARENT_ID = new Integer(8);
  public static final Integer SORT_BY_GROUPTYPE_ID = new Integer(9);
  public static final Integer SORT_BY_SECURITY_MAP_ID = new Integer(10);
  public static final Integer SORT_BY_ATTRIBUTES = new Integer(11);
  public static final Integer SORT_BY_MEMBER_POLICY_ID = new Integer(12);
  public static final Integer SORT_BY_VIEWING_POLICY_ID = new Integer(13);
  public static final Integer SORT_BY_SECURITY_MAP_NAME = new Integer(14);
  public static final Integer SORT_BY_MEMBER_POLICY_NAME = new Integer(15);
  public static final Integer SORT_BY_VIEWING_POLICY_NAME = new Integer(16);

  // The same rule as the sort codes applies: compare these Long constants with equals, not ==.
  public static final Long MEMBERPOLICY_AUTOMATIC = new Long(0);
  public static final Long MEMBERPOLICY_EXCLUSIVE = new Long(1);
  public static final Long MEMBERPOLICY_CLOSED = new Long(2);

  public static final Long VIEWINGPOLICY_LOW = new Long(0);
  public static final Long VIEWINGPOLICY_HIGH = new Long(2);

  public static final Long NULL_PARENT_ID = -1L;

  private Long id;
  private String uuid;

  private Long groupTypeId;

  @XmlElement
  private String groupTypeUuid;

  private Long parentId;

  @XmlElement
  private String parentUuid;

  private String description;

  private Attribute[] attributes;

  // List copy of attributes, listed in propOrder in place of the array. It is transient, so Java
  // serialization skips it. It is current only around XML binding: beforeMarshal fills it and
  // afterUnmarshal reads it.
  private transient List<Attribute> attributes0;

  private Long memberPolicyId;

  private Long viewingPolicyId;

  // Stays false when XML omits the element, because the setter is then never called.
  private boolean _delegatedCreation = false;

  private String _memberPolicyName;
  private String _viewingPolicyName;
  private String _securityMapName;

  private boolean favorite;

  // Linked to homePageUuid through uuidField. Only homePageUuid is written to XML, because this
  // private field carries no XmlElement.
  @ForeignKey(type = "page", uuidField = "homePageUuid", nullable = true, breadcrumb = BreadcrumbText.groupHomePage)
  private Long homePageId;

  @XmlElement
  private String homePageUuid;

  public Group() {
  }

  public Group(final Long groupTypeId_, final String name_) {
    groupTypeId = groupTypeId_;
    // Stores the name through GroupBase's setGroupName. All other fields keep their defaults.
    setGroupName(name_);
  }

  /*
   * Getters and Setters
   */
  @Override
  @XmlTransient
  public Long getId() {
    return id;
  }

  @Override
  public void setId(final Long id_) {
    id = id_;
  }

  @ConvertWith(UuidParameterConverter.class)
  public String getUuid() {
    return uuid;
  }

  public void setUuid(final String uuid_) {
    uuid = uuid_;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description_) {
    description = description_;
  }

  // XML carries parentUuid instead of this id, and the annotation allows the reference to be null.
  @XmlTransient
  @ForeignKey(type = "group", uuidField = "parentUuid", breadcrumb = BreadcrumbText.groupParentGroup, nullable = true)
  public Long getParentId() {
    return parentId;
  }

  public void setParentId(final Long parentId_) {
    parentId = parentId_;
  }

  // Unlike the parent, the group type reference is declared non-nullable.
  @XmlTransient
  @ForeignKey(type = "groupType", uuidField = "groupTypeUuid", nullable = false, breadcrumb = BreadcrumbText.groupType)
  public Long getGroupTypeId() {
    return groupTypeId;
  }

  public void setGroupTypeId(final Long groupTypeId_) {
    groupTypeId = groupTypeId_;
  }

  // Kept out of XML. The array is exchanged through attributes0 instead, copied by the callbacks
  // below.
  @XmlTransient
  @HasForeignKeys(breadcrumb = BreadcrumbText.groupAttribute)
  public Attribute[] getAttributes() {
    return attributes;
  }

  public void setAttributes(final Attribute[] attrs) {
    attributes = attrs;
  }

  // Package-private, yet JAXB binds it because it is explicitly annotated. required=true makes the
  // attributes wrapper mandatory in the generated schema.
  @XmlElementWrapper(
                     name = "attributes",
                     required = true)
  @XmlElement(
              name = "attribute")
  @XmlJavaTypeAdapter(GroupAttributeAdapter.class)
  @Transient
  List<Attribute> getAttributes0() {
    return attributes0;
  }

  void setAttributes0(final List<Attribute> attrs) {
    attributes0 = attrs;
  }

  private void beforeMarshal(Marshaller marshaller) {
    // JAXB calls this private callback by name just before writing. The array is copied into a new
    // ArrayList, so the output matches the array at that moment, and a null array gives a null
    // list.
    attributes0 = (attributes == null) ? null : new ArrayList<Attribute>(Arrays.asList(attributes));
  }

  private void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
    // JAXB calls this after reading. It rebuilds the array from the list in the same order so that
    // getAttributes sees the unmarshalled values. A missing list gives a null array.
    attributes = (attributes0 == null) ? null : attributes0.toArray(new Attribute[attributes0.size()]);
  }

  public boolean getDelegatedCreation() {
    return _delegatedCreation;
  }

  public void setDelegatedCreation(boolean delegatedCreation_) {
    _delegatedCreation = delegatedCreation_;
  }

  @XmlElement(
              name = "memberPolicy")
  @XmlJavaTypeAdapter(GroupMemberPolicyAdapter.class)
  public Long getMemberPolicyId() {
    return memberPolicyId;
  }

  public void setMemberPolicyId(final Long memberPolicyId_) {
    memberPolicyId = memberPolicyId_;
  }

  @XmlElement(
              name = "viewingPolicy")
  @XmlJavaTypeAdapter(GroupViewingPolicyAdapter.class)
  public Long getViewingPolicyId() {
    return viewingPolicyId;
  }

  public void setViewingPolicyId(final Long viewingPolicyId_) {
    viewingPolicyId = viewingPolicyId_;
  }

  @XmlTransient
  public String getMemberPolicyName() {
    return _memberPolicyName;
  }

  public void setMemberPolicyName(String memberPolicyName_) {
    this._memberPolicyName = memberPolicyName_;
  }

  @XmlTransient
  public String getSecurityMapName() {
    return _securityMapName;
  }

  public void setSecurityMapName(String securityMapName_) {
    this._securityMapName = securityMapName_;
  }

  @XmlTransient
  public String getViewingPolicyName() {
    return _viewingPolicyName;
  }

  public void setViewingPolicyName(String viewingPolicyName_) {
    this._viewingPolicyName = viewingPolicyName_;
  }

  @XmlTransient
  public boolean getFavorite() {
    return favorite;
  }

  public void setFavorite(boolean favorite_) {
    this.favorite = favorite_;
  }

  @Override
  public boolean equals(final Object obj) {
    // Identity rests on the id alone, plus an exact class match. Two groups with different names
    // but the same id are equal, and so are two unsaved groups whose ids are both null.
    if (null == obj) {
      return false;
    }
    else if (obj == this) {
      return true;
    }
    else if (obj.getClass() != getClass()) {
      return false;
    }
    final Group rhs = (Group) obj;
    return new EqualsBuilder().append(id, rhs.id).isEquals();
  }

  @Override
  public int hashCode() {
    // Hashes on id alone, matching equals.
    return new HashCodeBuilder().append(id).toHashCode();
  }

  @Override
  public String toString() {
    return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("id", id).append("name", getGroupName()).append(
        "uuid", uuid).append("groupTypeId", groupTypeId).append("parentId", parentId).toString();
  }

  public static Long[] getIds(final Group[] groups_) {
    // A null array gives null. Each element must be non-null, and a group without an id
    // contributes null at its position, so the result keeps the input's length and order.
    if (groups_ == null)
      return null;
    final Long[] groupIds = new Long[groups_.length];
    for (int i = 0; i < groups_.length; i++) {
      groupIds[i] = groups_[i].getId();
    }
    return groupIds;
  }

}
