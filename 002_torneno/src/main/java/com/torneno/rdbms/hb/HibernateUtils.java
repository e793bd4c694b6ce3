package com.torneno.rdbms.hb;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

/**
 * Helpers for work with Hibernate that the criteria API does not cover.
 */
public final class HibernateUtils {

  private HibernateUtils() {
  }

  /**
   * Sets a column to null in the rows of a table whose key column holds one of the given values:
   * {@code update table set column = null where keyColumn in (...)}, in batches. The table and
   * column names are the caller's own names, never user input; the values are bound as
   * parameters.
   *
   * @return the number of rows changed
   */
  public static int sqlBatchUpdateToNull(Session session, String table, String columnToNull, String keyColumn,
      Collection<?> keys) {
    if (keys == null || keys.isEmpty()) {
      return 0;
    }
    List<Object> values = new ArrayList<Object>(keys);
    int updated = 0;
    for (int from = 0; from < values.size(); from += HibernateCriteriaBuilder.IN_BATCH_SIZE) {
      List<Object> batch = values.subList(from, Math.min(values.size(), from + HibernateCriteriaBuilder.IN_BATCH_SIZE));
      SQLQuery query = session.createSQLQuery(
          "update " + table + " set " + columnToNull + " = null where " + keyColumn + " in (:keys)");
      query.setParameterList("keys", batch);
      updated += query.executeUpdate();
    }
    return updated;
  }
}
