package com.torneno.naming;

import com.appian.komodo.api.ShardedProcessObjectType;
import com.appian.komodo.config.EngineName;
import com.torneno.suiteapi.common.ServiceLocator;

/**
 * Finds the services of the shards of a sharded engine: the service of shard n is named by the
 * locator's base name followed by n (e.g. "extended-process-execution-service-0").
 */
public class MultipleLocator {
  private final String serviceNameBase;
  private final EngineName engineName;

  protected MultipleLocator(String serviceNameBase, EngineName engineName) {
    this.serviceNameBase = serviceNameBase;
    this.engineName = engineName;
  }

  /**
   * The objects are spread over the shards of the process execution engine by their ids, one after
   * the other; the analytics engine has the same shards.
   *
   * @return the shard that holds the object
   */
  public static int getServerId(ShardedProcessObjectType objectType, Long objectId) {
    // Always counts the shards of the execution engine, whatever the object type.
    int shards = ServiceLocator.getPrimary().getConnectionManager().getEngineIdsByEngineName(EngineName.EXECUTION).size();
    // floorMod keeps the result in 0..shards-1, even for negative ids. With 3 shards, id 7 goes to
    // 1 and id -1 goes to 2. With 0 or 1 shards the id is never read.
    return shards <= 1 ? 0 : (int) Math.floorMod(objectId, (long) shards);
  }

  /**
   * @return the number of shards of the engine
   */
  public int getNumServers() {
    // Counts the engine given to the constructor, read again on each call.
    return ServiceLocator.getPrimary().getConnectionManager().getEngineIdsByEngineName(engineName).size();
  }

  /**
   * @return the service of the shard, for the administrator
   */
  protected Object getService(int server) {
    // The shard number is appended without a separator: base "x-" and server 2 give "x-2".
    return ServiceLocator.getService(ServiceLocator.getAdministratorServiceContext(), serviceNameBase + server);
  }
}
