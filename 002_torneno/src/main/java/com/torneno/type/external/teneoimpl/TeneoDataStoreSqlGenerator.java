package com.torneno.type.external.teneoimpl;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.rdbms.datasource.helper.DataSourceHelperException;
import com.torneno.rdbms.datasource.parser.SqlParserDialect;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.hibernate.dialect.MySQLDialect;
import org.hibernate.type.LiteralType;

/**
 * Class to generate SQL Insert, Drop Column, Rename Column and Foreign Key SQL statements as opposed to utilizing
 * Hibernate's APIs.
 */
public final class TeneoDataStoreSqlGenerator {

  private TeneoDataStoreSqlGenerator() {}

  /**
   * Generate a SQL script for a map of Column and Values. Assuming the first index of the list of maps contains the list of affected
   * columns.
   */
  public static String generateInsertStatements(
      SqlParserDialect sqlParser, List<Map<String, Value>> tableValues, TeneoDataStoreValidator.TableMapping table)
      throws AppianException, DataSourceHelperException {
    // Null or empty input produces null, not an empty script, so callers must check before
    // concatenating.
    if (tableValues == null || tableValues.isEmpty()) {
      return null;
    }

    // Column names come from the first row only; each row's values are taken in its own map
    // iteration order. So every row must have the same keys in the same order, or values end up
    // under the wrong columns.
    Set<String> columnNames = tableValues.get(0).keySet();
    List<List<String>> rowValuesList = new ArrayList<>();
    for (Map<String, Value> rowValueMap : tableValues) {
      List<String> rowValues = new ArrayList<>();
      for (Map.Entry<String, com.torneno.core.expr.portable.Value> entry : rowValueMap.entrySet()) {
        String valueAsString = getRowValueAsSqlString(table, entry);
        rowValues.add(valueAsString);
      }
      rowValuesList.add(rowValues);
    }
    String escapedName = sqlParser.escapeIdentifier(table.getTableName());
    // The 1 and 2 passed to the dialect script methods in this class are passed through as given;
    // the dialect decides what they mean.
    return sqlParser.getBulkColumnInsertScript(rowValuesList, 1, columnNames, escapedName)
        + sqlParser.getStatementDelimiter() + '\n';
  }

  /** Generate bulk drop column SQL statements. */
  public static String generateDropStatements(
      SqlParserDialect sqlParser,
      String tableName,
      List<String> alterTableStatements,
      List<String> columnsToDrop,
      List<String> constraintsToDrop) {
    String escapedName = sqlParser.escapeIdentifier(tableName);
    StringBuilder sqlScriptBuilder = new StringBuilder();
    // Constraints are dropped in a statement ahead of the column drop, so columns they reference
    // can then be removed.
    if (!CollectionUtils.isEmpty(constraintsToDrop)) {
      sqlScriptBuilder
          .append("    ")
          .append("alter table ")
          .append(escapedName)
          .append('\n')
          .append(sqlParser.getBulkConstraintDropScript(constraintsToDrop, 2))
          .append(sqlParser.getStatementDelimiter())
          .append('\n');
    }
    for (String statement : alterTableStatements) {
      sqlScriptBuilder.append("    ").append(statement).append('\n');
    }
    // This drop statement is emitted even when columnsToDrop is empty; the dialect decides what an
    // empty list yields.
    sqlScriptBuilder
        .append("    ")
        .append("alter table ")
        .append(escapedName)
        .append('\n')
        .append(sqlParser.getBulkColumnDropScript(columnsToDrop, 2))
        .append(sqlParser.getStatementDelimiter())
        .append('\n');
    return sqlScriptBuilder.toString();
  }

  /**
   * Generate a SQL script for renaming columns.
   */
  public static String generateRenameStatements(
      SqlParserDialect sqlParser, String tableName, List<Map<String, String>> columnsToRename)
      throws DataSourceHelperException {
    StringBuilder stringBuilder = new StringBuilder();
    // Unlike the other generators, the table name goes to the dialect unescaped, and no trailing
    // newline follows the delimiter.
    stringBuilder.append(sqlParser.getBulkColumnRenameScript(columnsToRename, 2, tableName)).append(sqlParser.getStatementDelimiter());
    return stringBuilder.toString();
  }

  /**
   * Generate a SQL script for creating foreign key constraints on an existing table.
   */
  public static String generateFkConstraintStatements(
      SqlParserDialect sqlParser,
      String baseTableName,
      List<Map<String, String>> columnsToConstraint,
      Set<String> existingConstraintNames,
      int maxSqlNameLength)
      throws DataSourceHelperException {
    String escapedName = sqlParser.escapeIdentifier(baseTableName);
    StringBuilder stringBuilder = new StringBuilder();
    // existingConstraintNames and maxSqlNameLength go to the dialect, which uses them in naming
    // the new constraints.
    stringBuilder.append("    ").append("alter table ").append(escapedName).append('\n');
    stringBuilder
        .append(
            sqlParser.getBulkColumnFkConstraintScript(
                columnsToConstraint, existingConstraintNames, 2, maxSqlNameLength))
        .append(sqlParser.getStatementDelimiter());
    return stringBuilder.toString();
  }

  private static String getRowValueAsSqlString(
      TeneoDataStoreValidator.TableMapping table, Map.Entry<String, com.torneno.core.expr.portable.Value> entry)
      throws AppianException {
    try {
      LiteralType literalType =
          AppianToHibernateTypeResolver.resolveAppianType(entry.getValue().getType().getQNameAsString());
      com.torneno.core.expr.portable.Value value;
      // String values have their single quotes doubled (and, for MySQL, their backslashes doubled)
      // before the literal type turns them into a quoted SQL literal, so a quote in the data cannot
      // end the literal early.
      if (entry.getValue().getType() == Type.STRING) {
        String escapedString = StringEscapeUtils.escapeSql(entry.getValue().toString());
        if (table.getDialect() instanceof MySQLDialect) {
          escapedString = escapedString.replace("\\", "\\\\");
        }
        value = Type.STRING.valueOf(escapedString);
      } else {
        value = entry.getValue();
      }
      Object val = AppianToHibernateTypeResolver.transform(literalType, value);
      return literalType.objectToSQLString(val, table.getDialect());
    } catch (Exception e) {
      throw new AppianException(ErrorCode.DATA_STORE_CONFIGS_CANNOT_GENERATE_DDL, e);
    }
  }
}
