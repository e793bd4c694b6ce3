/*
 * Package-private JAXB adapter for QuickAppRef. Reading yields the QuickAppRefImpl itself; writing
 * reuses an impl or copies any other non-null ref into a new one.
 */
package com.torneno.type.refs;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * XmlAdapter to support JAXB generation
 */
class XmlQuickAppRefAdapter extends XmlAdapter<QuickAppRefImpl, QuickAppRef> {


  @Override
  public QuickAppRef unmarshal(QuickAppRefImpl v) throws Exception {
    return v;
  }

  @Override
  public QuickAppRefImpl marshal(QuickAppRef v) throws Exception {

    if (v instanceof QuickAppRefImpl) {
      return (QuickAppRefImpl) v;
    } else {
      return v == null ? null : new QuickAppRefImpl(v);
    }
  }

}
