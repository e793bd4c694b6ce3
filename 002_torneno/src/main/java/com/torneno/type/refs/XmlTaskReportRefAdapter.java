package com.torneno.type.refs;

import com.torneno.uicontainer.TaskReportRef;
import com.torneno.uicontainer.TaskReportRefImpl;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * JAXB adapter to marshal a TaskReportRef by copying it into a compatible TaskReportRefImpl
 * @see TaskReportRefImpl
 */
public class XmlTaskReportRefAdapter extends XmlAdapter<TaskReportRefImpl, TaskReportRef> {

  @Override
  public TaskReportRef unmarshal(TaskReportRefImpl v) throws Exception {
    // The bound type already implements TaskReportRef, so reading needs no conversion.
    return v;
  }

  @Override
  public TaskReportRefImpl marshal(TaskReportRef u) throws Exception {
    // An existing TaskReportRefImpl is returned uncopied; any other TaskReportRef is copied into
    // one; null stays null.
    if (u instanceof TaskReportRefImpl) {
      return (TaskReportRefImpl) u;
    }
    return u == null ? null : new TaskReportRefImpl(u);
  }
}
