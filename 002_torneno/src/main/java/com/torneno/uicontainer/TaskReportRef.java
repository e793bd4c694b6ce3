package com.torneno.uicontainer;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import com.torneno.type.refs.Ref;
import com.torneno.type.refs.XmlTaskReportRefAdapter;

/**
 * Reference to a task report by Long id or String uuid; marshalled through XmlTaskReportRefAdapter.
 */
@XmlJavaTypeAdapter(XmlTaskReportRefAdapter.class)
public interface TaskReportRef extends Ref<Long, String> {
}
