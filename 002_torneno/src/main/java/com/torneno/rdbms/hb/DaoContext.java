package com.torneno.rdbms.hb;

import com.torneno.common.persistence.GenericDao;
import com.torneno.security.auth.SecurityContextProvider;

/**
 * What a DAO works with: the session of the current thread, the caller it acts for, and the
 * manager that makes the other DAOs it needs (they share this context).
 */
public class DaoContext {
  private final DataSourceManagerHbImpl dataSourceManager;
  private final HbSessionProvider sessionProvider;
  private final SecurityContextProvider securityContextProvider;

  public DaoContext(DataSourceManagerHbImpl dataSourceManager, HbSessionProvider sessionProvider,
      SecurityContextProvider securityContextProvider) {
    this.dataSourceManager = dataSourceManager;
    this.sessionProvider = sessionProvider;
    this.securityContextProvider = securityContextProvider;
  }

  public HbSessionProvider getSessionProvider() {
    return sessionProvider;
  }

  public SecurityContextProvider getSecurityContextProvider() {
    return securityContextProvider;
  }

  public DataSourceManagerHbImpl getDataSourceManager() {
    return dataSourceManager;
  }

  /**
   * A DAO of the given interface that works in this context.
   */
  public <D extends GenericDao<?, ?>> D getDao(Class<D> daoInterface) {
    // The new DAO gets this same context, so it uses the same session provider and acts for the
    // same caller.
    return dataSourceManager.newDao(daoInterface, this);
  }
}
