package com.torneno.type.cdt;

import java.util.Map;

import javax.xml.namespace.QName;

/**
 * A value that carries attributes from other namespaces than its type's ("any attributes").
 */
public interface HasForeignAttributes {

  /**
   * The foreign attributes by name, or null when the value has none.
   */
  Map<QName, String> getForeignAttributes();
}
