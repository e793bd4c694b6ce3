package com.torneno.type.refs;

import com.torneno.suiteapi.personalization.GroupDataType;
import com.google.common.annotations.GwtCompatible;

import java.io.Serializable;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * Value object for use within Appian types to represent a reference to another object
 */
@GroupDataType
@XmlJavaTypeAdapter(XmlGroupRefAdapter.class)
@GwtCompatible
public interface GroupRef extends MutableRef<Long, String>, Serializable {
  /**
   * Unlike most references here it is mutable and Serializable, so id and uuid can be changed
   * after construction.
   */
  public static final String NAMESPACE = "http://www.appian.com/ae/types/2009";
  public static final String LOCAL_PART = "Group";
  public static final QName QNAME = new QName(NAMESPACE, LOCAL_PART);
}
