package com.torneno.process.workpoller;

import com.appian.komodo.config.EngineId;

/**
 * Polls the work queue of one engine, and tags the items it takes with the engine.
 */
public class WorkPoller {
  private final EngineId engineId;
  /**
   * The access key goes with every queue call and names the caller to the queue.
   */
  private final String accessKey;

  public WorkPoller(EngineId engineId, String accessKey) {
    this.engineId = engineId;
    this.accessKey = accessKey;
  }

  public EngineId getEngineId() {
    return engineId;
  }

  /**
   * Takes up to count items off the engine's queue.
   */
  public InitWork acceptWorkBulkInit(int count) throws ClassNotFoundException {
    InitWork initWork = WorkServiceImpl.getService(engineId).acceptWorkBulkInit(accessKey, count);
    // Either the result or its item array may be null, and then there is nothing to tag.
    if (initWork != null && initWork.getWorkItems() != null) {
      for (WorkItem item : initWork.getWorkItems()) {
        // The engine must be set here, because the transient field does not come across with the
        // item.
        item.setEngineId(engineId);
      }
    }
    return initWork;
  }

  /**
   * @return the number of items waiting in the engine's queue
   */
  public int availableWork() throws ClassNotFoundException {
    // Only a count comes back, so nothing needs tagging.
    return WorkServiceImpl.getService(engineId).availableWork(accessKey);
  }
}
