package com.torneno.type.refs;

import com.torneno.suiteapi.process.ProcessDataType;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * A reference to a process by id and uuid: process data type, marshalled by XmlProcessRefAdapter.
 */
@ProcessDataType
@XmlJavaTypeAdapter(XmlProcessRefAdapter.class)
public interface ProcessRef extends Ref<Long, String> {

}
