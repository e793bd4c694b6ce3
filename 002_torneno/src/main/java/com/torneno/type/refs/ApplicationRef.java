/*
 * A reference by Long id and String uuid that is also a typed value with an Integer value,
 * marshalled to XML through its adapter.
 */
package com.torneno.type.refs;

import com.torneno.suiteapi.process.ApplicationDataType;
import com.torneno.type.IsTypedValue;
import com.torneno.type.IsValue;
import com.google.common.annotations.GwtCompatible;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@ApplicationDataType
@XmlJavaTypeAdapter(XmlApplicationRefAdapter.class)
@GwtCompatible
public interface ApplicationRef extends Ref<Long,String>, IsTypedValue,IsValue<Integer> {
}
