/*
 * Lets JAXB bind the ApplicationRef interface through its concrete ApplicationRefImpl. The impl is
 * already an ApplicationRef, so unmarshalling returns it as is.
 */
package com.torneno.type.refs;

import com.google.common.annotations.VisibleForTesting;

import javax.xml.bind.annotation.adapters.XmlAdapter;

@VisibleForTesting
public class XmlApplicationRefAdapter extends XmlAdapter<ApplicationRefImpl, ApplicationRef> {

  @Override
  public ApplicationRef unmarshal(ApplicationRefImpl v) throws Exception {
    return v;
  }

  @Override
  public ApplicationRefImpl marshal(ApplicationRef v) throws Exception {
    // Any other implementation is copied into a new impl, and null stays null.
    if (v instanceof ApplicationRefImpl) {
      return (ApplicationRefImpl) v;
    } else {
      return v == null ? null : new ApplicationRefImpl(v);
    }
  }

}
