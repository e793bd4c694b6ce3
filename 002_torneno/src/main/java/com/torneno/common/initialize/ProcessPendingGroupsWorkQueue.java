/*
 * Before boot completes, drains any pending work from the groups work poller and records how long
 * it took as a startup metric.
 */
package com.torneno.common.initialize;

import com.torneno.common.ProcessWorkQueue;
import com.torneno.common.config.ConfigObject;
import com.torneno.common.monitoring.ProductMetricsAggregatedDataCollector;
import com.torneno.kougar.driver.Topology;
import com.torneno.process.workpoller.WorkPoller;

import org.apache.commons.lang.time.StopWatch;
import org.apache.log4j.Logger;

public class ProcessPendingGroupsWorkQueue extends ConfigObject {

  private static final Logger LOG = Logger.getLogger(ProcessPendingGroupsWorkQueue.class);

  @Override
  public void finish() throws Exception {

    WorkPoller workPoller = ProcessWorkQueue.getWorkPoller(Topology.GROUPS);

    int availableWork = workPoller.availableWork();

    // With no pending work, nothing is processed and no timing metric is recorded.
    if (availableWork > 0) {
      StopWatch watch = new StopWatch();
      watch.start();
      LOG.info("Processing [" + availableWork + "] pending user creation or rename requests before boot completes");
      ProcessWorkQueue.processGroups();
      LOG.info("Processed");
      // getTime reads the still-running stop watch, giving the elapsed milliseconds since start.
      ProductMetricsAggregatedDataCollector.recordData("startup.workpoller.groups.totalTimeMs", watch.getTime());
    }
  }
}
