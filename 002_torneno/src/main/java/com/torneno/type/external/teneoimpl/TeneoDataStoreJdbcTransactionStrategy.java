/*
 * Runs a Callable inside a Hibernate transaction on the current session of the given
 * HbSessionDataStore, beginning one only when none is active. runInJdbcTransaction calls
 * beginTransaction, whose Optional tells whether this call opened the transaction. Only then does
 * it commit after success, or roll back and close the session after a failure, so an already
 * active outer transaction is left to its owner. Connection failures from getting the session,
 * beginning or committing are rethrown as DataSourceConnectionException carrying the data source
 * key. The session is never stored; each step looks it up again.
 */
package com.torneno.type.external.teneoimpl;

import com.torneno.rdbms.common.DataSourceConnectionException;
import com.torneno.type.external.config.DataStoreConfig;
import com.google.common.annotations.VisibleForTesting;

import java.util.Optional;
import java.util.concurrent.Callable;

import org.apache.log4j.Logger;
import org.eclipse.emf.teneo.hibernate.HbSessionDataStore;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.exception.JDBCConnectionException;

public class TeneoDataStoreJdbcTransactionStrategy {

    private static final Logger LOG = Logger.getLogger(TeneoDataStoreJdbcTransactionStrategy.class);
    private String dataSourceKey;
    private DataStoreConfig dataStoreConfig;
    private HbSessionDataStore hbSessionDataStore;

    public <T extends DataStoreConfig> TeneoDataStoreJdbcTransactionStrategy(String dataSourceKey, T dataStoreConfig, HbSessionDataStore hbSessionDataStore) {
      this.dataSourceKey = dataSourceKey;
      this.dataStoreConfig = dataStoreConfig;
      this.hbSessionDataStore = hbSessionDataStore;
    }
  
    /**
     * @param fn Proc to run in JDBC transaction context
     * @throws Exception If anything goes amiss
     */
    <V> V runInJdbcTransaction(Callable<V> fn) throws Exception {
        // Empty means a transaction was already active on the current session, so this call must
        // neither commit nor roll back.
        Optional<Transaction> txWasStartedHere = beginTransaction();
        try {
            logDebug("Invoking action inside of JDBC transaction");
            V returnObj = fn.call();
            // commitTransaction fetches the current session again and commits its transaction, so
            // it relies on the same session being current as at begin.
            txWasStartedHere.ifPresent(tx -> commitTransaction());
            return returnObj;
        } catch (Throwable t) {
            txWasStartedHere.ifPresent(tx -> {
                // The session is fetched before rollback so it is closed even if rollback throws.
                // rollbackTransaction itself logs and swallows rollback errors.
                Session s = getSession();
                try {
                    rollbackTransaction(tx);
                } finally {
                    closeSession(s);
                }
            });
            // The original throwable from fn or commit is rethrown unchanged after cleanup, not
            // wrapped.
            throw t;
        }
    }
  
    /**
     * @return the transaction if it was started here, else empty
     */
    @VisibleForTesting
    Optional<Transaction> beginTransaction() {
        try {
            boolean shouldBegin;
            Session session = getSession();
            try {
                // shouldBegin is true only when the session reports no active transaction.
                shouldBegin = !session.getTransaction().isActive();
            } catch (HibernateException e) {
                // If `getTransaction` fails, treat the session as having
                // no active transaction and start one.
                shouldBegin = true;
            }
            if (shouldBegin) {
                logDebug("Starting transaction");
                try {
                    session.beginTransaction();
                } catch (Exception e) {
                    // A failed begin closes the session before rethrowing. A
                    // JDBCConnectionException rethrown here is then wrapped by the outer catch.
                    closeSession(session);
                    throw e;
                }
                return Optional.of(session.getTransaction());
            } else {
                return Optional.empty();
            }
        } catch (JDBCConnectionException e) {
            throw new DataSourceConnectionException(dataSourceKey, e);
        }
    }

    @VisibleForTesting
    void commitTransaction() {
        try {
            logDebug("Committing JDBC/Branch transaction");
            Session session = getSession();
            session.getTransaction().commit();
        } catch (JDBCConnectionException e) {
            throw new DataSourceConnectionException(dataSourceKey, e);
        }
    }

    @VisibleForTesting
    void rollbackTransaction(Transaction transaction) {
        logDebug("Rolling back JDBC transaction");
        // An inactive transaction is skipped without calling rollback.
        if (transaction.isActive()) {
            try {
                transaction.rollback();
            } catch (Throwable e) {
                // Rollback errors are logged with the config's log name and swallowed, so the
                // caller's original failure is what propagates.
                logError(e, (dataStoreConfig.getNameForLog()) + ": error when trying to rollback transaction");
            }
        }
    }

    private Session getSession() {
        try {
            return hbSessionDataStore.getSessionFactory().getCurrentSession();
        } catch (JDBCConnectionException e) {
            throw new DataSourceConnectionException(dataSourceKey, e);
        }
    }

    /**
     * Close errors are only logged at debug level and never thrown, so cleanup cannot replace the
     * original exception.
     */
    private void closeSession(Session s) {
        try {
            s.close();
            LOG.debug("Hibernate Session was closed successfully");
        } catch (Throwable t) {
            LOG.debug("Hibernate Session could not be closed", t);
        }
    }
    
    private void logDebug(String message) {
        // The thread id prefix separates interleaved log lines from concurrent transactions.
        LOG.debug("Thread ID:" + Thread.currentThread().getId() + " " + message);
    }

    private void logError(Throwable t, String message) {
        LOG.error("Thread ID:" + Thread.currentThread().getId() + " " + message, t);
    }
}
