package com.appian.dl.repo.es.topology;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.net.HostAndPort;

import java.util.Set;

/**
 * The search server cluster: its name and the addresses of its nodes' HTTP ports. Made by
 * {@link TopologyXmlLoader}.
 */
public final class Topology {
  private final String clusterName;
  private final ImmutableSet<HostAndPort> nodes;

  public Topology(String clusterName, Set<HostAndPort> nodes) {
    // A null name throws at once.
    this.clusterName = Preconditions.checkNotNull(clusterName);
    // The set is copied in its iteration order, so later changes to the caller's set do not show.
    // A null set or null node throws.
    this.nodes = ImmutableSet.copyOf(nodes);
  }

  public String getClusterName() {
    return clusterName;
  }

  public ImmutableSet<HostAndPort> getNodes() {
    return nodes;
  }

  @Override
  public String toString() {
    return "Topology[clusterName=" + clusterName + ", nodes=" + nodes + "]";
  }
}
