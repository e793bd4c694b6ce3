/*
 * Part of the stand-in for the Kafka cluster (see TopicManager): the settings of the topics that
 * the cluster creates.
 */
package com.appian.komodo.util.kafka;

public class KafkaTopicConfiguration {
  private final int partitions;
  private final short replicationFactor;

  public KafkaTopicConfiguration(int partitions, short replicationFactor) {
    this.partitions = partitions;
    this.replicationFactor = replicationFactor;
  }

  public int getPartitions() {
    return partitions;
  }

  public short getReplicationFactor() {
    return replicationFactor;
  }
}
