/*
 * Treats Kafka as healthy when the process-history topics can be made available or, with that
 * feature off, when the topology, configuration and topic manager can be built and closed.
 * isComponentHealthy wraps ensureTopicsAvailable and turns any exception into false, logging it
 * only when asked. ensureTopicsAvailable builds a TopicManager and, if the toggle is on, passes it
 * to ensureProcessHistoryTopicsAvailable. That method asks the process execution service for the
 * current topic names and ensures partition 0 of each is available.
 */
package com.torneno.common.startup.healthcheck;

import com.appian.komodo.topology.KafkaTopology;
import com.appian.komodo.util.kafka.KafkaTopicConfiguration;
import com.appian.komodo.util.kafka.TopicManager;
import com.torneno.process.execution.service.ExtendedProcessExecutionService;
import com.torneno.process.kafka.AppianKafkaAdminClientFactory;
import com.torneno.process.kafka.AppianKafkaTopology;
import com.torneno.process.kafka.KafkaTopicPrefixes;
import com.torneno.services.ServiceContextFactory;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suite.cfg.FeatureToggleConfiguration;
import com.torneno.suiteapi.common.ServiceLocator;

import java.util.Set;

import org.apache.kafka.common.TopicPartition;
import org.apache.log4j.Logger;

public class KafkaTopicsHealthCheck implements ComponentHealthCheck {

  private static final Logger LOG = Logger.getLogger(KafkaTopicsHealthCheck.class);

  @Override
  public boolean isComponentHealthy(boolean logExceptions) {
    try {
      ensureTopicsAvailable();
      return true;
    } catch (Exception e) {
      if (logExceptions) {
        LOG.error(e.getMessage(), e);
      }
      return false;
    }
  }

  @Override
  public String name() {
    return "Kafka Topics";
  }

  private void ensureTopicsAvailable() throws Exception {
    KafkaTopology kafkaTopology = AppianKafkaTopology.getKafkaTopology();
    KafkaTopicConfiguration kafkaTopicConfiguration = AppianKafkaAdminClientFactory.generateTopicConfiguration();
    // try-with-resources closes the manager on every path, including when the toggle is off and
    // the manager goes unused.
    try (TopicManager topicManager = new TopicManager(kafkaTopology, kafkaTopicConfiguration)) {
      final boolean phEnabled =
        ConfigurationFactory.getConfiguration(FeatureToggleConfiguration.class).isProcessHistoryInKafkaEnabled();
      if (phEnabled) {
        ensureProcessHistoryTopicsAvailable(topicManager);
      }
    }
  }

  private void ensureProcessHistoryTopicsAvailable(TopicManager topicManager) throws Exception {
    KafkaTopicPrefixes kafkaTopicPrefix = KafkaTopicPrefixes.PROCESS_HISTORY;
    LOG.info("Ensuring topic balance across the kafka cluster for " + kafkaTopicPrefix.getPrefixWithoutDot());

    ExtendedProcessExecutionService epes = (ExtendedProcessExecutionService) ServiceLocator.getService(ServiceContextFactory.getAdministratorServiceContext(),
            "extended-process-execution-service");
    // An empty set leaves nothing to ensure, so the check passes after the two log lines.
    Set<String> phTopicsList = epes.getCurrentTopicVersion();

    // The first topic whose ensureAvailable throws stops the loop, and the exception reaches
    // isComponentHealthy as a failure; only partition 0 of each topic is checked.
    for (String topic : phTopicsList) {
      TopicPartition topicPartition = new TopicPartition(topic, 0);
      topicManager.ensureAvailable(topicPartition);
    }
    LOG.info("Topic balance for " + kafkaTopicPrefix.getPrefixWithoutDot() + " completed");
  }
}
