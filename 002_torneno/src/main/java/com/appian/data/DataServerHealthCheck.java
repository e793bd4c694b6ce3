/*
 * Tries every data server of the topology in order with a "ping" request, one connection each. It
 * sorts the addresses into those that answered and those that threw. The overall result is healthy
 * only when strictly more than half of the servers answered.
 */
package com.appian.data;

import com.appian.data.client.DataServerConnection;
import com.google.common.collect.ImmutableList;
import com.google.common.net.HostAndPort;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Asks each data server of the topology whether it answers.
 */
public class DataServerHealthCheck {
  private static final Logger LOG = Logger.getLogger(DataServerHealthCheck.class);

  /**
   * How many of the data servers must answer.
   */
  public enum Group {
    /** More than half of them. */
    QUORUM
  }

  private final Topology topology;
  private final SecurityConfig securityConfig;
  /**
   * When false, failures are still counted as unhealthy but nothing is logged.
   */
  private final boolean logExceptions;

  public DataServerHealthCheck(Topology topology, SecurityConfig securityConfig, boolean logExceptions) {
    this.topology = topology;
    this.securityConfig = securityConfig;
    this.logExceptions = logExceptions;
  }

  public Result isDataServerHealthy(Group group) {
    List<HostAndPort> healthy = new ArrayList<>();
    List<HostAndPort> unhealthy = new ArrayList<>();
    for (HostAndPort address : topology.getDataServers()) {
      try {
        // Any exception, whether from opening the connection or from sending, puts the address in
        // the not-answering list.
        DataServerConnection.open(address, securityConfig).send("ping", new LinkedHashMap<>());
        healthy.add(address);
      } catch (Exception e) {
        if (logExceptions) {
          LOG.error("Data server " + address + " does not answer", e);
        }
        unhealthy.add(address);
      }
    }
    // Strict majority: with 3 servers, 2 answering gives 4 > 3, so healthy. With 2 servers, 1
    // answering gives 2 > 2, so unhealthy, which means a tie fails.
    return new Result(healthy.size() * 2 > topology.getDataServers().size(), healthy, unhealthy);
  }

  /**
   * Whether the group of data servers answers, and which servers do.
   */
  public static final class Result {
    private final boolean healthy;
    private final ImmutableList<HostAndPort> healthyServers;
    private final ImmutableList<HostAndPort> unhealthyServers;

    Result(boolean healthy, List<HostAndPort> healthyServers, List<HostAndPort> unhealthyServers) {
      this.healthy = healthy;
      // Copied into immutable lists so the result cannot change after it is returned.
      this.healthyServers = ImmutableList.copyOf(healthyServers);
      this.unhealthyServers = ImmutableList.copyOf(unhealthyServers);
    }

    public boolean isHealhty() {
      return healthy;
    }

    @Override
    public String toString() {
      return "healthy=" + healthy + ", answering=" + healthyServers + ", not answering=" + unhealthyServers;
    }
  }
}
