/*
 * Describes a data store configuration: a name, description, data source key, schema type and
 * runtime schema handling option, plus a flag for adapting explicit SQL names, all readable and
 * settable. It also exposes its entities as a list, the set of their datatype ids, and lookups by
 * datatype id, by name or by id.
 */
package com.torneno.type.external.config;

import com.torneno.rdbms.common.schema.SchemaHandlingOption;
import com.torneno.rdbms.common.schema.SchemaType;

import java.util.List;
import java.util.Set;

public interface DataStoreConfig {
  String getName();

  void setName(String name);

  String getNameForLog();

  String getDescription();

  void setDescription(String description);

  String getDataSourceKey();

  void setDataSourceKey(String dataSource);

  SchemaType getSchemaType();

  void setSchemaType(SchemaType schemaType);

  SchemaHandlingOption getRuntimeSchemaHandling();

  void setRuntimeSchemaHandling(SchemaHandlingOption runtimeSchemaHandling);

  boolean isAdaptingExplicitSqlNames();

  void setAdaptingExplicitSqlNames(boolean adaptingExplicitSqlNames);

  List<? extends Entity> getEntities();

  Set<Long> getEntitiesDatatypeIds();

  List<? extends Entity> findEntitiesByDatatypeId(Long datatypeId);

  Entity findEntityByName(String name);

  Entity getEntityById(String id);
}
