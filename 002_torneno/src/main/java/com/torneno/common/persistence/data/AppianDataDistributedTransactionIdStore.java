/*
 * Keeps each key's last transaction id in a fully distributed cache through the base store, and
 * keeps a second cache of the same shape that counts active processes per key. getTransactionId
 * checks the count first and answers -1 while it is above zero, otherwise it defers to the base
 * store. Callers raise the count with incrementProcessCount before their work and lower it with
 * decrementProcessCount afterwards. clear empties both caches together.
 */
package com.torneno.common.persistence.data;

import com.torneno.cache.AppianCacheFactory;
import com.torneno.cache.Cache;
import com.torneno.cache.CacheAttributes;
import com.torneno.cache.CacheAttributesBuilder;
import com.torneno.common.persistence.DistributedTransactionIdStore;

import java.io.Serializable;

import org.apache.log4j.Logger;

/**
 * Extends the base transaction id store to track active process counts per key. While any process is active
 * for a key, no transaction id is reported for it.
 */
public class AppianDataDistributedTransactionIdStore extends DistributedTransactionIdStore {
    private static final Logger LOG = Logger.getLogger(AppianDataDistributedTransactionIdStore.class);
  public static final String ADS_USER_UUID_TO_LAST_TX_ID_CACHE_NAME = "ads_userUuidToLastTxId";
  public static final String ADS_USER_UUID_TO_ACTIVE_PROCESS_COUNT_CACHE_NAME = "ads_userUuidToActiveProcessCount";

  /**
   * Holds Long counts per key, with the same 300-second idle limit and 10000-entry cap as the
   * transaction id cache.
   */
  private final Cache userUuidToActiveProcessCount;

  public AppianDataDistributedTransactionIdStore(AppianCacheFactory appianCacheFactory) {
    super(
        appianCacheFactory, new CacheAttributesBuilder()
            .setCacheName(ADS_USER_UUID_TO_LAST_TX_ID_CACHE_NAME)
            .setMaxMemoryIdleTimeSeconds(300)
            .setMaxEntries(10000)
            .setCacheDistributionMode(CacheAttributes.CacheDistributionMode.FULLY_DISTRIBUTED)
            .createCacheAttributes());
    userUuidToActiveProcessCount = appianCacheFactory.getCache(
        new CacheAttributesBuilder()
            .setCacheName(ADS_USER_UUID_TO_ACTIVE_PROCESS_COUNT_CACHE_NAME)
            .setMaxMemoryIdleTimeSeconds(300)
            .setMaxEntries(10000)
            .setCacheDistributionMode(CacheAttributes.CacheDistributionMode.FULLY_DISTRIBUTED)
            .createCacheAttributes());
  }

  @Override
  public long getTransactionId(Serializable key) {
    // A key that was never incremented counts as 0, so it reports the base store's id.
    long activeProcessCount = (long) userUuidToActiveProcessCount.getOrDefault(key, 0L);
    // With count 2 this returns -1; with count 0 it returns whatever the base store holds.
    return activeProcessCount > 0L ? -1 : super.getTransactionId(key);
  }

  @Override
  public void clear() {
    super.clear();
    userUuidToActiveProcessCount.clear();
  }

  public long incrementProcessCount(Serializable key) {
    // An absent key is seeded with 0, so the first call stores and returns 1; a stored 3 becomes
    // 4.
    long processCount = (long) userUuidToActiveProcessCount.computeIfAbsent(key, k -> 0L) + 1;
    userUuidToActiveProcessCount.put(key, processCount);
    return processCount;
  }

  public long decrementProcessCount(Serializable key) {
    // With a stored 1 this writes and returns 0, which lets getTransactionId report the base id
    // again.
    Object count = userUuidToActiveProcessCount.get(key);
    if (count != null) {
      long newCount = (long)count - 1;
      userUuidToActiveProcessCount.put(key, newCount);
      return newCount;
    } else {
      if (LOG.isDebugEnabled()) {
        LOG.debug("No entry for user: " + key + " when trying to decrement active process count.");
      }
      // Nothing is written for a missing key, so no entry is created by a decrement.
      return 0;
    }

  }
}
