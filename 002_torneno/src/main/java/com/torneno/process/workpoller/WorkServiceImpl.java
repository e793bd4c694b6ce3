package com.torneno.process.workpoller;

import com.appian.komodo.config.EngineId;
import com.torneno.kougar.services.KougarServiceFactory;
import com.torneno.services.ContextSensitiveService;
import com.torneno.suiteapi.common.ServiceLocator;

/**
 * Reaches the work queue of each engine through the engine client.
 */
public class WorkServiceImpl implements WorkServiceInterface {

  /**
   * @return the work queue of the engine
   */
  public static WorkService getService(EngineId engineId) throws ClassNotFoundException {
    // The engine name is the topology name followed directly by the shard; an unsharded engine
    // gets the topology name alone.
    String engine = engineId.getEngineName().getTopologyName() + (engineId.getShard().isPresent() ? engineId.getShard().get() : "");
    // The object from the factory is used both as a WorkService and as a ContextSensitiveService,
    // so it must implement both or a ClassCastException follows.
    WorkService service = (WorkService) KougarServiceFactory.getService(engine, WorkService.class.getName(), false, false);
    // the work queues are polled as the administrator
    ((ContextSensitiveService) service).setServiceContext(ServiceLocator.getAdministratorServiceContext());
    return service;
  }

  @Override
  public int availableWork(EngineId engineId, String accessKey) {
    try {
      return getService(engineId).availableWork(accessKey);
    } catch (ClassNotFoundException e) {
      // The interface method declares no checked exceptions, so the lookup failure is rethrown
      // unchecked.
      throw new IllegalStateException(e);
    }
  }
}
