package com.torneno.type;

import com.torneno.core.type.PortableDatatype;
import com.torneno.core.type.PortableDatatypeProvider;
import com.torneno.suiteapi.type.TypeService;

import javax.xml.namespace.QName;

/**
 * Gives the expression core the descriptions of the data types that are not built in, from the
 * type service.
 */
public class TypeServicePortableDatatypeProvider implements PortableDatatypeProvider {

  private final TypeService typeService;

  public TypeServicePortableDatatypeProvider(TypeService typeService) {
    this.typeService = typeService;
  }

  @Override
  public PortableDatatype getDatatype(Long id) {
    // The id is passed straight on, and what an unknown id gives is up to the type service.
    return typeService.getType(id);
  }

  @Override
  public PortableDatatype getDatatype(QName qname) {
    // The lookup uses the namespace together with the local name.
    return typeService.getTypeByQualifiedName(qname);
  }
}
