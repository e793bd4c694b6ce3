/*
 * Holds the id of one process that a node action touched. For example, toString gives
 * NodeActionProcessResult{processId=42}.
 */
package com.torneno.suiteapi.process;

import com.torneno.suiteapi.common.Preview;
import com.google.common.base.MoreObjects;

/**
 * The result of a node action for one process.
 */
@Preview
public class NodeActionProcessResult {

  private Long processId;

  public Long getProcessId() {
    return processId;
  }

  public void setProcessId(Long processId) {
    this.processId = processId;
  }

  public String toString() {
    return MoreObjects.toStringHelper(this)
        .add("processId", processId)
        .toString();
  }
}
