/*
 * A data store entity reference whose id and uuid are both strings, also exposed as a typed value
 * with a String value.
 */
package com.torneno.type.refs;

import com.torneno.type.IsTypedValue;
import com.torneno.type.IsValue;
import com.torneno.type.external.config.DataStoreEntityDataType;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@DataStoreEntityDataType
@XmlJavaTypeAdapter(XmlDataStoreEntityRefAdapter.class)
public interface DataStoreEntityRef extends Ref<String, String>, IsTypedValue, IsValue<String> {
}
