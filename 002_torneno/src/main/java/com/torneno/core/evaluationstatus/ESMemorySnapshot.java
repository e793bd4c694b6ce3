package com.torneno.core.evaluationstatus;

/**
 * What an evaluation had in memory when it failed: which evaluation, and the process or record it
 * ran for.
 */
public interface ESMemorySnapshot {

  /**
   * Identifies the evaluation that failed; the other ids tell what it ran for.
   */
  String getEsId();

  /**
   * @return the id of the process the evaluation ran for; null or empty when none
   */
  String getProcessId();

  String getRecordInstanceId();

  String getRecordViewStub();
}
