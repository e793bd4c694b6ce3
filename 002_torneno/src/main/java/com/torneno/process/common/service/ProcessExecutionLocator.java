package com.torneno.process.common.service;

import com.appian.komodo.config.EngineName;
import com.torneno.naming.MultipleLocator;

/**
 * Finds the services of the shards of the process execution engine.
 */
public class ProcessExecutionLocator extends MultipleLocator {

  /**
   * @param serviceNameBase the service name of a shard without the shard number
   */
  public ProcessExecutionLocator(String serviceNameBase) {
    // The same lookup as ProcessAnalyticsLocator, here for the execution engine's shards.
    super(serviceNameBase, EngineName.EXECUTION);
  }
}
