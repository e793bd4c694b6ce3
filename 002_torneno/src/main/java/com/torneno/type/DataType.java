/*
 * Declares a datatype contract that joins datatype properties with the portable datatype view and
 * fixes the qualified name that identifies it.
 */
package com.torneno.type;

import com.torneno.core.type.PortableDatatype;
import com.torneno.suiteapi.type.NamedTypedValue;

import javax.xml.namespace.QName;

/**
 * A datatype together with its instance properties.
 */
public interface DataType extends DataTypeProperties, PortableDatatype {
  static final String LOCAL_PART = "DataType";
  static final String NAMESPACE = "http://www.appian.com/ae/types/2009";
  static final QName QNAME = new QName(NAMESPACE, LOCAL_PART);
  
  public NamedTypedValue[] getInstanceProperties();
}
