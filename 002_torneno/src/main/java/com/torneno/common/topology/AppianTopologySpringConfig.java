/*
 * Registers an AppianTopology bean parsed from the path found by AppianTopologyLocator, which is
 * null when the topology file does not exist.
 */
package com.torneno.common.topology;

import com.appian.komodo.topology.AppianTopology;
import com.appian.komodo.topology.AppianTopologyParser;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class AppianTopologySpringConfig {

  @Bean
  public AppianTopology appianTopology() {
    return AppianTopologyParser.parseTopology(AppianTopologyLocator.getAppianTopologyFilePath());
  }
}
