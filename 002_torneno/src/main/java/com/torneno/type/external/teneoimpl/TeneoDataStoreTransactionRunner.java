/*
 * Public entry point that builds and owns a TeneoDataStoreJdbcTransactionStrategy from the config,
 * data store and key, and runs callables in a JDBC transaction through it. runInTransaction goes
 * through chooseTransactionTypeAndRun, which always uses the JDBC strategy. The begin, commit and
 * rollback methods forward directly to the strategy and keep its rule that only a transaction
 * started here is finished here.
 */
package com.torneno.type.external.teneoimpl;

import com.appian.logging.AppianLogger;
import com.torneno.type.external.config.DataStoreConfig;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.MoreObjects;

import java.util.Optional;
import java.util.concurrent.Callable;

import org.eclipse.emf.teneo.hibernate.HbSessionDataStore;
import org.hibernate.Transaction;

public class TeneoDataStoreTransactionRunner<T extends DataStoreConfig> {

  private static final AppianLogger LOG = AppianLogger.getLogger(TeneoDataStoreTransactionRunner.class);

  private final HbSessionDataStore hbSessionDataStore;
  private final TeneoDataStoreJdbcTransactionStrategy jdbcStrategy;

  public TeneoDataStoreTransactionRunner(T dataStoreConfig, HbSessionDataStore hbSessionDataStore, String dataSourceKey) {
    this.hbSessionDataStore = hbSessionDataStore;
    this.jdbcStrategy = new TeneoDataStoreJdbcTransactionStrategy(dataSourceKey, dataStoreConfig, hbSessionDataStore);
  }

  @Override
  public String toString() {
    // Only the data store is shown, under the key "hbds".
    return MoreObjects.toStringHelper(this)
        .add("hbds", hbSessionDataStore)
        .toString();
  }

  /**
   * Static so they can be used without an instance; each message is prefixed with the thread id.
   */
  static void logDebug(String message) {
    LOG.debug("Thread ID:" + Thread.currentThread().getId() + " " + message);
  }

  static void logError(Exception e, String message) {
    LOG.error(e, "Thread ID:" + Thread.currentThread().getId() + " " + message);
  }

  public <V> V runInTransaction(Callable<V> fn) throws Exception {
    return chooseTransactionTypeAndRun(fn);
  }

  private <V> V chooseTransactionTypeAndRun(Callable<V> fn) throws Exception {
    logDebug("running as JDBC transaction");
    // If a transaction is already active on the current session, fn joins it and the outer owner
    // commits.
    return jdbcStrategy.runInJdbcTransaction(fn);
  }

  @VisibleForTesting
  Optional<Transaction> beginTransaction() {
    // An empty result means a transaction was already active, and the caller must not commit or
    // roll it back.
    return jdbcStrategy.beginTransaction();
  }

  @VisibleForTesting
  void commitTransaction() {
    jdbcStrategy.commitTransaction();
  }

  @VisibleForTesting
  void rollbackTransaction(Transaction transaction) {
    jdbcStrategy.rollbackTransaction(transaction);
  }
}
