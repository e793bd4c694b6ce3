/*
 * Stands in for the Kafka cluster that the topic manager (the engines' Kafka admin client) talks
 * to: a Kafka server can't be had here. The clusters are in memory, one for each set of brokers of
 * a topology; each keeps the number of partitions of its topics. As a broker does with automatic
 * topic creation, a topic is created when it is first asked for, with the partitions of the topic
 * configuration; a replication factor above the number of brokers is refused, as Kafka refuses it.
 */
package com.appian.komodo.util.kafka;

import com.appian.komodo.topology.KafkaTopology;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.errors.InvalidReplicationFactorException;
import org.apache.kafka.common.errors.UnknownTopicOrPartitionException;

public class TopicManager implements AutoCloseable {
  /**
   * The topics and their partition counts, by the brokers of the cluster.
   */
  private static final Map<String, Map<String, Integer>> CLUSTERS = new ConcurrentHashMap<>();

  private final KafkaTopology kafkaTopology;
  private final KafkaTopicConfiguration topicConfiguration;
  private final Map<String, Integer> topics;
  private volatile boolean closed;

  public TopicManager(KafkaTopology kafkaTopology, KafkaTopicConfiguration topicConfiguration) {
    this.kafkaTopology = kafkaTopology;
    this.topicConfiguration = topicConfiguration;
    this.topics = CLUSTERS.computeIfAbsent(kafkaTopology.getBootstrapServers(), k -> new ConcurrentHashMap<>());
  }

  /**
   * Makes sure that the partition is available, creating its topic if the cluster has none.
   *
   * @throws UnknownTopicOrPartitionException if the topic has fewer partitions
   * @throws InvalidReplicationFactorException if the topic can't be created on the brokers
   */
  public void ensureAvailable(TopicPartition topicPartition) throws Exception {
    if (closed) {
      throw new IllegalStateException("The topic manager is closed");
    }
    int partitions = topics.computeIfAbsent(topicPartition.topic(), this::create);
    if (topicPartition.partition() < 0 || topicPartition.partition() >= partitions) {
      throw new UnknownTopicOrPartitionException(
        "Topic " + topicPartition.topic() + " has " + partitions + " partitions, not " + topicPartition);
    }
  }

  private int create(String topic) {
    int brokers = kafkaTopology.getBrokers().size();
    if (topicConfiguration.getReplicationFactor() < 1 || topicConfiguration.getReplicationFactor() > brokers) {
      throw new InvalidReplicationFactorException("Replication factor " + topicConfiguration.getReplicationFactor()
        + " for topic " + topic + " does not fit " + brokers + " brokers");
    }
    return topicConfiguration.getPartitions();
  }

  @Override
  public void close() {
    closed = true;
  }
}
