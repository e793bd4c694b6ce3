package com.appian.data;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.net.HostAndPort;

import java.util.List;

/**
 * The data servers of a site, as the data client reaches them. Made by {@link TopologyFactory}.
 */
public final class Topology {
  private final ImmutableList<HostAndPort> dataServers;

  public Topology(List<HostAndPort> dataServers) {
    // An empty list throws IllegalArgumentException, so the failover loop and the majority count
    // always have a server. The copy keeps the order and rejects null entries.
    Preconditions.checkArgument(!dataServers.isEmpty(), "A topology needs at least one data server");
    this.dataServers = ImmutableList.copyOf(dataServers);
  }

  /**
   * The data servers, in the order of the topology file.
   */
  public ImmutableList<HostAndPort> getDataServers() {
    return dataServers;
  }

  @Override
  public String toString() {
    return "Topology[dataServers=" + dataServers + "]";
  }
}
