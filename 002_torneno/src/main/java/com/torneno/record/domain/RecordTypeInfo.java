package com.torneno.record.domain;

import com.torneno.type.config.xsd.DatatypeConstants;

import javax.xml.namespace.QName;

/**
 * The data type that describes a record type as a record: its value carries the uuid of the
 * record type in its attributes.
 */
public final class RecordTypeInfo {

  public static final String LOCAL_PART = "RecordTypeInfo";
  /**
   * Lookups by this name find the data type only if the namespace and LOCAL_PART match how the
   * type is registered.
   */
  public static final QName QNAME = new QName(DatatypeConstants.APPIAN_NAMESPACE, LOCAL_PART);

  private RecordTypeInfo() {
  }
}
