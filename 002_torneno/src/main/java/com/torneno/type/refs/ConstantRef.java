package com.torneno.type.refs;

import com.google.common.annotations.GwtCompatible;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * Value object for use within Appian types to represent a reference to another object
 */
@ConstantDataType
@XmlJavaTypeAdapter(XmlConstantRefAdapter.class)
@GwtCompatible
public interface ConstantRef extends Ref<Long,String> {
  /**
   * LOCAL_PART reuses the annotation constant so the QName and the annotation cannot drift apart.
   */
  public static final String NAMESPACE = "http://www.appian.com/ae/types/2009";
  public static final String LOCAL_PART = ConstantDataType.LOCAL_PART;
  public static final QName QNAME = new QName(NAMESPACE, LOCAL_PART);
}
