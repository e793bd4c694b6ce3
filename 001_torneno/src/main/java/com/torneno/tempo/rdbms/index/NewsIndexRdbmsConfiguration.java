package com.torneno.tempo.rdbms.index;

import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.common.config.ReadWriteConfiguration;
import com.torneno.common.config.SetWhereConfiguration;
import com.torneno.common.monitoring.newsmetrics.NewsMetricsLock;
import com.google.common.base.Strings;

/**
 * Settings of the news that all the nodes share, kept in the primary database (the read-write
 * configuration of the root context): the lock that lets one node at a time log the news metrics.
 */
public class NewsIndexRdbmsConfiguration {

  public static final String PREFIX = "conf.news.index";
  /**
   * The key under which all nodes read and write the lock, so they all contend for the same stored
   * value.
   */
  static final String NEWS_METRICS_LOCK = PREFIX + ".NEWS_METRICS_LOCK";

  /** The lock as read when no node has taken it yet: held by no node, last taken long ago. */
  private static final NewsMetricsLock NO_LOCK = new NewsMetricsLock("", 0L);

  private final SetWhereConfiguration store;

  public NewsIndexRdbmsConfiguration() {
    // By default the store is the read-write configuration bean of the application context.
    this(ApplicationContextHolder.getBean(ReadWriteConfiguration.class));
  }

  NewsIndexRdbmsConfiguration(SetWhereConfiguration store) {
    this.store = store;
  }

  /** @return the node that last took the news metrics job and when */
  public NewsMetricsLock getNewsMetricsLock() {
    String stored = store.getString(NEWS_METRICS_LOCK);
    // A missing or empty value reads as NO_LOCK, always the same instance, which
    // setNewsMetricsLockValue recognizes by identity.
    return Strings.isNullOrEmpty(stored) ? NO_LOCK : NewsMetricsLock.fromStorageString(stored);
  }

  /**
   * Takes the lock, provided that it is still the one that was read.
   *
   * @return whether the lock was taken
   */
  public boolean setNewsMetricsLockValue(NewsMetricsLock lock, NewsMetricsLock expected) {
    // Compared by identity, so only the NO_LOCK from getNewsMetricsLock takes this path; any other
    // expected lock goes through the stored-value comparison below.
    if (expected == NO_LOCK) {
      // nobody has taken it yet: there is no stored value to compare with
      if (!Strings.isNullOrEmpty(store.getString(NEWS_METRICS_LOCK))) {
        return false;
      }
      store.setProperty(NEWS_METRICS_LOCK, lock.toString());
      return true;
    }
    // The expected lock's string form is what the store compares with, so a lock that another node
    // has replaced since it was read returns false.
    return store.setPropertyWhere(NEWS_METRICS_LOCK, lock.toString(), expected.toString());
  }
}
