/*
 * Holds the EntityData type's qualified name; QNAME joins the namespace and local part, and the
 * class has no instances.
 */
package com.torneno.core.type.cdt;

import javax.xml.namespace.QName;

/**
 * Names of the EntityData data type.
 */
public final class EntityDataConstants {
  public static final String NAMESPACE = "http://www.appian.com/ae/types/2009";
  public static final String LOCAL_PART = "EntityData";
  public static final QName QNAME = new QName(NAMESPACE, LOCAL_PART);

  private EntityDataConstants() {
  }
}
