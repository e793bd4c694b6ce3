package com.torneno.suiteapi.process;

import java.io.Serializable;

/**
 * One record of the history of a process, as returned by
 * ProcessExecutionService.getProcessHistoryRecords.
 */
public class HistoryRecord implements Serializable {

  /**
   * Starts empty, with no fields of its own.
   */
  public HistoryRecord() {
  }
}
