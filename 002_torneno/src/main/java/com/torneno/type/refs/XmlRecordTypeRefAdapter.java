/*
 * JAXB adapter mapping RecordTypeRef to RecordTypeRefImpl: unmarshal hands back the parsed impl,
 * and marshal reuses an impl or copies one.
 */
package com.torneno.type.refs;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class XmlRecordTypeRefAdapter extends XmlAdapter<RecordTypeRefImpl, RecordTypeRef> {

    @Override
    public RecordTypeRef unmarshal(RecordTypeRefImpl v) throws Exception {
      return v;
    }

    @Override
    public RecordTypeRefImpl marshal(RecordTypeRef v) throws Exception {
      if (v instanceof RecordTypeRefImpl) {
        return (RecordTypeRefImpl) v;
      }
      // A foreign implementation is copied via the RecordTypeRefImpl constructor; null passes
      // through unchanged.
      return v == null ? null : new RecordTypeRefImpl(v);
    }
}
