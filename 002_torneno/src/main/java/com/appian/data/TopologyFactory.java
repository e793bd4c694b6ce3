package com.appian.data;

import com.google.common.base.Strings;
import com.google.common.net.HostAndPort;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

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
    if (topologyFile.isFile()) {
      Document doc;
      try {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setExpandEntityReferences(false);
        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        doc = dbf.newDocumentBuilder().parse(topologyFile);
      } catch (Exception e) {
        throw new IllegalStateException("Unable to read the data server topology from " + topologyFile, e);
      }
      NodeList servers = doc.getElementsByTagName("data-server");
      for (int i = 0; i < servers.getLength(); i++) {
        Element server = (Element) servers.item(i);
        String host = Strings.isNullOrEmpty(server.getAttribute("host")) ? DEFAULT_HOST : server.getAttribute("host");
        int port = Strings.isNullOrEmpty(server.getAttribute("port")) ? DEFAULT_PORT : Integer.parseInt(server.getAttribute("port"));
        dataServers.add(HostAndPort.fromParts(host, port));
      }
    }
    if (dataServers.isEmpty()) {
      dataServers.add(HostAndPort.fromParts(DEFAULT_HOST, DEFAULT_PORT));
    }
    return new Topology(dataServers);
  }
}
