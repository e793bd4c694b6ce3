package com.torneno.type.refs;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * XmlAdapter to support JAXB generation
 */
class XmlRuleRefAdapter extends XmlAdapter<RuleRefImpl, RuleRef> {


  @Override
  public RuleRef unmarshal(RuleRefImpl v) throws Exception {
    // What was read is returned as it is, so a read reference is always a RuleRefImpl and null
    // stays null.
    return v;
  }

  @Override
  public RuleRefImpl marshal(RuleRef v) throws Exception {

    // A RuleRefImpl passes through unchanged; any other RuleRef is copied, and null stays
    // null.
    if (v instanceof RuleRefImpl) {
      return (RuleRefImpl) v;
    } else {
      return v == null ? null : new RuleRefImpl(v);
    }
  }

}
