/*
 * Stands in for the process analytics engine server (the lists of processes): answers from the
 * processes that the process execution engine stand-in keeps. Part of the engine stand-in, see
 * InMemoryEngines.
 */
package com.torneno.kougar.standin;

import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.process.ProcessSummary;

import java.util.List;

/**
 * The functions of the process analytics service that the program calls.
 */
public class ProcessAnalyticsEngine {

  /**
   * @return a page of the processes of the model, oldest first; a negative size means all from
   *         the start
   */
  public ResultPage getProcessesForProcessModel(Long processModelId, int startIndex, int batchSize, Integer sortIndex, Integer sortOrder) {
    ProcessExecutionEngine execution = InMemoryEngines.engine("process-execution", ProcessExecutionEngine.class);
    if (execution == null) {
      throw new IllegalStateException("The process execution engine stand-in is missing");
    }
    List<ProcessSummary> processes = execution.processesOf(processModelId);
    int from = Math.min(Math.max(startIndex, 0), processes.size());
    int to = batchSize < 0 ? processes.size() : Math.min(processes.size(), from + batchSize);
    ResultPage page = new ResultPage();
    page.setResults(processes.subList(from, to).toArray(new ProcessSummary[0]));
    page.setAvailableItems(processes.size());
    return page;
  }

  /**
   * The engine answers, so it is healthy.
   */
  public boolean isComponentHealthy(boolean logExceptions) {
    return true;
  }
}
