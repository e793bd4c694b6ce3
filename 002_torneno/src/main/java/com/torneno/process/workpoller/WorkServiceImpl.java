package com.torneno.process.workpoller;

import com.appian.komodo.config.EngineId;
import com.torneno.kougar.services.KougarServiceFactory;

/**
 * Reaches the work queue of each engine through the engine client.
 */
public class WorkServiceImpl implements WorkServiceInterface {

  /**
   * @return the work queue of the engine
   */
  public static WorkService getService(EngineId engineId) throws ClassNotFoundException {
    String engine = engineId.getEngineName().getTopologyName() + (engineId.getShard().isPresent() ? engineId.getShard().get() : "");
    return (WorkService) KougarServiceFactory.getService(engine, WorkService.class.getName(), false, false);
  }

  @Override
  public int availableWork(EngineId engineId, String accessKey) {
    try {
      return getService(engineId).availableWork(accessKey);
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }
}
