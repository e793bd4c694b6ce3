package com.torneno.common.config;

import com.torneno.common.config.persistence.Config;

/**
 * Provides methods to mutate configuration values.
 */
public interface ReadWriteConfiguration extends SetWhereConfiguration {

  /**
   * Set a config to its default
   * @param key the name of the config
   * @return the new config
   */
  public Config setToDefault(String key);

  /**
   * Delete a property
   * @param key the name of the config
   */
  public void deleteProperty(String key);

}
