/*
 * Keeps the last seen transaction id per key in a cache obtained from the given factory. A missing
 * entry reads as 0, setTransactionId overwrites whatever is stored, and recordTransactionId only
 * writes ids larger than the one currently read.
 */
package com.torneno.common.persistence;

import com.torneno.cache.AppianCacheFactory;
import com.torneno.cache.Cache;
import com.torneno.cache.CacheAttributes;
import com.torneno.cache.CacheAttributesBuilder;

import java.io.Serializable;

import org.apache.log4j.Logger;

public class DistributedTransactionIdStore {

  private static final Logger LOG = Logger.getLogger(DistributedTransactionIdStore.class);

  public static final String ENGINE_TRANSACTION_ID_CACHE_NAME = "komodo_lastUpdateTxId";
  private final Cache transactionIdCache;

  public DistributedTransactionIdStore(AppianCacheFactory cacheFactory, CacheAttributes cacheAttributes) {
    transactionIdCache = cacheFactory.getCache(cacheAttributes);
  }

  public DistributedTransactionIdStore(AppianCacheFactory cacheFactory, String cacheName) {
    this(cacheFactory, cacheName, /*isTracingEnabled*/ true);
  }

  /**
   * Builds fully distributed attributes with local reads, capped at 10000 entries and with a 300
   * second idle time.
   */
  public DistributedTransactionIdStore(final AppianCacheFactory cacheFactory, final String cacheName, final boolean isTracingEnabled) {
    this(cacheFactory, new CacheAttributesBuilder().setCacheName(cacheName)
      .setCacheDistributionMode(CacheAttributes.CacheDistributionMode.FULLY_DISTRIBUTED_WITH_LOCAL_READS).setMaxEntries(10000)
      .setMaxMemoryIdleTimeSeconds(300L).setTracingEnabled(isTracingEnabled).createCacheAttributes());
  }

  public long getTransactionId(Serializable key) {
    Object lastTxId = transactionIdCache.get(key);
    if (lastTxId == null) {
      LOG.debug("No cached txId for key: " + key);
      return 0L;
    }
    // The cast to Long holds for values written by setTransactionId, since its long argument is
    // boxed to Long when put.
    return ((Long) lastTxId).longValue();
  }

  public void setTransactionId(Serializable key, long txnId) {
    transactionIdCache.put(key, txnId);
  }

  /**
   * With 5 stored, recording 3 leaves 5 and recording 7 stores 7; an absent key reads as 0, so any
   * positive id is stored.
   */
  public void recordTransactionId(Serializable key, long txnId) {
    long current = getTransactionId(key);
    if (current < txnId) {
      setTransactionId(key, txnId);
    }
  }

  /**
   * Writes 0 instead of removing the entry, so later reads return the same value as for an absent
   * key.
   */
  public void resetLastTransactionId(Serializable key) {
    setTransactionId(key, 0);
  }

  public void clear() {
    transactionIdCache.clear();
  }
}
