/*
 * Writable record type reference that adds the mutable ref operations and a Long id setter to the
 * read-only record type view. It is bound to XML through XmlRecordTypeRefAdapter.
 */
package com.torneno.type.refs;

import com.google.common.annotations.GwtCompatible;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@RecordTypeDataType
@XmlJavaTypeAdapter(XmlRecordTypeRefAdapter.class)
@GwtCompatible
public abstract interface RecordTypeRef extends ReadOnlyRecordTypeRef, MutableRef<Long, String> {

  public abstract void setId(Long id);
}
