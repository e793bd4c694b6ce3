package com.torneno.process.common.service;

import com.appian.komodo.config.EngineName;
import com.torneno.naming.MultipleLocator;

import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Finds the services of the shards of the process analytics engine, keyed by shard number.
 */
public class ProcessAnalyticsLocator extends MultipleLocator {

  /**
   * @param serviceNameBase the service name of a shard without the shard number
   */
  public ProcessAnalyticsLocator(String serviceNameBase) {
    super(serviceNameBase, EngineName.ANALYTICS);
  }

  /**
   * @return the service of every shard, in shard order
   */
  public Map<Integer, Object> getAnalyticsServicesMap() {
    Map<Integer, Object> services = new LinkedHashMap<>();
    // Shard numbers run from 0 to getNumServers() - 1, and the map keeps that order.
    for (int i = 0; i < getNumServers(); i++) {
      services.put(i, getService(i));
    }
    return services;
  }

  public Map.Entry<Integer, Object> getAnalyticsServiceEntry(int engine) {
    // The entry cannot be changed: setValue throws UnsupportedOperationException.
    return new AbstractMap.SimpleImmutableEntry<>(engine, getService(engine));
  }

  /**
   * @return the service of a shard chosen at random
   */
  public Map.Entry<Integer, Object> getRandomAnalyticsServiceEntry() {
    // nextInt throws IllegalArgumentException when getNumServers() is 0.
    return getAnalyticsServiceEntry(ThreadLocalRandom.current().nextInt(getNumServers()));
  }
}
