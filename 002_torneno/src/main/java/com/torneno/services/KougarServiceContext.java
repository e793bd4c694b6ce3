package com.torneno.services;

import com.appian.komodo.api.EngineCredentials;
import com.torneno.kougar.services.ServiceConnection;

/**
 * A service context that can give the credentials sent to the engines on a connection.
 */
public interface KougarServiceContext extends ServiceContext {

  /**
   * The credentials depend on the connection they are sent on.
   */
  EngineCredentials getEngineCredentials(ServiceConnection svcConn);
}
