/*
 * Declares task references as refs with a Long id and a String form. They are serialised through
 * XmlTaskRefAdapter and named in XML by QNAME, which joins NAMESPACE with the local part Task.
 */
package com.torneno.type.refs;

import com.torneno.suiteapi.process.TaskDataType;
import com.google.common.annotations.GwtCompatible;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

@TaskDataType
@XmlJavaTypeAdapter(XmlTaskRefAdapter.class)
@GwtCompatible
public interface TaskRef extends  Ref<Long, String>{
    public static final String LOCAL_PART = "Task";
    public static final String NAMESPACE = "http://www.appian.com/ae/types/2009";
    public static final QName QNAME = new QName(NAMESPACE, LOCAL_PART);
}
