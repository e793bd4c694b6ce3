package com.torneno.rdbms.hb;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.PessimisticLockException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.StaleStateException;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Restrictions;
import org.hibernate.engine.LoadQueryInfluencers;
import org.hibernate.engine.QueryParameters;
import org.hibernate.engine.SessionFactoryImplementor;
import org.hibernate.engine.SessionImplementor;
import org.hibernate.exception.LockAcquisitionException;
import org.hibernate.impl.CriteriaImpl;
import org.hibernate.loader.criteria.CriteriaLoader;
import org.hibernate.loader.criteria.CriteriaQueryTranslator;
import org.hibernate.persister.entity.OuterJoinLoadable;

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
    // A null or empty collection returns 0 without any statement.
    if (keys == null || keys.isEmpty()) {
      return 0;
    }
    List<Object> values = new ArrayList<Object>(keys);
    int updated = 0;
    // Same batch size as HibernateCriteriaBuilder. For example, 1500 keys run two statements (1000
    // and 500), and their row counts are summed.
    for (int from = 0; from < values.size(); from += HibernateCriteriaBuilder.IN_BATCH_SIZE) {
      List<Object> batch = values.subList(from, Math.min(values.size(), from + HibernateCriteriaBuilder.IN_BATCH_SIZE));
      // A native statement: entities already loaded in the session keep their old value of the
      // column.
      SQLQuery query = session.createSQLQuery(
          "update " + table + " set " + columnToNull + " = null where " + keyColumn + " in (:keys)");
      query.setParameterList("keys", batch);
      // Batches run one after another. If a later batch fails, the earlier ones stay applied
      // unless the caller's transaction is rolled back.
      updated += query.executeUpdate();
    }
    return updated;
  }

  /**
   * Whether a failure, or a failure that caused it, is a conflict over a lock: a lock that could
   * not be taken (a deadlock or a lock timeout), or an optimistic lock whose row had changed.
   */
  public static boolean isLockException(Throwable e) {
    // The walk stops at a cause equal to its own exception, for exceptions whose getCause returns
    // themselves.
    for (Throwable t = e; t != null; t = t.getCause() == t ? null : t.getCause()) {
      // StaleStateException covers a failed optimistic version check. The javax.persistence types
      // cover the same cases when thrown through JPA.
      if (t instanceof LockAcquisitionException || t instanceof PessimisticLockException
          || t instanceof StaleStateException || t instanceof javax.persistence.OptimisticLockException
          || t instanceof javax.persistence.PessimisticLockException || t instanceof javax.persistence.LockTimeoutException) {
        return true;
      }
    }
    return false;
  }

  /**
   * @return a restriction that the property is one of the values, in batches that the databases
   *         accept (an in list of at most {@link HibernateCriteriaBuilder#IN_BATCH_SIZE} values
   *         each)
   */
  public static Criterion createInConstraint(String propertyName, List<?> values) {
    // For example, 2300 values give a disjunction of three in lists: 1000, 1000 and 300.
    if (values.size() <= HibernateCriteriaBuilder.IN_BATCH_SIZE) {
      return Restrictions.in(propertyName, values);
    }
    Disjunction or = Restrictions.disjunction();
    for (int from = 0; from < values.size(); from += HibernateCriteriaBuilder.IN_BATCH_SIZE) {
      or.add(Restrictions.in(propertyName, values.subList(from, Math.min(values.size(), from + HibernateCriteriaBuilder.IN_BATCH_SIZE))));
    }
    return or;
  }

  /**
   * @return the entities whose identifier is one of the given ones, in no particular order
   */
  @SuppressWarnings("unchecked")
  public static <T> List<T> selectWithInConstraint(Session session, String entityName, String idPropertyName, List<Object> ids) {
    // An empty list returns at once, with no query.
    if (ids.isEmpty()) {
      return new ArrayList<T>();
    }
    // One query, unlike HibernateCriteriaBuilder: the database gets one statement with an or over
    // all the in lists.
    return session.createCriteria(entityName).add(createInConstraint(idPropertyName, ids)).list();
  }

  /**
   * @return the entities by their identifiers, in the order of the given identifiers; an
   *         identifier with no entity is left out
   */
  public static <T> LinkedHashMap<Object, T> buildOrderedMap(List<Object> ids, List<T> entities, Session session) {
    // If two entities share an identifier, the later one wins.
    Map<Object, T> byId = new HashMap<Object, T>();
    for (T entity : entities) {
      byId.put(session.getIdentifier(entity), entity);
    }
    LinkedHashMap<Object, T> ordered = new LinkedHashMap<Object, T>();
    // A repeated id keeps its first place: ids [3, 1, 3] give {3, 1}. Ids must equal the
    // identifiers by equals, so Integer 3 misses Long 3.
    for (Object id : ids) {
      T entity = byId.get(id);
      if (entity != null) {
        ordered.put(id, entity);
      }
    }
    return ordered;
  }

  /**
   * @return the SQL column of a property of the entity of the criteria (the root criteria or one
   *         of its subcriteria), with the alias it has in the SQL of the root criteria
   */
  public static String getColumnForProperty(String propertyName, Criteria criteria) {
    // The translator is built on the root, so the alias matches the one in the root criteria's
    // SQL.
    return translator(root(criteria)).getColumn(criteria, propertyName);
  }

  /**
   * @return the SQL that the criteria runs, with the values it binds
   */
  public static ParameterizedSqlQuery getSql(Criteria criteria) {
    CriteriaImpl root = root(criteria);
    SessionImplementor session = root.getSession();
    SessionFactoryImplementor factory = session.getFactory();
    // Only the first implementor of the root's name is used, even when the name has several.
    String entityName = factory.getImplementors(root.getEntityOrClassName())[0];
    OuterJoinLoadable persister = (OuterJoinLoadable) factory.getEntityPersister(entityName);
    // The loader is built only to read its SQL; no query runs.
    String sql = new SqlOfCriteria(persister, factory, root, entityName, session.getLoadQueryInfluencers()).sql();
    // The bound values come from a second translator of the same root.
    return new ParameterizedSqlQuery(sql, translator(root).getQueryParameters());
  }

  private static CriteriaImpl root(Criteria criteria) {
    Criteria c = criteria;
    // Climbs from a subcriteria to the root, whose session and entity the SQL is built from.
    while (c instanceof CriteriaImpl.Subcriteria) {
      c = ((CriteriaImpl.Subcriteria) c).getParent();
    }
    return (CriteriaImpl) c;
  }

  private static CriteriaQueryTranslator translator(CriteriaImpl root) {
    SessionFactoryImplementor factory = root.getSession().getFactory();
    String entityName = factory.getImplementors(root.getEntityOrClassName())[0];
    // The root SQL alias keeps column names the same as in the SQL the loader makes.
    return new CriteriaQueryTranslator(factory, root, entityName, CriteriaQueryTranslator.ROOT_SQL_ALIAS);
  }

  /**
   * The loader of a criteria, which makes its SQL.
   */
  private static final class SqlOfCriteria extends CriteriaLoader {
    SqlOfCriteria(OuterJoinLoadable persister, SessionFactoryImplementor factory, CriteriaImpl criteria, String rootEntityName,
        LoadQueryInfluencers loadQueryInfluencers) {
      super(persister, factory, criteria, rootEntityName, loadQueryInfluencers);
    }

    String sql() {
      return getSQLString();
    }
  }

  /**
   * An SQL query and the values it binds.
   */
  public static final class ParameterizedSqlQuery {
    private final String sql;
    private final QueryParameters params;

    public ParameterizedSqlQuery(String sql, QueryParameters params) {
      this.sql = sql;
      this.params = params;
    }

    public String getSql() {
      return sql;
    }

    public QueryParameters getParams() {
      return params;
    }

    @Override
    public String toString() {
      // Only the SQL, without the bound values.
      return sql;
    }
  }

  /**
   * @return a description of the criteria for the logs: its restrictions, orders and projection
   */
  public static String toString(Criteria criteria) {
    // Gives "null" for a null criteria instead of throwing.
    return String.valueOf(criteria);
  }
}
