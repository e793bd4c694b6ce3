/*
 * Five int counters of processes by state, with plain getters and setters and no checks. A caller
 * sets each one, and the object travels serialized as a single snapshot.
 */
package com.torneno.process.execution.service;

import java.io.Serializable;

/**
 * The process execution engine's counts of its processes, as the execution metrics log writes them.
 */
public class ExecutionStats implements Serializable {
  /**
   * The fixed serial version lets streams with other field sets still deserialize, with missing
   * counts read as 0.
   */
  private static final long serialVersionUID = 1L;

  /**
   * No rule here keeps these counts disjoint or summing to a total. Each holds what its setter
   * last stored, or 0 if never set.
   */
  private int activeProcesses;
  private int completedProcesses;
  private int pausedProcesses;
  private int cancelledProcesses;
  private int pausedByExceptionProcesses;

  public int getActiveProcesses() {
    return activeProcesses;
  }

  public void setActiveProcesses(int activeProcesses) {
    this.activeProcesses = activeProcesses;
  }

  public int getCompletedProcesses() {
    return completedProcesses;
  }

  public void setCompletedProcesses(int completedProcesses) {
    this.completedProcesses = completedProcesses;
  }

  public int getPausedProcesses() {
    return pausedProcesses;
  }

  public void setPausedProcesses(int pausedProcesses) {
    this.pausedProcesses = pausedProcesses;
  }

  public int getCancelledProcesses() {
    return cancelledProcesses;
  }

  public void setCancelledProcesses(int cancelledProcesses) {
    this.cancelledProcesses = cancelledProcesses;
  }

  public int getPausedByExceptionProcesses() {
    return pausedByExceptionProcesses;
  }

  public void setPausedByExceptionProcesses(int pausedByExceptionProcesses) {
    this.pausedByExceptionProcesses = pausedByExceptionProcesses;
  }
}
