/*
 * Keeps generated DDL text keyed by SQL action type, alongside a list of table mappings built from
 * Hibernate tables. The constructor stores the input DDL as the CREATE statement. Callers may add
 * or replace other statement kinds before asking for the combined text. That text joins the stored
 * statements in a chosen order.
 */
package com.torneno.type.external.teneoimpl;

import com.google.common.collect.ImmutableList;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.dialect.Dialect;
import org.hibernate.engine.Mapping;
import org.hibernate.mapping.Table;

public final class DdlStringAndTableMappings {
  /**
   * Default order used by getDdlString(); a type with no stored statement is skipped.
   */
  public static final List<SqlActionType> SQL_STATEMENT_ORDERING_FOR_CDM = ImmutableList
      .of(SqlActionType.TRUNCATION_COMMENT, SqlActionType.DELETE, SqlActionType.RENAME,
          SqlActionType.CREATE, SqlActionType.INSERT, SqlActionType.FK_CONSTRAINT);

  private final Map<SqlActionType, String> sqlStatements = new HashMap<>();
  private final ImmutableList<TeneoDataStoreValidator.TableMapping> tableMappings;

  public DdlStringAndTableMappings(String inputDdlString, Iterator<Table> tables, Dialect dialect, Mapping mapping) {
    final String CREATE_SEQUENCE = "create sequence";
    //cleaning up formatting by adding spacing before sequence statements
    String inputDdlWithSequenceSpacingString = inputDdlString.
        replace(CREATE_SEQUENCE, "    " + CREATE_SEQUENCE);
    // The input DDL fills the CREATE slot, so a later addSqlStatement with CREATE replaces it.
    sqlStatements.put(SqlActionType.CREATE, inputDdlWithSequenceSpacingString);

    ImmutableList.Builder<TeneoDataStoreValidator.TableMapping> tableMappingBuilder = ImmutableList
        .builder();
    // A null table iterator yields an empty mapping list rather than failing.
    if (tables != null) {
      while (tables.hasNext()) {
        tableMappingBuilder.add(new TeneoDataStoreValidator.TableMapping(tables.next(), dialect, mapping));
      }
    }
    tableMappings = tableMappingBuilder.build();
  }

  public String getDdlString() {
    return getOrderedDdlString(SQL_STATEMENT_ORDERING_FOR_CDM);
  }

  public String getDdlString(SqlActionType actionType) {
    // Yields that one statement alone, or an empty string if none is stored.
    return getOrderedDdlString(Collections.singletonList(actionType));
  }

  public String addSqlStatement(SqlActionType type, String sqlStatement) {
    // Returns the statement this replaces, or null if there was none; storing null makes the type
    // skipped when joining.
    return sqlStatements.put(type, sqlStatement);
  }

  public String getOrderedDdlString(List<SqlActionType> ordering) {
    StringBuilder ddlString = new StringBuilder();
    // Newlines go only between emitted statements, so with CREATE and INSERT stored the default
    // result is "create...\ninsert..." with no leading or trailing newline.
    boolean addNewLine = false;
    for (SqlActionType actionType : ordering) {
      if (sqlStatements.get(actionType) != null) {
        if (addNewLine) {
          ddlString.append('\n');
        } else {
          addNewLine = true;
        }
        ddlString.append(sqlStatements.get(actionType));
      }
    }
    return ddlString.toString();
  }

  public ImmutableList<TeneoDataStoreValidator.TableMapping> getTableMappings() {
    return tableMappings;
  }
}
