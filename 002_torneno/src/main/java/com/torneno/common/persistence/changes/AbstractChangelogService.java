/*
 * Keeps a concurrent queue of synchronous change listeners and hooks one K listener and one RDBMS
 * listener each into listener collections held elsewhere. Subclasses pass those two listeners to
 * the setAndRegister methods, which store them and add them to the collection from
 * ReturnConversionMap or to the primary data source manager's change tracking listener. close
 * takes both out of those collections again. notifySynchronousListeners calls every queued
 * listener in turn with the same changes and metadata, timing each call.
 */
package com.torneno.common.persistence.changes;

import com.appian.dl.core.base.Stopwatch;
import com.appian.dl.core.base.StopwatchImpl;
import com.appian.core.base.ToStringFunction;
import com.torneno.kougar.mapper.returns.KTrackedChangesListener;
import com.torneno.kougar.mapper.returns.ReturnConversionMap;
import com.torneno.rdbms.config.DataConfiguration;
import com.torneno.rdbms.hb.DataSourceManagerHbImpl;
import com.torneno.rdbms.hb.track.RdbmsTrackedChangesListener;
import com.torneno.suite.cfg.ConfigurationFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.log4j.Logger;

/**
 * Contains logic for notifying synchronous listeners and for registering the K and RDBMS txn listeners.
 * <p>
 * An exception thrown by a synchronous listener is logged and does not stop the remaining listeners from being
 * notified.
 */
public abstract class AbstractChangelogService<C, T extends ChangeListener<C>> implements AutoCloseable {
  /** Synchronous listeners notified of changes. */
  private final ConcurrentLinkedQueue<T> syncChangeListeners = new ConcurrentLinkedQueue<>();
  /**
   * Null until setAndRegisterRdbmsListener runs; while null, both registering and removing the
   * RDBMS listener do nothing.
   */
  private RdbmsTrackedChangesListener rdbmsListener;
  private KTrackedChangesListener kListener;

  /**
   * Called for every log line, including the per-listener debug check during notification.
   */
  protected abstract Logger getLogger();

  protected AbstractChangelogService() {
    super();
  }

  /**
   * The listener is logged before the null check, so a null listener is logged as "null" and then
   * throws NullPointerException with the queue unchanged. The queue accepts duplicates, so adding
   * the same listener twice means it is notified twice.
   */
  public void registerSynchronousListener(T listener) {
    getLogger().info("Adding listener: " + listener);
    this.syncChangeListeners.add(Objects.requireNonNull(listener));
  }

  /**
   * The view is backed by the live queue, so listeners added or cleared later show through it.
   */
  public Collection<T> getSynchronousListeners() {
    return Collections.unmodifiableCollection(this.syncChangeListeners);
  }

  protected boolean hasSynchronousListeners() {
    return !syncChangeListeners.isEmpty();
  }

  public void clearSynchronousListeners() {
    this.syncChangeListeners.clear();
  }

  /**
   * Takes the K listener out before the RDBMS one, and skips either one that was never set.
   * Synchronous listeners are left in place.
   */
  @Override
  public void close() throws Exception {
    removeKTxnListener();
    removeRdbmsTxnListener();
  }

  /** Sets rdbmsListener and registers it with the primary data source's change tracking listener. */
  protected void setAndRegisterRdbmsListener(RdbmsTrackedChangesListener rdbmsListener) {
    // The stored field is what close later removes. Passing null stores null and registers
    // nothing.
    this.rdbmsListener = rdbmsListener;
    registerRdbmsTxnListener();
  }

  /** Sets kListener and registers it with the K tracked changes listeners. */
  protected void setAndRegisterKListener(KTrackedChangesListener kListener) {
    this.kListener = kListener;
    registerKTxnListener();
  }

