package com.appian.data;

import com.appian.dl.repo.es.topology.TopologyXmlLoader;
import com.google.common.net.HostAndPort;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

/**
 * Reads the data servers from the {@value #TOPOLOGY_FILENAME} file of a directory:
 *
 * <pre>
 * &lt;topology&gt;
 *   &lt;data-server-cluster&gt;
 *     &lt;data-server host="localhost" port="5400"/&gt;
 *   &lt;/data-server-cluster&gt;
 * &lt;/topology&gt;
 * </pre>
 *
 * Other elements of the file are for the other servers and are skipped. Without the file, or
 * without data-server elements, the topology is one data server on localhost.
 */
public class TopologyFactory {
  public static final String TOPOLOGY_FILENAME = "appian-topology.xml";
  public static final String DEFAULT_HOST = "localhost";
  public static final int DEFAULT_PORT = 5400;

  private final File baseDir;

  /**
   * @param baseDir the directory that holds the topology file
   */
  public TopologyFactory(File baseDir) {
    this.baseDir = baseDir;
  }

  public Topology getTopology() {
    File topologyFile = new File(baseDir, TOPOLOGY_FILENAME);
    List<HostAndPort> dataServers = new ArrayList<>();
    // A missing file, or a directory of that name, falls through to the default server below.
    if (topologyFile.isFile()) {
      Document doc;
      try (InputStream in = new FileInputStream(topologyFile)) {
        doc = TopologyXmlLoader.parse(in);
      } catch (IOException e) {
        // An unreadable file fails here instead of falling back, so a broken topology is not
        // silently replaced by localhost.
        throw new IllegalStateException("Unable to read the data server topology from " + topologyFile, e);
      }
      TopologyXmlLoader.addServers(doc, "data-server", DEFAULT_HOST, DEFAULT_PORT, dataServers);
    }
    // This also applies when the file lists no data servers, giving the single server
    // localhost:5400.
    if (dataServers.isEmpty()) {
      dataServers.add(HostAndPort.fromParts(DEFAULT_HOST, DEFAULT_PORT));
    }
    return new Topology(dataServers);
  }
}
