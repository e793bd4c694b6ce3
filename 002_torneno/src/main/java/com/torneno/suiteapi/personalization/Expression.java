/*
 * Holds the entity type and the array of conditions that make up a membership expression. In XML
 * the entity type travels as its uuid and name, with the numeric id hidden, followed by the
 * conditions. toString prints a shorter form for the user entity type.
 */
package com.torneno.suiteapi.personalization;

import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.refs.ComplexForeignKey;
import com.torneno.ix.refs.CustomBinderType;
import com.torneno.ix.refs.ForeignKeyCustomBinder;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Domain object for the Dynamic User Group expression.
 * 
 */

@ComplexForeignKey(nullable = false, breadcrumb = BreadcrumbText.SKIP)
@ForeignKeyCustomBinder(CustomBinderType.GROUP_MEMBERSHIP_EXPRESSION)
@XmlType(propOrder = { "entityTypeUuid", "entityTypeName", "conditions" })
public class Expression implements Serializable {

  public static final String ENTITY_TYPE_NAME_USER = "u";
  // Paired with ENTITY_TYPE_NAME_USER, but toString tests only the name, not this id.
  public static final Long ENTITY_TYPE_ID_USER = -1L;

  private Long entityTypeId;
  private String entityTypeName;
  private Condition[] conditions;

  // Annotated on the field because it has no accessors. Since getEntityTypeId is XmlTransient,
  // this is how the entity type reference appears in XML.
  @XmlElement
  private String entityTypeUuid;

  public Expression() {
  }

  // Nothing in this class assigns entityTypeUuid; XML unmarshalling fills it.
  public Expression(final Long entityTypeId_, final String entityTypeName_, final Condition[] conditions_) {
    entityTypeId = entityTypeId_;
    entityTypeName = entityTypeName_;
    conditions = conditions_;
  }

  /*
   * Getters and Setters
   */
  public String getEntityTypeName() {
    return entityTypeName;
  }

  public void setEntityTypeName(final String entityTypeName_) {
    entityTypeName = entityTypeName_;
  }

  public void setConditions(final Condition[] conditions_) {
    conditions = conditions_;
  }

  public Condition[] getConditions() {
    return conditions;
  }

  public void setEntityTypeId(Long id_) {
    entityTypeId = id_;
  }

  @XmlTransient
  public Long getEntityTypeId() {
    return entityTypeId;
  }

  @Override
  public String toString() {
    final ToStringBuilder tsb = new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE);
    tsb.append("entityTypeName", entityTypeName);
    // For the user entity type the id and uuid are left out of the text. A null name takes this
    // branch and prints them.
    if (!ENTITY_TYPE_NAME_USER.equals(entityTypeName)) {
      tsb.append("entityTypeId", entityTypeId);
      tsb.append("entityTypeUuid", entityTypeUuid);
    }
    tsb.append("conditions", conditions);
    return tsb.toString();
  }

}
