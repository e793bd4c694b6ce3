package com.appian.dl.repo.es.topology;

import com.google.common.base.Strings;
import com.google.common.net.HostAndPort;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads the search server cluster from a topology file:
 *
 * <pre>
 * &lt;topology&gt;
 *   &lt;search-cluster cluster-name="search-cluster"&gt;
 *     &lt;search-server host="localhost" port="9200"/&gt;
 *   &lt;/search-cluster&gt;
 * &lt;/topology&gt;
 * </pre>
 *
 * Other elements of the file are for the other servers and are skipped. A file without a
 * search-cluster, or a search-cluster without search-server elements, gives the default cluster
 * name and one node on localhost.
 */
public final class TopologyXmlLoader {
  public static final String DEFAULT_CLUSTER_NAME = "search-cluster";
  public static final String DEFAULT_HOST = "localhost";
  public static final int DEFAULT_PORT = 9200;

  private TopologyXmlLoader() {
  }

  public static Topology getTopology(InputStream in) throws IOException {
    Document doc = parse(in);
    String clusterName = DEFAULT_CLUSTER_NAME;
    NodeList clusters = doc.getElementsByTagName("search-cluster");
    if (clusters.getLength() > 0) {
      // Only the first search-cluster is read. getAttribute gives "" for a missing attribute,
      // which keeps the default name.
      String name = ((Element) clusters.item(0)).getAttribute("cluster-name");
      if (!Strings.isNullOrEmpty(name)) {
        clusterName = name;
      }
    }
    Set<HostAndPort> nodes = new LinkedHashSet<>();
    // Every search-server element counts, wherever it sits in the document. The LinkedHashSet
    // keeps file order and drops repeated host and port pairs.
    addServers(doc, "search-server", DEFAULT_HOST, DEFAULT_PORT, nodes);
    // With no search-server elements, one node is added on localhost:9200.
    if (nodes.isEmpty()) {
      nodes.add(HostAndPort.fromParts(DEFAULT_HOST, DEFAULT_PORT));
    }
    return new Topology(clusterName, nodes);
  }

  /**
   * Parses a topology file; a DOCTYPE is refused and entities are not expanded.
   */
  public static Document parse(InputStream in) throws IOException {
    try {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      // With entity references left unexpanded and a DOCTYPE refused, no DTD or external entity is
      // read.
      dbf.setExpandEntityReferences(false);
      // A file with a DOCTYPE fails with SAXException, reported below as IOException.
      dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      return dbf.newDocumentBuilder().parse(in);
    } catch (ParserConfigurationException | SAXException e) {
      // Parser setup and parse errors both become IOException, so callers handle one kind of
      // failure.
      throw new IOException("Unable to read the topology", e);
    }
  }

  /**
   * Adds the host and port of each element with the tag, a missing attribute taking its default.
   */
  public static void addServers(Document doc, String tag, String defaultHost, int defaultPort,
      Collection<HostAndPort> servers) {
    NodeList elements = doc.getElementsByTagName(tag);
    for (int i = 0; i < elements.getLength(); i++) {
      Element server = (Element) elements.item(i);
      // A missing or empty attribute takes the default. With defaults localhost and 9200,
      // port="9201" alone gives localhost:9201.
      String host = Strings.isNullOrEmpty(server.getAttribute("host")) ? defaultHost : server.getAttribute("host");
      // A port that is not a number throws NumberFormatException. HostAndPort.fromParts throws
      // IllegalArgumentException for a port outside 0 to 65535.
      int port = Strings.isNullOrEmpty(server.getAttribute("port")) ? defaultPort : Integer.parseInt(server.getAttribute("port"));
      servers.add(HostAndPort.fromParts(host, port));
    }
  }

  /**
   * The cluster when there is no topology file: the default name, one node on localhost.
   */
  public static Topology getDefaultTopology() {
    // These are the same defaults getTopology falls back to.
    Set<HostAndPort> nodes = new LinkedHashSet<>();
    nodes.add(HostAndPort.fromParts(DEFAULT_HOST, DEFAULT_PORT));
    return new Topology(DEFAULT_CLUSTER_NAME, nodes);
  }
}
