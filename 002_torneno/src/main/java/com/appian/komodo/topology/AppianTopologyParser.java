package com.appian.komodo.topology;

import com.appian.dl.repo.es.topology.TopologyXmlLoader;
import com.google.common.net.HostAndPort;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

/**
 * Reads a site's appian-topology.xml:
 *
 * <pre>
 * &lt;topology&gt;
 *   &lt;kafka-cluster&gt;
 *     &lt;kafka-broker host="localhost" port="9092"/&gt;
 *   &lt;/kafka-cluster&gt;
 * &lt;/topology&gt;
 * </pre>
 *
 * Other elements of the file are for the other servers and are skipped. Without the file, or
 * without kafka-broker elements, the Kafka cluster is one broker on localhost.
 */
public final class AppianTopologyParser {
  public static final String DEFAULT_KAFKA_HOST = "localhost";
  public static final int DEFAULT_KAFKA_PORT = 9092;

  private AppianTopologyParser() {
  }

  /**
   * @param topologyFile the topology file, or null when the site has none
   */
  public static AppianTopology parseTopology(Path topologyFile) {
    // Filled by addServers from the kafka-broker elements; a file without any leaves the list
    // empty, and the default broker is added below.
    List<HostAndPort> brokers = new ArrayList<>();
    if (topologyFile != null) {
      Document doc;
      // The stream is closed as soon as the document is parsed. A read failure is rethrown
      // unchecked, with the file's path in the message.
      try (InputStream in = Files.newInputStream(topologyFile)) {
        doc = TopologyXmlLoader.parse(in);
      } catch (IOException e) {
        throw new UncheckedIOException("Unable to read the topology from " + topologyFile, e);
      }
      TopologyXmlLoader.addServers(doc, "kafka-broker", DEFAULT_KAFKA_HOST, DEFAULT_KAFKA_PORT, brokers);
    }
    // The cluster always has at least one broker, localhost:9092, even with no file.
    if (brokers.isEmpty()) {
      brokers.add(HostAndPort.fromParts(DEFAULT_KAFKA_HOST, DEFAULT_KAFKA_PORT));
    }
    return new AppianTopology(new KafkaTopology(brokers));
  }
}
