package com.torneno.suite.cfg;

import com.appian.komodo.client.config.ClientConfiguration;
import com.torneno.common.config.AbstractConfiguration;

/**
 * The settings of the new engine client (keys "conf.engine.client.*"): the address of the engine
 * servers, conf.engine.client.hostname and conf.engine.client.port.
 */
public class EngineClientConfiguration extends AbstractConfiguration {

  public static final String PREFIX = "conf.engine.client";

  public EngineClientConfiguration() {
    super(PREFIX, true);
  }

  public ClientConfiguration getClientConfiguration() {
    // A new object is built on each call. When unset, the hostname is localhost and the port is 0.
    return new ClientConfiguration(getString("hostname", "localhost"), getInt("port", 0));
  }
}
