package com.appian.komodo.topology;

/**
 * The servers of a site, as its appian-topology.xml file names them.
 */
public class AppianTopology {
  private final KafkaTopology kafkaTopology;

  public AppianTopology(KafkaTopology kafkaTopology) {
    // Kept as given, null included.
    this.kafkaTopology = kafkaTopology;
  }

  public KafkaTopology getKafkaTopology() {
    return kafkaTopology;
  }
}
