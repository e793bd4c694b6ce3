package com.torneno.rdbms.common;

import com.torneno.common.persistence.GenericDao;
import com.torneno.common.search.SearchIndexSynchronizer;
import com.torneno.rdbms.hb.Work;
import com.torneno.security.auth.SecurityContextProvider;

/**
 * The access to one relational data source: its DAOs and its transactions. A transaction belongs
 * to the thread that begins it; the DAOs handed out by the manager work in the transaction of the
 * calling thread.
 */
public interface DataSourceManager {

  /**
   * A DAO of the given interface that acts for the caller that the provider gives.
   */
  <D extends GenericDao<?, ?>> D getDao(Class<D> daoInterface, SecurityContextProvider securityContextProvider);

  /**
   * Begins a transaction on the current thread, unless one is open already.
   *
   * @return whether this call began one (and so must end it)
   */
  boolean beginTransaction();

  /**
   * Commits the transaction of the current thread.
   */
  void commitTransaction();

  /**
   * Rolls back the transaction of the current thread, if one is open.
   */
  void rollbackTransaction();

  /**
   * The manager that runs the transactions of this data source.
   */
  DataSourceManager getTransactionManager();

  /**
   * Runs the work: its preparation outside a transaction, its main part in the transaction of the
   * current thread, or in a new one that is committed at the end (and rolled back on a failure).
   */
  void executeInTransaction(Work work);

  /**
   * The search index of this data source's entities, kept in step with them.
   */
  SearchIndexSynchronizer getSearchIndexSynchronizer();
}
