/*
 * Starts the stand-in for the search server (see SearchServerStandIn): one node for each node of
 * the search server topology that is on a loopback address, all in one cluster with the
 * topology's cluster name. Listed in web.xml after the configuration loader and before the
 * listener that waits for the stateful components. A node whose port is taken is skipped, so a
 * search server that already listens there is used instead.
 */
package com.appian.dl.repo.es.server;

import com.appian.dl.repo.es.topology.Topology;
import com.torneno.common.net.ToInetSocketAddress;
import com.torneno.common.persistence.search.SearchServerClientConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.google.common.net.HostAndPort;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.Logger;

public class SearchServerStandInListener implements ServletContextListener {
  private static final Logger LOG = Logger.getLogger(SearchServerStandInListener.class);

  private final List<SearchServerStandIn> nodes = new ArrayList<>();

  @Override
  public void contextInitialized(ServletContextEvent sce) {
    Topology topology = ConfigurationFactory.getConfiguration(SearchServerClientConfiguration.class).getTopology();
    SearchServerStandIn.Cluster cluster = new SearchServerStandIn.Cluster(topology.getClusterName());
    for (HostAndPort node : topology.getNodes()) {
      InetSocketAddress address = ToInetSocketAddress.INSTANCE.apply(node);
      if (address.isUnresolved() || !address.getAddress().isLoopbackAddress()) {
        LOG.info("Search server node " + node + " is not on loopback; no stand-in is started for it");
        continue;
      }
      try {
        nodes.add(SearchServerStandIn.start(cluster, address));
        LOG.info("Search server stand-in listening on " + address);
      } catch (IOException e) {
        LOG.warn("Search server stand-in not started on " + address + ": " + e.getMessage());
      }
    }
  }

  @Override
  public void contextDestroyed(ServletContextEvent sce) {
    for (SearchServerStandIn node : nodes) {
      node.stop();
    }
    nodes.clear();
  }
}
