/*
 * Pairs the topology with the security settings the data client uses to reach and authenticate to
 * the servers. Both are required: a null for either throws NullPointerException at construction.
 */
package com.appian.data.client;

import com.appian.data.SecurityConfig;
import com.appian.data.Topology;
import com.google.common.base.Preconditions;

/**
 * Where the data servers are and how the client authenticates to them.
 */
public class DataClientConfig {
  private final Topology topology;
  private final SecurityConfig securityConfig;

  public DataClientConfig(Topology topology, SecurityConfig securityConfig) {
    this.topology = Preconditions.checkNotNull(topology);
    this.securityConfig = Preconditions.checkNotNull(securityConfig);
  }

  public Topology getTopology() {
    return topology;
  }

  public SecurityConfig getSecurityConfig() {
    return securityConfig;
  }
}
