/*
 * Stands in for the statistics functions of the process execution engine server (processes by
 * state, process memory sizing), counted from the processes that the execution stand-in keeps.
 * Part of the engine stand-in, see InMemoryEngines.
 */
package com.torneno.kougar.standin;

import com.torneno.process.execution.service.ExecutionStats;
import com.torneno.process.execution.service.ProcessMemoryCalcStats;
import com.torneno.suiteapi.process.ProcessSummary;

import java.util.ArrayList;
import java.util.List;

/**
 * ExtendedProcessExecutionService's statistics, over the processes of every model of the design
 * engine stand-in. The stand-in is one shard; it does not size processes' memory, so every process
 * counts as not sized yet.
 */
public class ExecutionStatistics {
  /** The engine id of the one shard, as the calc stats name it. */
  private static final String ENGINE_ID = "process-execution0";

  private static List<ProcessSummary> processes() {
    ProcessDesignEngine design = InMemoryEngines.engine("process-design", ProcessDesignEngine.class);
    ProcessExecutionEngine execution = InMemoryEngines.engine("process-execution", ProcessExecutionEngine.class);
    if (design == null || execution == null) {
      throw new IllegalStateException("The process engine stand-ins are missing");
    }
    List<ProcessSummary> all = new ArrayList<>();
    for (Long modelId : design.getAllProcessModelIds()) {
      all.addAll(execution.processesOf(modelId));
    }
    return all;
  }

  public ExecutionStats getExecutionStats() {
    ExecutionStats stats = new ExecutionStats();
    for (ProcessSummary p : processes()) {
      switch (p.getStatus()) {
      case ProcessSummary.STATE_ACTIVE:
        stats.setActiveProcesses(stats.getActiveProcesses() + 1);
        break;
      case ProcessSummary.STATE_COMPLETED:
        stats.setCompletedProcesses(stats.getCompletedProcesses() + 1);
        break;
      case ProcessSummary.STATE_PAUSED:
        stats.setPausedProcesses(stats.getPausedProcesses() + 1);
        break;
      case ProcessSummary.STATE_CANCELLED:
        stats.setCancelledProcesses(stats.getCancelledProcesses() + 1);
        break;
      case ProcessSummary.STATE_PAUSED_BY_EXCEPTION:
        stats.setPausedByExceptionProcesses(stats.getPausedByExceptionProcesses() + 1);
        break;
      default:
      }
    }
    return stats;
  }

  /**
   * @return the sizing counts of the shard, and the same as the one entry by server
   */
  public ProcessMemoryCalcStats getProcessMemoryCalcStats() {
    ProcessMemoryCalcStats shard = new ProcessMemoryCalcStats();
    shard.setEngineId(ENGINE_ID);
    for (ProcessSummary p : processes()) {
      shard.setProcessCount(shard.getProcessCount() + 1);
      shard.setUnsizedCount(shard.getUnsizedCount() + 1);
      if (p.getStatus() == ProcessSummary.STATE_COMPLETED) {
        shard.setUnsizedCompletedCount(shard.getUnsizedCompletedCount() + 1);
      } else if (p.getStatus() == ProcessSummary.STATE_ACTIVE) {
        shard.setUnsizedActiveCount(shard.getUnsizedActiveCount() + 1);
      }
    }
    shard.setSizedAll(shard.getUnsizedCount() == 0);
    ProcessMemoryCalcStats total = new ProcessMemoryCalcStats();
    total.setEngineId(ENGINE_ID);
    total.setProcessCount(shard.getProcessCount());
    total.setUnsizedCount(shard.getUnsizedCount());
    total.setUnsizedCompletedCount(shard.getUnsizedCompletedCount());
    total.setUnsizedActiveCount(shard.getUnsizedActiveCount());
    total.setSizedAll(shard.getSizedAll());
    total.setStatsByServer(new ProcessMemoryCalcStats[] {shard});
    return total;
  }

  /**
   * Starts a new period of the sizing counts: the stand-in keeps no sizing latencies or errors, so
   * there is nothing to clear.
   */
  public void resetProcessMemoryCalcStats() {
  }
}
