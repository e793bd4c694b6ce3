package com.torneno.kougar.services;

import com.appian.komodo.config.EngineId;
import com.torneno.kougar.driver.KougarConnection;

/**
 * How the engine client of one service reaches its engine: the connection, and what it tells the
 * engine about the caller (the username only, or also the user's uuid and groups).
 */
public class ServiceConnection {
  private final KougarConnection connection;
  private final boolean sendCredentials;
  private final boolean sendGroupMembership;

  /**
   * KougarServiceContext receives this object when it builds the credentials that go with each
   * call.
   */
  public ServiceConnection(KougarConnection connection, boolean sendCredentials, boolean sendGroupMembership) {
    this.connection = connection;
    this.sendCredentials = sendCredentials;
    this.sendGroupMembership = sendGroupMembership;
  }

  public KougarConnection getConnection() {
    return connection;
  }

  public EngineId getEngineId() {
    // Asks the connection each time, so the connection must not be null.
    return connection.getEngineId();
  }

  /**
   * @return whether the caller's full credentials go with each call, not only the username
   */
  public boolean isSendCredentials() {
    return sendCredentials;
  }

  /**
   * @return whether the caller's group memberships go with each call
   */
  public boolean isSendGroupMembership() {
    return sendGroupMembership;
  }
}
