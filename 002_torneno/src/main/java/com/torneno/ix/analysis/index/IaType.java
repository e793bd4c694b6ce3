package com.torneno.ix.analysis.index;

import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.config.xsd.DatatypeConstants;

import javax.xml.namespace.QName;

/**
 * The kinds of design objects that the impact analysis index knows, each with its display name and
 * the data type whose values refer to objects of the kind.
 */
public enum IaType {
  APPLICATION("Application", "Application"),
  SITE("Site", "Site"),
  FREEFORM_RULE("Rule", "FreeformRule"),
  RECORD_TYPE("Record Type", "RecordType");

  private final String name;
  private final QName typeQName;

  IaType(String name, String typeLocalPart) {
    this.name = name;
    // Every kind's data type lives in the one namespace of DatatypeConstants, and only the local
    // part differs.
    this.typeQName = new QName(DatatypeConstants.APPIAN_NAMESPACE, typeLocalPart);
  }

  /**
   * The display name of the kind.
   */
  public String getName() {
    return name;
  }

  /**
   * The name of the data type whose values refer to objects of this kind.
   */
  public QName getTypeQName() {
    return typeQName;
  }

  /**
   * The id of the data type whose values refer to objects of this kind, as the given type service
   * knows it, or null if it does not know the type.
   */
  public Long getTypeId(TypeService typeService) {
    // Looked up on every call and not cached, so the answer follows the given service.
    Datatype datatype = typeService.getTypeByQualifiedName(typeQName);
    // Null, not an exception, when the data type is not installed.
    return datatype == null ? null : datatype.getId();
  }
}
