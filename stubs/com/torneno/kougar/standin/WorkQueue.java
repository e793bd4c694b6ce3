/*
 * Stands in for the work queue of an engine server (the requests the engine leaves for the
 * application server to carry out). Part of the engine stand-in, see InMemoryEngines.
 */
package com.torneno.kougar.standin;

import com.torneno.process.workpoller.InitWork;
import com.torneno.process.workpoller.InvalidWorkItemException;
import com.torneno.process.workpoller.WorkItem;

/**
 * The work queue of one engine. The engines of the stand-in do all the work of a call in the call
 * itself and leave none for the server, so the queue is empty and hands out no items.
 */
public class WorkQueue {

  public InitWork acceptWorkBulkInit(String accessKey, int count) {
    return new InitWork(new WorkItem[0], 0);
  }

  public int availableWork(String accessKey) {
    return 0;
  }

  public WorkItem completeAndAcceptWork(WorkItem workItem) throws InvalidWorkItemException {
    throw new InvalidWorkItemException("The queue handed out no work item " + workItem.getWorkId());
  }

  public void cancelWork(WorkItem workItem) throws InvalidWorkItemException {
    throw new InvalidWorkItemException("The queue handed out no work item " + workItem.getWorkId());
  }

  /**
   * The engine answers, so it is healthy.
   */
  public boolean isComponentHealthy(boolean logExceptions) {
    return true;
  }
}
