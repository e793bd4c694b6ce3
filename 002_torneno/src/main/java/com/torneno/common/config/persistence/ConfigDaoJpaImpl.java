/*
 * Hibernate-backed store for Config entities keyed by String. It adds two things to the inherited
 * generic CRUD: it records the acting user and the current time on writes made through
 * createOrUpdate and updateWhere. updateWhere runs one bulk HQL update instead of loading the
 * entity first.
 */
package com.torneno.common.config.persistence;

import com.torneno.rdbms.hb.DaoContext;
import com.torneno.rdbms.hb.GenericDaoHbImpl;

import java.sql.Timestamp;
import java.util.Set;

import org.hibernate.Query;
import org.hibernate.Session;

/**
 * JPA implementation of ConfigDao.
 * 
 *
 */
public class ConfigDaoJpaImpl extends GenericDaoHbImpl<Config, String> implements ConfigDao {

  public ConfigDaoJpaImpl(DaoContext daoContext) {
    super(daoContext);
  }
  

  @Override
  public Set<String> getAllIds() {
    return super.getAllIds();
  }


  /*
   * Records the current user and time before saving.
   */
  @Override
  public Config createOrUpdate(Config cfg) {
    // The stamps are set before delegating, so the saved row always carries the caller's user and
    // the current time. Any stamps the caller set on cfg are overwritten.
    cfg.setUpdatedBy(getSecurityContext().getUserRef());
    cfg.setUpdatedTs(new Timestamp(System.currentTimeMillis()));
    return super.createOrUpdate(cfg);
  }


  /*
   * @see com.torneno.common.config.persistence.ConfigDao#updateWhere(com.torneno.common.config.persistence.Config, java.lang.String)
   */
  @Override
  public boolean updateWhere(Config update, String where) {
    // The key is both assigned and matched, so only the value and the stamps change. whereValue is
    // a LIKE pattern: 'abc%' matches a stored 'abcdef' but not 'xabc'.
    StringBuilder hqlSb = new StringBuilder("update Config set ")
          .append("prop_key = :updateKey, ")
          .append("prop_value = :updateValue, ")
          .append("updated_by = :updatedBy, ")
          .append("updated_ts = :updatedTs ")
          .append("where ")
          .append("prop_key = :whereKey and ")
          .append("prop_value LIKE :whereValue");
    Session s = getSession();
    Query query = s.createQuery(hqlSb.toString());
    query.setParameter("updateKey", update.getKey());
    query.setParameter("updateValue", update.getValue());
    query.setParameter("updatedBy", getSecurityContext().getUserRef().getId());
    query.setParameter("updatedTs", System.currentTimeMillis());
    query.setParameter("whereKey", update.getKey());
    query.setParameter("whereValue", where);
    // A bulk HQL update bypasses the session, so a Config already loaded in this session keeps its
    // old value.
    int numModified = query.executeUpdate();
    return numModified > 0;
  }


}
