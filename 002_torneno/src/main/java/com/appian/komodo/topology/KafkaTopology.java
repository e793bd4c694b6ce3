package com.appian.komodo.topology;

import com.google.common.collect.ImmutableList;
import com.google.common.net.HostAndPort;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The brokers of the Kafka cluster, as the topology file names them.
 */
public class KafkaTopology {
  private final List<HostAndPort> brokers;

  public KafkaTopology(List<HostAndPort> brokers) {
    // Copied, so later changes to the caller's list do not reach the topology, and getBrokers can
    // return the field as it is.
    this.brokers = ImmutableList.copyOf(brokers);
  }

  public List<HostAndPort> getBrokers() {
    return brokers;
  }

  /**
   * @return the brokers as a Kafka client's bootstrap.servers value, e.g. "localhost:9092"
   */
  public String getBootstrapServers() {
    // Two brokers give "a:9092,b:9093".
    return brokers.stream().map(HostAndPort::toString).collect(Collectors.joining(","));
  }
}
