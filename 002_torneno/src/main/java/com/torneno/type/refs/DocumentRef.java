package com.torneno.type.refs;

import com.torneno.suiteapi.knowledge.DocumentDataType;
import com.torneno.type.IsTypedValue;
import com.torneno.type.IsValue;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * Value object for use within Appian types to represent a reference to another object
 */
@DocumentDataType
@XmlJavaTypeAdapter(XmlDocumentRefAdapter.class)
public interface DocumentRef extends Ref<Long,String>, IsTypedValue,IsValue<Integer> {
  /**
   * Local name is CollaborationDocument, the XML type name used for document references.
   */
  public static final String NAMESPACE = "http://www.appian.com/ae/types/2009";
  public static final String LOCAL_PART = "CollaborationDocument";
  public static final QName QNAME = new QName(NAMESPACE, LOCAL_PART);
}
