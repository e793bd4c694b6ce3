package com.torneno.kougar.driver;

import com.appian.komodo.config.EngineName;
import com.torneno.common.config.AbstractConfiguration;

/**
 * The engine connection settings (keys "conf.kougar.*"): how many shards each sharded engine has,
 * e.g. conf.kougar.process-execution.shards=2, and the address of the engine servers for the legacy
 * client (conf.kougar.hostname, conf.kougar.port).
 */
public class KougarConfiguration extends AbstractConfiguration {

  public static final String PREFIX = "conf.kougar";

  public KougarConfiguration() {
    super(PREFIX, true);
  }

  /**
   * @return the number of shards of a sharded engine (process execution and analytics, 1 unless
   *         set), or 0 for an engine without shards
   */
  public int getShardCount(EngineName engineName) {
    // Only these two engines are sharded; any other engine gives 0, which callers turn into one id
    // without a shard.
    if (engineName == EngineName.EXECUTION || engineName == EngineName.ANALYTICS) {
      // The key is the engine's topology name plus ".shards"; unset means one shard, so the engine
      // still gets a shard 0 id.
      return getPositiveInt(engineName.getTopologyName() + ".shards", 1);
    }
    return 0;
  }

  /**
   * @return the engines and their shards as these settings give them
   */
  public Topology getTopology() {
    return new Topology(this);
  }

  public String getHostname() {
    return getString("hostname", "localhost");
  }

  public int getPort() {
    return getInt("port", 0);
  }
}
