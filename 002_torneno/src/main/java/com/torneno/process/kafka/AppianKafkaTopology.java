package com.torneno.process.kafka;

import com.appian.komodo.topology.AppianTopologyParser;
import com.appian.komodo.topology.KafkaTopology;
import com.torneno.common.topology.AppianTopologyLocator;

/**
 * The Kafka cluster of this site, read from its appian-topology.xml.
 */
public final class AppianKafkaTopology {

  /**
   * The class only offers static access.
   */
  private AppianKafkaTopology() {
  }

  /**
   * Reads the topology file on each call, so a changed file applies to the next caller.
   */
  public static KafkaTopology getKafkaTopology() {
    // There is no caching: each call parses the whole file again.
    return AppianTopologyParser.parseTopology(AppianTopologyLocator.getAppianTopologyFilePath()).getKafkaTopology();
  }
}
