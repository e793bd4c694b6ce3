package com.torneno.type.refs;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * XmlAdapter to support JAXB generation
 */
class XmlWebApiRefAdapter extends XmlAdapter<WebApiRefImpl, WebApiRef> {


  @Override
  public WebApiRef unmarshal(WebApiRefImpl v) throws Exception {
    // What was read is returned as it is, so a read reference is always a WebApiRefImpl and null
    // stays null.
    return v;
  }

  @Override
  public WebApiRefImpl marshal(WebApiRef v) throws Exception {

    // A WebApiRefImpl passes through unchanged; any other WebApiRef is copied, and null stays
    // null.
    if (v instanceof WebApiRefImpl) {
      return (WebApiRefImpl) v;
    } else {
      return v == null ? null : new WebApiRefImpl(v);
    }
  }

}
