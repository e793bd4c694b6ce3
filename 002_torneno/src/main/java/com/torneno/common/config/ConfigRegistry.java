package com.torneno.common.config;

import com.torneno.suiteapi.common.exceptions.AppianException;

/**
 * Used to register and unregister configurations or items.
 */
public interface ConfigRegistry<T> {

  /**
   * Registers a given configuration or class.
   */
  public void register(T config) throws AppianException;

  /**
   * Removes a given configuration or class.
   */
  public void unregister(T config) throws AppianException;

}
