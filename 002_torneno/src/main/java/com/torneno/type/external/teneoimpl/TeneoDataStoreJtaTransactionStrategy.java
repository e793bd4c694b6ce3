/*
 * Wraps the JDBC strategy in a JTA transaction from the given TransactionManager. If no JTA
 * transaction is associated with the thread, one is begun before runInJdbcTransaction and
 * committed after it returns, or rolled back if anything throws. An existing JTA transaction is
 * joined and left to its owner. Commit failures surface as DataSourceConnectionException; rollback
 * failures are only logged.
 */
package com.torneno.type.external.teneoimpl;

import com.torneno.rdbms.common.DataSourceConnectionException;

import java.util.concurrent.Callable;

import javax.transaction.NotSupportedException;
import javax.transaction.SystemException;
import javax.transaction.TransactionManager;

import org.apache.log4j.Logger;

public class TeneoDataStoreJtaTransactionStrategy {

  private static final Logger LOG = Logger.getLogger(TeneoDataStoreJdbcTransactionStrategy.class);
  private String dataSourceKey;
  private TeneoDataStoreJdbcTransactionStrategy jdbcStrategy;
  private TransactionManager transactionManager;

  public TeneoDataStoreJtaTransactionStrategy(
      String dataSourceKey, 
      TeneoDataStoreJdbcTransactionStrategy jdbcStrategy, 
      TransactionManager transactionManager) {
    this.dataSourceKey = dataSourceKey;
    this.jdbcStrategy = jdbcStrategy;
    this.transactionManager = transactionManager;
  }

  <V> V runInJtaTransaction(Callable<V> fn) throws Exception {
    // Records ownership so that only a JTA transaction begun here is committed or rolled back.
    boolean localTxStarted = false;
    try {
      if (!jtaTransactionExists()) {
        beginJtaTransaction();
        localTxStarted = true;
      }

      logDebug("Invoking JDBC transaction inside of JTA transaction");
      V returnObj = jdbcStrategy.runInJdbcTransaction(fn);

      if (localTxStarted) {
        // If commit throws, its DataSourceConnectionException reaches the catch below, which rolls
        // back before rethrowing.
        commitJtaTransaction();
      }

      return returnObj;
    } catch (Throwable t) {
      if (localTxStarted) {
        rollbackJtaTransaction();
      }
      throw t;
    }
  }

  private boolean jtaTransactionExists() {
    try {
      // Any exception while querying is treated as no transaction, which leads to beginning a new
      // one.
      return transactionManager.getTransaction() != null;
    } catch (Exception e) {
      return false;
    }
  }

  private void beginJtaTransaction() throws SystemException, NotSupportedException {
    transactionManager.begin();
  }

  private void commitJtaTransaction() {
    try {
      logDebug("Committing JTA transaction");
      transactionManager.commit();
    } catch (Exception e) {
      throw new DataSourceConnectionException(dataSourceKey, e);
    }
  }

  private void rollbackJtaTransaction() {
    try {
      logDebug("Rolling back JTA transaction");
      transactionManager.rollback();
    } catch (Exception e) {
      // Swallowed so the throwable rethrown in runInJtaTransaction stays the one the caller sees.
      logError(e, "Failed to rollback JTA transaction");
    }
  }
  
  private void logDebug(String message) {
    LOG.debug("Thread ID:" + Thread.currentThread().getId() + " " + message);
  }

  private void logError(Exception e, String message) {
    LOG.error("Thread ID:" + Thread.currentThread().getId() + " " + message, e);
  }
}
