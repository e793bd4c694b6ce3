/*
 * Checks the data server by building a fresh topology and security configuration on every call and
 * asking a library health checker whether the quorum group is healthy.
 */
package com.torneno.common.startup.healthcheck;

import com.appian.data.SecurityConfig;
import com.appian.data.Topology;
import com.torneno.common.persistence.data.AppianDataSpringConfig;

public class DataServerHealthCheck implements ComponentHealthCheck {

  @Override
  public boolean isComponentHealthy(boolean logExceptions) {
    AppianDataSpringConfig appianDataSpringConfig = new AppianDataSpringConfig();
    Topology topology = appianDataSpringConfig.topology();
    SecurityConfig securityConfig  = appianDataSpringConfig.securityConfig();
    com.appian.data.DataServerHealthCheck delegate =
      new com.appian.data.DataServerHealthCheck(topology, securityConfig, logExceptions);
    // Exception logging is left to the delegate through the flag; nothing is caught here, so any
    // exception reaches the caller.
    return delegate.isDataServerHealthy(com.appian.data.DataServerHealthCheck.Group.QUORUM).isHealhty();
  }

  @Override
  public String name() {
    return "Data Server";
  }

}
