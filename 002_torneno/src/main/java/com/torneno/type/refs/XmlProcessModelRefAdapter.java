/*
 * Lets JAXB handle ProcessModelRef fields through ProcessModelRefImpl. Unmarshalled impls are
 * returned directly. On marshal, a ProcessModelRefImpl is reused, any other implementation is
 * copied into a new impl, and null gives null.
 */
package com.torneno.type.refs;

import com.google.common.annotations.VisibleForTesting;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * XmlAdapter to support JAXB generation
 */
@VisibleForTesting
public class XmlProcessModelRefAdapter extends
  XmlAdapter<ProcessModelRefImpl, ProcessModelRef> {

  @Override
  public ProcessModelRef unmarshal(ProcessModelRefImpl v) throws Exception {
    return v;
  }

  @Override
  public ProcessModelRefImpl marshal(ProcessModelRef v) throws Exception {
    if (v instanceof ProcessModelRefImpl) {
      return (ProcessModelRefImpl) v;
    } else {
      return v == null ? null : new ProcessModelRefImpl(v);
    }
  }

}
