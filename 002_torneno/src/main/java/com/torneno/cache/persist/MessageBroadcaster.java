package com.torneno.cache.persist;

import com.torneno.cache.AppianCacheFactory;

import java.util.Map;

/**
 * Publishes a message to the nodes of the cluster: its entries are written into the cache named
 * by the topic, where every node reads them.
 */
public final class MessageBroadcaster {

  private MessageBroadcaster() {
  }

  public static void put(String topic, Map message) {
    // Each entry of the message is put into the topic's cache; a new topic gets a cache with no
    // limits.
    AppianCacheFactory.getInstance().getCache(topic).putAll(message);
  }
}
