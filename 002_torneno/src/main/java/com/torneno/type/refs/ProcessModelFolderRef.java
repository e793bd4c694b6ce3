/*
 * Process model folder reference with a Long id and String uuid, converted to and from XML by
 * XmlProcessModelRefAdapter.
 */
package com.torneno.type.refs;

import com.torneno.suiteapi.process.ProcessModelDataType;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@ProcessModelDataType
@XmlJavaTypeAdapter(XmlProcessModelRefAdapter.class)
public interface ProcessModelFolderRef extends Ref<Long, String> {
}
