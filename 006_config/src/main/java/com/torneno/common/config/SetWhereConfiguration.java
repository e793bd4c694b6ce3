package com.torneno.common.config;

import org.apache.commons.configuration.Configuration;

/**
 * <p>A Configuration that can set a property value subject to a "where" condition.
 * </p> 
 */
public interface SetWhereConfiguration extends Configuration {
  /**
   * Sets key to value only when the where condition holds; returns whether the value was set.
   */
  public boolean setPropertyWhere(String key, Object value, Object where);
}
