package com.torneno.kougar.driver;

import com.appian.komodo.config.EngineId;

/**
 * The connection to one engine. The engines of this program are served in process by the engine
 * stand-in, so a connection is available as soon as it exists.
 */
public class KougarConnection {
  private final EngineId engineId;

  public KougarConnection(EngineId engineId) {
    this.engineId = engineId;
  }

  public EngineId getEngineId() {
    return engineId;
  }

  /**
   * @return whether the primary engine server of this connection answers
   */
  public boolean isPrimaryAvailable() {
    return true;
  }

  @Override
  public String toString() {
    return engineId.getExternalId();
  }
}
