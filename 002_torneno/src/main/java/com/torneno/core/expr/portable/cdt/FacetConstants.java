/*
 * Constant names through which code refers to the Facet data type.
 */
package com.torneno.core.expr.portable.cdt;

import javax.xml.namespace.QName;

/**
 * Names of the Facet data type.
 */
public final class FacetConstants {
  public static final String NAMESPACE = "http://www.appian.com/ae/types/2009";
  public static final String LOCAL_PART = "Facet";
  /**
   * Built once when the class loads, from NAMESPACE and LOCAL_PART.
   */
  public static final QName QNAME = new QName(NAMESPACE, LOCAL_PART);

  private FacetConstants() {
  }
}
