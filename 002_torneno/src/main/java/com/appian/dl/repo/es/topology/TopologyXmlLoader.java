package com.appian.dl.repo.es.topology;

import com.google.common.base.Strings;
import com.google.common.net.HostAndPort;

import java.io.IOException;
import java.io.InputStream;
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
    Document doc;
    try {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      dbf.setExpandEntityReferences(false);
      dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      doc = dbf.newDocumentBuilder().parse(in);
    } catch (ParserConfigurationException | SAXException e) {
      throw new IOException("Unable to read the search server topology", e);
    }
    String clusterName = DEFAULT_CLUSTER_NAME;
    NodeList clusters = doc.getElementsByTagName("search-cluster");
    if (clusters.getLength() > 0) {
      String name = ((Element) clusters.item(0)).getAttribute("cluster-name");
      if (!Strings.isNullOrEmpty(name)) {
        clusterName = name;
      }
    }
    Set<HostAndPort> nodes = new LinkedHashSet<>();
    NodeList servers = doc.getElementsByTagName("search-server");
    for (int i = 0; i < servers.getLength(); i++) {
      Element server = (Element) servers.item(i);
      String host = Strings.isNullOrEmpty(server.getAttribute("host")) ? DEFAULT_HOST : server.getAttribute("host");
      int port = Strings.isNullOrEmpty(server.getAttribute("port")) ? DEFAULT_PORT : Integer.parseInt(server.getAttribute("port"));
      nodes.add(HostAndPort.fromParts(host, port));
    }
    if (nodes.isEmpty()) {
      nodes.add(HostAndPort.fromParts(DEFAULT_HOST, DEFAULT_PORT));
    }
    return new Topology(clusterName, nodes);
  }

  /**
   * The cluster when there is no topology file: the default name, one node on localhost.
   */
  public static Topology getDefaultTopology() {
    Set<HostAndPort> nodes = new LinkedHashSet<>();
    nodes.add(HostAndPort.fromParts(DEFAULT_HOST, DEFAULT_PORT));
    return new Topology(DEFAULT_CLUSTER_NAME, nodes);
  }
}
