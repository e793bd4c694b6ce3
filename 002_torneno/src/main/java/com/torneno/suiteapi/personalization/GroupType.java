/*
 * Group type record that adds an id, uuid, an int special value, a description and an attribute
 * array to the name and creator kept by GroupTypeBase. For XML, the id, special and the attribute
 * array are hidden, and the attributes travel instead through the list attributes0. JAXB calls
 * beforeMarshal to copy the array into that list before writing, and afterUnmarshal to copy the
 * list back into the array after reading. The array and the list therefore agree only right after
 * one of those callbacks, so code outside XML binding should use the array.
 */
package com.torneno.suiteapi.personalization;

import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.refs.HasForeignKeys;
import com.torneno.ix.xml.adapters.GroupAttributeAdapter;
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

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

@SuppressWarnings("serial")
@XmlType(propOrder = { "uuid", "description", "attributes0" })
public class GroupType extends GroupTypeBase implements LocalId {
  public static final Integer SORT_BY_GROUP_TYPE_NAME = new Integer(0);
  public static final Integer SORT_BY_CREATED = new Integer(1);
  public static final Integer SORT_BY_LAST_MODIFIED = new Integer(2);
  public static final Integer SORT_BY_CREATOR = new Integer(3);
  public static final Integer SORT_BY_ID = new Integer(4);
  public static final Integer SORT_BY_ATTRIBUTES = new Integer(5);
  public static final Integer SORT_BY_DESCRIPTION = new Integer(6);

  private Long id;
  private String uuid;
  private int special;
  private String description;
  private Attribute[] attributes;

  /* List view of the attributes, used only for XML marshalling. */
  private transient List<Attribute> attributes0;

  public GroupType() {}

  // Sets the name and creator through the inherited setters; id, uuid, description and attributes
  // stay null and special stays 0.
  public GroupType(String name, String creatorUsername) {
    setGroupTypeName(name);
    setCreator(creatorUsername);
  }

  @Override
  @XmlTransient
  public Long getId() {
    return id;
  }

  @Override
  public void setId(Long id) {
    this.id = id;
  }

  @ConvertWith(UuidParameterConverter.class)
  @XmlElement
  public String getUuid() {
    return uuid;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  @XmlTransient
  public int getSpecial() {
    return special;
  }

  public void setSpecial(int special_) {
    this.special = special_;
  }

  @XmlElement
  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  @XmlTransient
  @HasForeignKeys(breadcrumb=BreadcrumbText.groupTypeAttribute)
  public Attribute[] getAttributes() {
    return attributes;
  }

  public void setAttributes(Attribute[] attributes) {
    this.attributes = attributes;
  }

  // Package-private, so only this package and the XML binding reach it; the wrapper annotation
  // writes one attributes element that holds an attribute element per entry, each converted by
  // GroupAttributeAdapter.
  @XmlElementWrapper(name = "attributes")
  @XmlElement(name = "attribute")
  @XmlJavaTypeAdapter(GroupAttributeAdapter.class)
  @Transient
  List<Attribute> getAttributes0() {
    return attributes0;
  }

  void setAttributes0(List<Attribute> attributes) {
    this.attributes0 = attributes;
  }

  // Builds a fresh ArrayList from the array, so later edits to the list leave the array untouched.
  // A null array yields a null list, which makes JAXB omit the attributes wrapper, and an empty
  // array yields an empty list.
  private void beforeMarshal(Marshaller marshaller) {
    attributes0 = attributes == null ? null : new ArrayList<Attribute>(Arrays.asList(attributes));
  }

  private void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
    // Reverse of beforeMarshal: a list of three attributes becomes an array of length three in the
    // same order, and a missing list leaves attributes null.
    attributes = attributes0 == null ? null : (Attribute[]) attributes0.toArray(new Attribute[attributes0.size()]);
  }

  @Override
  public String toString() {
    return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("id", id).append("name", getGroupTypeName()).append(
        "uuid", uuid).append("attributes", attributes).toString();
  }
}
