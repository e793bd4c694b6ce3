/*
 * Identifies the FormattedText type in XML through a namespace, a local name and their QName.
 */
package com.torneno.core.expr.portable.cdt;

import javax.xml.namespace.QName;

/**
 * Names of the FormattedText data type.
 */
public final class FormattedTextConstants {
  public static final String NAMESPACE = "http://www.appian.com/ae/types/2009";
  public static final String LOCAL_PART = "FormattedText";
  /**
   * Created once; every reader shares this one instance.
   */
  public static final QName QNAME = new QName(NAMESPACE, LOCAL_PART);

  private FormattedTextConstants() {
  }
}
