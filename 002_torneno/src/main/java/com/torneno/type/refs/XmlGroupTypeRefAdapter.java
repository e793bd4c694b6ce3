/*
 * JAXB adapter pairing GroupTypeRef with GroupTypeRefImpl. When reading, the impl is returned as
 * is; when writing, an existing impl is reused and any other non-null ref is copied.
 */
package com.torneno.type.refs;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * XmlAdapter to support JAXB generation
 */
class XmlGroupTypeRefAdapter extends XmlAdapter<GroupTypeRefImpl, GroupTypeRef> {

  @Override
  public GroupTypeRef unmarshal(GroupTypeRefImpl v) throws Exception {
    return v;
  }

  @Override
  public GroupTypeRefImpl marshal(GroupTypeRef v) throws Exception {
    if (v instanceof GroupTypeRefImpl) {
      return (GroupTypeRefImpl) v;
    } else {
      return v == null ? null : new GroupTypeRefImpl(v);
    }
  }

}
