/*
 * Declares schema operations on tables, their columns and named variables: listing, existence
 * checks, defining, renaming, copying, cloning and dropping, plus lookup of SchemaType
 * descriptions by type name or by table and column. Because it extends ContextSensitiveService,
 * Locator's getService sets a ServiceContext on it before returning it and fails if none is
 * available.
 */
package com.torneno.common.service;

import com.torneno.services.ContextSensitiveService;

public interface SDLService extends ContextSensitiveService
{

  String[] getAllTypes();

  String[] getTables();

  String getRoot(String table);

  void renameTable(String oldName, String newName);

  void copyTable(String oldName, String newName);

  void cloneTable(String oldName, String newName);

  boolean existsTable(String table);

  boolean existsTableMetadata(String table);

  void dropTable(String table);

  boolean existsColumn(String table, String column);

  /**
   * Options are varargs, so a column can be defined with none.
   */
  void defineColumn(String table, String column, String... options);

  void dropColumn(String table, String column);

  void renameColumn(String table, String oldName, String newName);

  void copyColumn(String table, String oldName, String tonewName, String newName);

  String[] getColumns(String table);

  boolean existsVariable(String variableName);

  void defineVariable(String variableName, String... init);

  void dropVariable(String name);

  void renameVariable(String oldName, String newName);

  void copyVariable(String oldName, String newName);

  SchemaType getSchemaType(String typeQName);

  /**
   * Resolves the type through a table's column rather than a qualified type name as in
   * getSchemaType.
   */
  SchemaType getColumnSchemaType(String tableName, String columnName);

}
