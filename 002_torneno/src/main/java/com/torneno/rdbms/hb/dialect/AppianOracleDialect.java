package com.torneno.rdbms.hb.dialect;

import org.hibernate.dialect.Oracle10gDialect;

/**
 * The Oracle dialect of the data stores, and the limit Oracle puts on the length of SQL names.
 */
public class AppianOracleDialect extends Oracle10gDialect {

  /** The longest SQL name (table, column, constraint) that Oracle accepts. */
  public static final int MAX_SQL_NAME_LENGTH = 30;

  /**
   * @param configuredMaxLength the configured longest SQL name; 0 or less for none
   * @return the longest SQL name that can be used on every supported database: the configured
   *         one, but no longer than Oracle accepts
   */
  public static int getMaxUsableSqlNameLength(int configuredMaxLength) {
    // A configured value of 0 or less means no configured limit, so Oracle's 30 applies. Otherwise
    // the smaller value wins: 64 gives 30, and 20 gives 20.
    return configuredMaxLength <= 0 ? MAX_SQL_NAME_LENGTH : Math.min(configuredMaxLength, MAX_SQL_NAME_LENGTH);
  }
}
