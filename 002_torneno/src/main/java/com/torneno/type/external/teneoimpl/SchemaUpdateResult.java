/*
 * Holds the outcome of a schema update across several data store configurations: each failed
 * configuration with its message, and the set of configurations that succeeded. The constructor
 * rejects null collections with a NullPointerException, and both collections are stored and
 * returned as given, not copied.
 */
package com.torneno.type.external.teneoimpl;

import com.torneno.type.external.config.PersistedDataStoreConfig;

import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class SchemaUpdateResult {

  private final Map<PersistedDataStoreConfig, String> updateFailures;
  private final Set<PersistedDataStoreConfig> updateSuccesses;

  public SchemaUpdateResult(Map<PersistedDataStoreConfig, String> updateFailures, Set<PersistedDataStoreConfig> updateSuccesses) {
    this.updateFailures = Objects.requireNonNull(updateFailures);
    this.updateSuccesses = Objects.requireNonNull(updateSuccesses);
  }

  public Map<PersistedDataStoreConfig, String> getUpdateFailures() {
    return updateFailures;
  }

  public Set<PersistedDataStoreConfig> getUpdateSuccesses() {
    return updateSuccesses;
  }

  @Override
  public String toString() {
    return "SchemaUpdateResult{" + "updateFailures=" + updateFailures + ", updateSuccesses=" + updateSuccesses + '}';
  }
}
