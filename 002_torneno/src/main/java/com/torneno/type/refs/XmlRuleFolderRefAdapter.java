/*
 * Package-private JAXB adapter that converts a RuleFolderRef to and from RuleFolderRefImpl for XML
 * binding.
 */
package com.torneno.type.refs;

import javax.xml.bind.annotation.adapters.XmlAdapter;

class XmlRuleFolderRefAdapter extends XmlAdapter<RuleFolderRefImpl, RuleFolderRef> {
  @Override
  public RuleFolderRef unmarshal(RuleFolderRefImpl v) throws Exception {
    return v;
  }

  @Override
  public RuleFolderRefImpl marshal(RuleFolderRef r) throws Exception {
    if (r instanceof RuleFolderRefImpl) {
      return (RuleFolderRefImpl) r;
    }
    // Non-impl refs are copied into a new RuleFolderRefImpl; a null ref maps to null.
    return r == null ? null : new RuleFolderRefImpl(r);
  }
}
