package com.torneno.services;

/**
 * A service that holds a connection and is handed back to its pool when the caller is done.
 */
public interface ReleasableService {

  /**
   * Hands the service's connection back; the service is not to be used afterwards.
   */
  void release();
}
