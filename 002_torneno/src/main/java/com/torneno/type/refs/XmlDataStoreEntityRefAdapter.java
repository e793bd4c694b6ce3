/*
 * JAXB adapter for DataStoreEntityRef. Reading hands back the parsed impl unchanged. Writing
 * returns an existing DataStoreEntityRefImpl, copies any other implementation through the copy
 * constructor, or yields null for null.
 */
package com.torneno.type.refs;

import com.google.common.annotations.VisibleForTesting;

import javax.xml.bind.annotation.adapters.XmlAdapter;

@VisibleForTesting
public class XmlDataStoreEntityRefAdapter extends
  XmlAdapter<DataStoreEntityRefImpl, DataStoreEntityRef> {

  @Override
  public DataStoreEntityRef unmarshal(DataStoreEntityRefImpl v) throws Exception {
    return v;
  }

  @Override
  public DataStoreEntityRefImpl marshal(DataStoreEntityRef v) throws Exception {
    return v instanceof DataStoreEntityRefImpl ? (DataStoreEntityRefImpl) v
        : (v == null ? null : new DataStoreEntityRefImpl(v));
  }


}
