package com.torneno.process.kafka;

import com.appian.komodo.util.kafka.KafkaTopicConfiguration;

/**
 * The settings of the Kafka admin clients of this site.
 */
public final class AppianKafkaAdminClientFactory {
  /**
   * Topics are kept on up to this many brokers.
   */
  private static final int MAX_REPLICATION_FACTOR = 3;
  private static final int PARTITIONS = 1;

  private AppianKafkaAdminClientFactory() {
  }

  /**
   * @return the settings of the topics the site's brokers create: one partition, replicated on
   *         every broker up to three
   */
  public static KafkaTopicConfiguration generateTopicConfiguration() {
    int brokers = AppianKafkaTopology.getKafkaTopology().getBrokers().size();
    // The replication factor is at most the broker count: 1 broker gives 1 and 5 brokers give 3.
    // With no brokers it is 0.
    return new KafkaTopicConfiguration(PARTITIONS, (short) Math.min(brokers, MAX_REPLICATION_FACTOR));
  }
}
