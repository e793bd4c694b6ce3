package com.torneno.uicontainer;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import com.torneno.type.refs.Ref;
import com.torneno.type.refs.XmlTempoReportRefAdapter;

/**
 * Reference to a Tempo report by Long id or String uuid; marshalled through XmlTempoReportRefAdapter.
 */
@XmlJavaTypeAdapter(XmlTempoReportRefAdapter.class)
public interface TempoReportRef extends Ref<Long, String> {
}
