/*
 * Package-private JAXB adapter for GroupRef. GroupRefImpl instances pass through in both
 * directions, other GroupRef implementations are copied, and null stays null.
 */
package com.torneno.type.refs;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * XmlAdapter to support JAXB generation
 */
class XmlGroupRefAdapter extends XmlAdapter<GroupRefImpl, GroupRef> {


  @Override
  public GroupRef unmarshal(GroupRefImpl v) throws Exception {
    return v;
  }

  @Override
  public GroupRefImpl marshal(GroupRef v) throws Exception {

    if (v instanceof GroupRefImpl) {
      return (GroupRefImpl) v;
    } else {
      return v == null ? null : new GroupRefImpl(v);
    }
  }

}
