/*
 * Process model reference with a Long id and String uuid; it uses the same
 * XmlProcessModelRefAdapter for XML binding as ProcessModelFolderRef.
 */
package com.torneno.type.refs;

import com.torneno.suiteapi.process.ProcessModelDataType;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@ProcessModelDataType
@XmlJavaTypeAdapter(XmlProcessModelRefAdapter.class)
public interface ProcessModelRef extends Ref<Long, String> {

}
