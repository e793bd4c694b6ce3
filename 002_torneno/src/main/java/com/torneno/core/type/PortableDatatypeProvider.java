package com.torneno.core.type;

import javax.xml.namespace.QName;

/**
 * Where the expression core reads the descriptions of the data types that are not built in (the
 * type service, on the server).
 */
public interface PortableDatatypeProvider {
  /**
   * A type can be found either by its numeric id or by its qualified name.
   */
  PortableDatatype getDatatype(Long id);

  PortableDatatype getDatatype(QName qname);
}
