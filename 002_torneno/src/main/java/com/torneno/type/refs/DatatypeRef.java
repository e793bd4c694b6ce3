package com.torneno.type.refs;

import com.google.common.annotations.GwtCompatible;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * Value object for use within Appian types to represent a reference to another object
 */
@DatatypeDataType
@XmlJavaTypeAdapter(XmlDatatypeRefAdapter.class)
@GwtCompatible
public interface DatatypeRef extends Ref<Long,String> {
  /**
   * Exposes the qualified type name in addition to the id and uuid.
   */
  QName getQName();
}
