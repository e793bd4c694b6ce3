package com.torneno.type.refs;

import com.torneno.suiteapi.knowledge.FolderDataType;
import com.torneno.type.IsTypedValue;
import com.torneno.type.IsValue;
import com.google.common.annotations.GwtCompatible;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Value object for use within Appian types to represent a reference to another object
 */
@FolderDataType
@XmlJavaTypeAdapter(XmlFolderRefAdapter.class)
@GwtCompatible
public interface FolderRef extends Ref<Long,String>, IsTypedValue, IsValue<Integer> {
	
}
