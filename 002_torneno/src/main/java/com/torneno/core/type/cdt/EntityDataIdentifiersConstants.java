/*
 * Holds the EntityDataIdentifiers type's qualified name, in the same namespace as EntityData;
 * QNAME joins the two parts and the class has no instances.
 */
package com.torneno.core.type.cdt;

import javax.xml.namespace.QName;

/**
 * Names of the EntityDataIdentifiers data type.
 */
public final class EntityDataIdentifiersConstants {
  public static final String NAMESPACE = "http://www.appian.com/ae/types/2009";
  public static final String LOCAL_PART = "EntityDataIdentifiers";
  public static final QName QNAME = new QName(NAMESPACE, LOCAL_PART);

  private EntityDataIdentifiersConstants() {
  }
}
