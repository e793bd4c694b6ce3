package com.torneno.services;

/**
 * A service that is given the ServiceContext it was acquired with, once per acquisition.
 */
public interface ContextSensitiveService {

  /**
   * Called on each acquisition, so the service holds the context of its latest one.
   */
  void setServiceContext(ServiceContext sc);
}
