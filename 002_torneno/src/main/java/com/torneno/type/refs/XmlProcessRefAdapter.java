/*
 * JAXB adapter for ProcessRef backed by ProcessRefImpl; unmarshal returns the impl as is.
 */
package com.torneno.type.refs;

import com.google.common.annotations.VisibleForTesting;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * XmlAdapter to support JAXB generation
 */
@VisibleForTesting
public class XmlProcessRefAdapter extends XmlAdapter<ProcessRefImpl, ProcessRef> {

  @Override
  public ProcessRef unmarshal(ProcessRefImpl v) throws Exception {
    return v;
  }

  @Override
  public ProcessRefImpl marshal(ProcessRef v) throws Exception {
    // instanceof is false for null, so the null check in the other branch is what keeps a null ref
    // as null instead of copying it.
    if (v instanceof ProcessRefImpl) {
      return (ProcessRefImpl) v;
    } else {
      return v == null ? null : new ProcessRefImpl(v);
    }
  }

}