  /**
   * Listeners run in queue order on the calling thread. An exception from one is logged with that
   * listener and the changes, and the loop goes on to the next listener.
   */
  protected void notifySynchronousListeners(List<C> changes, ChangeContextMetadata changeMd) {
    for (T listener : this.syncChangeListeners) {
      Stopwatch sw = StopwatchImpl.createStarted();
      try {
        listener.onChanges(changes, changeMd);
      } catch (Exception e) {
        StringBuilder msg = new StringBuilder("Error from listener ").append(listener).append(" for changes: ");
        ToStringFunction.append(msg, changes, 10);
        getLogger().error(msg.toString(), e);
      } finally {
        sw.stop();
        if (getLogger().isDebugEnabled()) {
          getLogger().debug("Executed " + listener.getClass().getSimpleName() + " in " + sw.elapsedMs() + " ms." + " listener=" + listener);
        }
      }
    }
  }

  /**
   * The prefix is this instance's hash code in hex, which tells apart log lines from different
   * service instances.
   */
  private void logInfo(String msg) {
    if (getLogger().isInfoEnabled()) {
      getLogger().info("[" + hashCodeHexString(this) + "] " + msg);
    }
  }

  private void registerKTxnListener() {
    // nothing to register when no K listener was set
    if (kListener == null) {
      return;
    }

    logInfo("Registering txn listener for K: " + objectIdentity(kListener));
    Collection<KTrackedChangesListener> listeners = getKListeners();
    // This adds to the shared collection itself, not to a copy, so anything that reads
    // ReturnConversionMap's listeners sees the new entry.
    listeners.add(kListener);
    logInfo("K txn listeners (" + listeners.size() + "): " + listeners);
  }

  private void registerRdbmsTxnListener() {
    // nothing to register when no RDBMS listener was set
    if (rdbmsListener == null) {
      return;
    }

    logInfo("Registering txn listener for RDBMS: " + objectIdentity(rdbmsListener));
    Collection<RdbmsTrackedChangesListener> listeners = getRdbmsListeners();
    listeners.add(rdbmsListener);

    logInfo("RDBMS txn listeners (" + listeners.size() + "): " + listeners);
  }

  private Collection<KTrackedChangesListener> getKListeners() {
    return ReturnConversionMap.getTrackedChangesListeners();
  }

  /**
   * The DataConfiguration is fetched again on each call. A primary data source manager that is not
   * a DataSourceManagerHbImpl makes the cast throw ClassCastException.
   */
  private Collection<RdbmsTrackedChangesListener> getRdbmsListeners() {
    DataConfiguration dc = (DataConfiguration) ConfigurationFactory.getConfiguration(DataConfiguration.class);
    DataSourceManagerHbImpl dsm = (DataSourceManagerHbImpl) dc.getPrimaryDataSourceManager();
    return dsm.getChangeTrackingListener().getTrackedChangesListeners();
  }

  private void removeKTxnListener() {
    if (kListener == null) {
      return;
    }
    Collection<KTrackedChangesListener> listeners = getKListeners();
    logInfo("K txn listeners (" + listeners.size() + "): " + listeners);
    // If the listener is not in the collection, nothing changes and both log lines show the same
    // size.
    listeners.remove(kListener);
    logInfo("K txn listeners after remove (" + listeners.size() + "): " + listeners);
  }

  private void removeRdbmsTxnListener() {
    if (rdbmsListener == null) {
      return;
    }
    Collection<RdbmsTrackedChangesListener> listeners = getRdbmsListeners();
    logInfo("RDBMS txn listeners (" + listeners.size() + "): " + listeners);
    listeners.remove(rdbmsListener);
    logInfo("RDBMS txn listeners after remove (" + listeners.size() + "): " + listeners);
  }

  /**
   * For example, an instance of a class Foo whose hash code is 255 gives "Foo@ff".
   */
  private static String objectIdentity(Object o) {
    return o == null ? "null" : o.getClass().getSimpleName() + '@' + hashCodeHexString(o);
  }

  private static String hashCodeHexString(Object o) {
    return Integer.toHexString(o.hashCode());
  }
}
