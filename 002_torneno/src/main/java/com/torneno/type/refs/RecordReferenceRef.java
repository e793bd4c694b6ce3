/*
 * Reference to one record instance of a record type, exposed both as a string id/uuid ref and as a
 * typed value. Beyond the id and uuid, it carries the record type reference, the qualified name of
 * the instance id's type and the instance id in lexical string form.
 */
package com.torneno.type.refs;

import com.torneno.type.IsTypedValue;
import com.torneno.type.IsValue;
import com.google.common.annotations.GwtCompatible;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

@RecordReferenceDataType
@XmlJavaTypeAdapter(XmlRecordRefAdapter.class)
@GwtCompatible
public abstract interface RecordReferenceRef extends Ref<String, String>, IsTypedValue, IsValue<String>
{
  public abstract ReadOnlyRecordTypeRef getRecordTypeRef();

  public abstract QName getRecordInstanceIdType();

  public abstract String getRecordInstanceIdStr();
}
