package com.torneno.common.config.persistence;

import java.util.Map;
import java.util.Set;

/**
 * A service for retrieving/updating properties from persistent storage in {@link Config} entities.
 * 
 */
public interface ConfigService {

  /**
   * @param namespaceQualifiedKeys keys to look up
   * @return configs by key (for those that have an entry in the database)
   */
  Map<String, Config> getConfigsForProperties(Set<String> namespaceQualifiedKeys);

  /**
   * @return All configs the database
   */
  Map<String, Config> getConfigsForAllProperties();

  Config get(String namespaceQualifiedKey);

  /**
   * @return count number of configs in the table
   */
  long count();

  /**
   * Set the property to its default.
   * 
   * @param namespaceQualifiedKey
   * @return the updated config
   */
  Config setToDefault(String namespaceQualifiedKey);

  /**
   * Gets all ids in the Config table.
   * 
   * @return namespace-qualified keys
   */
  Set<String> getAllIds();

  /**
   * Create or update in database
   * 
   * @param cfg config to create or update
   * @return created or updated config
   */
  Config createOrUpdate(Config cfg);

  /**
   * Delete property config from database.
   * 
   * @param namespaceQualifiedKey
   */
  void delete(String namespaceQualifiedKey);

  /**
   * Update the given key whose value matches whereValueLike value
   * 
   * @param propForKey key and value to update
   * @param whereValueLike only update config if the key's value is LIKE this
   * @return true if successfully updated
   */
  boolean updateWhere(Config propForKey, String whereValueLike);

}
