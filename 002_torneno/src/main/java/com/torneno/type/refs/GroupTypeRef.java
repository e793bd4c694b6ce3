package com.torneno.type.refs;

import com.torneno.type.IsTypedValue;
import com.torneno.type.IsValue;
import com.google.common.annotations.GwtCompatible;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * Value object for use within Appian types to represent a reference to another object
 */
@GroupTypeDataType
@XmlJavaTypeAdapter(XmlGroupTypeRefAdapter.class)
@GwtCompatible
public interface GroupTypeRef extends Ref<Long,String>, IsTypedValue,IsValue<Integer> {
  /**
   * Must match GroupTypeDataType's namespace and local part, which are declared separately.
   */
  public static final String NAMESPACE = "http://www.appian.com/ae/types/2009";
  public static final String LOCAL_PART = "GroupType";
  public static final QName QNAME = new QName(NAMESPACE, LOCAL_PART);
}
