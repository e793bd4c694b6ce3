package com.torneno.type;

import javax.xml.namespace.QName;

/**
 * An object that is globally identified by a {@link QName}.
 *
 */
public interface HasTypeQName {
  /**
   * The name that identifies this object across the system.
   */
  QName getTypeQName();
}
