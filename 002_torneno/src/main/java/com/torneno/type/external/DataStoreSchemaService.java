/*
 * Declares schema operations for data stores identified by numeric ids. These validate the schemas
 * of saved configs, or of unsaved configs read from a stream or passed as sets. They also update
 * schemas, produce update DDL text, and check whether an entity qualified name id affects any data
 * store.
 */
package com.torneno.type.external;

import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.type.external.config.PersistedDataStoreConfig;
import com.torneno.type.external.teneoimpl.SchemaUpdateResult;

import java.io.IOException;
import java.io.InputStream;
import java.util.Set;

public interface DataStoreSchemaService {
  /**
   * Reading the config stream can fail, hence IOException; the id-based variants declare no
   * checked exception.
   */
  SchemaValidationResult validateDataStoreSchemasPreSave(InputStream persistedDataStoreConfigsWithPropertiesStream) throws IOException;

  SchemaValidationResult validateDataStoreSchemas(Set<Long> dataStoreIds);

  SchemaValidationResult validateDataStoreSchemasPreSave(Set<Long> allPersistedDataStoreConfigIds,
                       Set<PersistedDataStoreConfig> publishedConfigs);
  
  SchemaValidationResult validateDataStoreSchemas(Set<Long> allPersistedDataStoreConfigIds, Set<String> publishedEntityQualifiedNames);

  SchemaUpdateResult updateDataStoreSchemasIfEnabled(Set<Long> dataStoreIds) throws AppianException;

  SchemaUpdateResult updatePersistedDataStoreSchemas(
          Set<PersistedDataStoreConfig> persistedDataStoreConfigsWithProperties) throws AppianException;

  String getUpdateDdlPreSave(Long dataStoreId, InputStream persistedDataStoreConfigsWithPropertiesStream);

  String getUpdateDdl(Long dataStoreId);

  boolean hasImpactedDataStores(Long entityQualifiedNameId);
}
