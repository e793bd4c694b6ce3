/*
 * JAXB adapter that lets a RecordReferenceRef property be bound to XML through its
 * RecordReferenceRefImpl form; unmarshal returns the parsed impl unchanged.
 */
package com.torneno.type.refs;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class XmlRecordRefAdapter extends XmlAdapter<RecordReferenceRefImpl, RecordReferenceRef> {

    @Override
    public RecordReferenceRefImpl marshal(RecordReferenceRef ref) throws Exception {
      if (ref instanceof RecordReferenceRefImpl) {
        return (RecordReferenceRefImpl) ref;
      }
      // Any other implementation is copied into a new RecordReferenceRefImpl; a null ref stays
      // null.
      return ref == null ? null : new RecordReferenceRefImpl(ref);
    }

    @Override
    public RecordReferenceRef unmarshal(RecordReferenceRefImpl v) throws Exception {
      return v;
    }

}
