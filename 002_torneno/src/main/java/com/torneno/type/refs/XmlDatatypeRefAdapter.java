/*
 * Converts DatatypeRef to DatatypeRefImpl for JAXB output, copying other implementations and
 * passing null through. On input the impl is already a DatatypeRef and is returned directly.
 */
package com.torneno.type.refs;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class XmlDatatypeRefAdapter extends XmlAdapter<DatatypeRefImpl, DatatypeRef> {

  @Override
  public DatatypeRefImpl marshal(DatatypeRef v) throws Exception {
    if (v instanceof DatatypeRefImpl) {
      return (DatatypeRefImpl) v;
    } else {
      return v == null ? null : new DatatypeRefImpl(v);
    }
  }

  @Override
  public DatatypeRef unmarshal(DatatypeRefImpl v) throws Exception {
    return v;
  }

}
