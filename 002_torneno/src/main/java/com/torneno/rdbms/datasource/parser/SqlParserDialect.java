package com.torneno.rdbms.datasource.parser;

import com.torneno.rdbms.datasource.helper.DataSourceHelperException;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Writes the SQL statements of one database type: quoting, statement delimiter and the bulk
 * insert, drop, rename and foreign key scripts. The int arguments are the indentation levels of
 * the lines written.
 */
public interface SqlParserDialect {

  /**
   * Quotes a table or column name in this database's way before it enters a script.
   */
  String escapeIdentifier(String identifier);

  /**
   * Ends each statement of the scripts.
   */
  String getStatementDelimiter();

  /**
   * @param rows the values of each row, already written as SQL literals, in the columns' order
   */
  String getBulkColumnInsertScript(List<List<String>> rows, int indent, Set<String> columnNames,
      String escapedTableName) throws DataSourceHelperException;

  String getBulkConstraintDropScript(List<String> constraintNames, int indent);

  String getBulkColumnDropScript(List<String> columnNames, int indent);

  String getBulkColumnRenameScript(List<Map<String, String>> columnsToRename, int indent, String tableName)
      throws DataSourceHelperException;

  String getBulkColumnFkConstraintScript(List<Map<String, String>> columnsToConstraint,
      Set<String> existingConstraintNames, int indent, int maxSqlNameLength) throws DataSourceHelperException;
}
