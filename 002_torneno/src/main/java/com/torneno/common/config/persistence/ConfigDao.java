package com.torneno.common.config.persistence;

import com.torneno.common.persistence.GenericDao;

import java.util.Set;

/**
 * CRUD operations for Config persistence
 *
 */
public interface ConfigDao extends GenericDao<Config, String> {
  
  /**
   * Returns the primary keys, which are the namespace-qualified property keys.
   */
  Set<String> getAllIds();
  
  /**
   * Update the given key whose value matches the whereValue pattern
   * 
   * @param update key and value to update
   * @param whereValue only update the config if the key's value is LIKE this
   * @return true if successfully updated
   */
  public boolean updateWhere(Config update, String whereValue);
}
