/*
 * Resolves the topology file as conf/appian-topology.xml under the suite's AE home directory.
 */
package com.torneno.common.topology;

import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;

import java.nio.file.Files;
import java.nio.file.Path;

public final class AppianTopologyLocator {
  private static final String APPIAN_TOPOLOGY_FILENAME = "appian-topology.xml";
  private static final String CONF_DIR = "conf";

  private AppianTopologyLocator() {}

  /**
   * Returns the full path to a site's appian-topology.xml file
   */
  public static Path getAppianTopologyFilePath() {
    Path topologyFile = ((SuiteConfiguration) ConfigurationFactory.getConfiguration(SuiteConfiguration.class))
          .getAeHome()
          .toPath()
          .resolve(CONF_DIR)
          .resolve(APPIAN_TOPOLOGY_FILENAME);

    // Returns null rather than a path when the file is absent, so callers must handle a missing
    // topology.
    return Files.exists(topologyFile) ? topologyFile : null;    
  }
}
