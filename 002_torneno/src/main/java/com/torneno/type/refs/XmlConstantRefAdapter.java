/*
 * JAXB adapter that maps ConstantRef to ConstantRefImpl in both directions.
 */
package com.torneno.type.refs;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * XmlAdapter to support JAXB generation
 */
class XmlConstantRefAdapter extends XmlAdapter<ConstantRefImpl, ConstantRef> {


  @Override
  public ConstantRef unmarshal(ConstantRefImpl v) throws Exception {
    return v;
  }

  @Override
  public ConstantRefImpl marshal(ConstantRef v) throws Exception {

    // An impl is returned unchanged, any other non-null ref is copied into a new impl, and null
    // maps to null.
    if (v instanceof ConstantRefImpl) {
      return (ConstantRefImpl) v;
    } else {
      return v == null ? null : new ConstantRefImpl(v);
    }
  }

}
