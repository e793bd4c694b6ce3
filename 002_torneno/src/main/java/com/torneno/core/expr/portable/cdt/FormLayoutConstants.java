/*
 * XML namespace, local name and combined QName of the FormLayout type.
 */
package com.torneno.core.expr.portable.cdt;

import javax.xml.namespace.QName;

/**
 * Names of the FormLayout data type.
 */
public final class FormLayoutConstants {
  /**
   * Same namespace string that the package's enums give in their XmlType annotations.
   */
  public static final String NAMESPACE = "http://www.appian.com/ae/types/2009";
  public static final String LOCAL_PART = "FormLayout";
  public static final QName QNAME = new QName(NAMESPACE, LOCAL_PART);

  private FormLayoutConstants() {
  }
}
