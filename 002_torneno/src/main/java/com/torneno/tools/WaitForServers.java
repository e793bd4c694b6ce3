package com.torneno.tools;

import com.torneno.naming.ServiceConnections;
import com.torneno.suiteapi.common.ServiceLocator;

/**
 * Waits for the engine servers: blocks until every engine (and every shard of the sharded
 * engines) that the engine settings name answers.
 */
public class WaitForServers {

  public void await() {
    ServiceConnections connections = ServiceLocator.getPrimary();
    // The manager's full list of connections is passed, so no engine or shard is left out of the
    // wait.
    connections.waitFor(connections.getConnectionManager().getConnections());
  }
}
