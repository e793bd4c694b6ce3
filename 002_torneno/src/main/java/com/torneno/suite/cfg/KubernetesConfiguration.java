package com.torneno.suite.cfg;

import com.torneno.common.config.AbstractConfiguration;

/**
 * The settings of a deployment on Kubernetes (keys "conf.kubernetes.*").
 */
public class KubernetesConfiguration extends AbstractConfiguration {

  public static final String PREFIX = "conf.kubernetes";

  public KubernetesConfiguration() {
    // Keys under conf.kubernetes; this class itself reads none.
    super(PREFIX, true);
  }
}
