/*
 * Fixed XML names that identify the ColorText type; the class holds no state.
 */
package com.torneno.core.expr.portable.cdt;

import javax.xml.namespace.QName;

/**
 * Names of the ColorText data type.
 */
public final class ColorTextConstants {
  public static final String NAMESPACE = "http://www.appian.com/ae/types/2009";
  public static final String LOCAL_PART = "ColorText";
  /**
   * Pairs the two strings above into one QName.
   */
  public static final QName QNAME = new QName(NAMESPACE, LOCAL_PART);

  private ColorTextConstants() {
  }
}
