package com.torneno.type.refs;

import com.torneno.uicontainer.TempoReportRef;
import com.torneno.uicontainer.TempoReportRefImpl;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * JAXB adapter to marshal a TempoReportRef by copying it into a compatible TempoReportRefImpl
 * @see TempoReportRefImpl
 */
public class XmlTempoReportRefAdapter extends XmlAdapter<TempoReportRefImpl, TempoReportRef> {

  @Override
  public TempoReportRef unmarshal(TempoReportRefImpl v) throws Exception {
    // The bound type already implements TempoReportRef, so reading needs no conversion.
    return v;
  }

  @Override
  public TempoReportRefImpl marshal(TempoReportRef u) throws Exception {
    // An existing TempoReportRefImpl is returned uncopied; any other TempoReportRef is copied into
    // one, and null maps to null.
    if (u instanceof TempoReportRefImpl) {
      return (TempoReportRefImpl) u;
    }
    return u == null ? null : new TempoReportRefImpl(u);
  }
}
