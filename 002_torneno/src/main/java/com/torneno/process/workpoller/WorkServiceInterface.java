package com.torneno.process.workpoller;

import com.appian.komodo.config.EngineId;

/**
 * The work queues of the engines, by engine.
 */
public interface WorkServiceInterface {

  /**
   * @return the number of items waiting in the work queue of the engine
   */
  int availableWork(EngineId engineId, String accessKey);
}
