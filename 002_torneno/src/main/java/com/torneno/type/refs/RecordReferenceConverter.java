/*
 * Contract for turning a record type plus a typed instance id into a record reference, and for
 * turning that reference back into a typed value.
 */
package com.torneno.type.refs;

import com.torneno.suiteapi.type.TypedValue;

public interface RecordReferenceConverter {
  public RecordReferenceRef toRecordRef(ReadOnlyRecordTypeRef recordTypeRef, TypedValue recordInstanceId);

  public TypedValue fromRecordRef(RecordReferenceRef r);
}
