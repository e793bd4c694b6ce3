package com.appian.komodo.api;

/**
 * Who an engine call is made for.
 */
public interface EngineCredentials {

  /**
   * @return the username that the engine checks the call against
   */
  String getIdentity();
}
