/*
 * Declares the reference type for rule folders: a Ref with a Long id and a String form that also
 * serves as a typed and plain value. JAXB maps it to XML through its adapter, and it is named
 * there by QNAME.
 */
package com.torneno.type.refs;

import com.torneno.type.IsTypedValue;
import com.torneno.type.IsValue;
import com.google.common.annotations.GwtCompatible;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

@RuleFolderDataType
@XmlJavaTypeAdapter(XmlRuleFolderRefAdapter.class)
@GwtCompatible
public interface RuleFolderRef extends
  Ref<Long, String>, IsTypedValue, IsValue<Integer> {
  public static final String NAMESPACE = "http://www.appian.com/ae/types/2009";
  public static final String LOCAL_PART = "RuleFolder";
  public static final QName QNAME = new QName(NAMESPACE, LOCAL_PART);
}
