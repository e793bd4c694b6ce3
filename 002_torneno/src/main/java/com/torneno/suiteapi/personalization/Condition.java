/*
 * Describes one comparison in a group membership expression: an attribute name, an operator id and
 * a string value. These are the only three properties written to XML, in that order. The display
 * name, operator name and data type fields are carried alongside in memory and are kept out of XML
 * by XmlTransient on their getters. No field is checked, so any of them may be null.
 */
package com.torneno.suiteapi.personalization;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Domain object for temporary/dynamic personalization condition objects.
 * 
 */
@XmlType(propOrder = { "attributeName", "operatorId", "value" })
public class Condition implements Serializable {

  public static final String ATTRIBUTE_NAME_USERNAME = "username";

  // This is a Long object, so compare it with getDataTypeId using equals, not ==.
  public static final Long DATA_TYPE_ID_TYPESTRING = 1L;

  private String attributeName; // Condition attribute name.
  private Integer operatorId; // Operator for performing condition comparisation.
  // Held as a String whatever the attribute's data type is.
  private String value; // Condition value.
  // This field and the three below are set only through setters. The three-argument constructor
  // and XML unmarshalling leave them null.
  private String attributeDisplayName;
  private String operatorName;
  private String dataTypeName;
  private Long dataTypeId;

  public Condition() {}

  public Condition(final String attributeName_, final Integer operatorId_, final String value_) {
    attributeName = attributeName_;
    operatorId = operatorId_;
    value = value_;
  }

  /*
   * Getters and Setters
   */
  public String getAttributeName() {
    return attributeName;
  }

  public void setAttributeName(final String attributeName_) {
    attributeName = attributeName_;
  }

  public void setAttributeDisplayName(String attributeDisplayName_) {
    attributeDisplayName = attributeDisplayName_;
  }

  @XmlTransient
  public String getAttributeDisplayName() {
    return attributeDisplayName;
  }

  public void setOperatorId(final Integer operatorId_) {
    operatorId = operatorId_;
  }

  public Integer getOperatorId() {
    return operatorId;
  }

  public void setValue(final String value_) {
    value = value_;
  }

  public String getValue() {
    return value;
  }

  public void setOperatorName(String operatorName_) {
    operatorName = operatorName_;
  }

  @XmlTransient
  public String getOperatorName() {
    return operatorName;
  }

  public void setDataTypeId(Long dataTypeId_) {
    dataTypeId = dataTypeId_;
  }

  @XmlTransient
  public Long getDataTypeId() {
    return dataTypeId;
  }

  @XmlTransient
  public String getDataTypeName() {
    return dataTypeName;
  }

  public void setDataTypeName(String dataTypeName) {
    this.dataTypeName = dataTypeName;
  }

  @Override
  public String toString() {
    // Includes operatorName but leaves out the display name and the data type fields.
    return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("attributeName", attributeName).append(
        "operatorId", operatorId).append("operatorName", operatorName).append("value", value).toString();
  }

}
