/*
 * Decides whether this node should log news metrics on a given run, using a shared lock read from
 * and written to NewsIndexRdbmsConfiguration. A node may proceed if it already holds the lock, or
 * if the holder's timestamp is older than the timeout. It then tries to store a fresh lock stamped
 * with the current time and returns the result of that write.
 */
package com.torneno.common.monitoring.newsmetrics;

import com.torneno.common.monitoring.MonitoringConfiguration;
import com.torneno.process.emailpoller.MailActivationPredicate;
import com.torneno.tempo.rdbms.index.NewsIndexRdbmsConfiguration;

import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class NewsMetricsLogPredicate {

	private static final Logger LOG = Logger.getLogger(MailActivationPredicate.class);

	private final MonitoringConfiguration monitoringConfiguration;
	private final NewsIndexRdbmsConfiguration newsIndexRdbmsConfiguration;

	public NewsMetricsLogPredicate(MonitoringConfiguration monitoringConfiguration, NewsIndexRdbmsConfiguration newsIndexRdbmsConfiguration) {
		this.monitoringConfiguration = monitoringConfiguration;
		this.newsIndexRdbmsConfiguration = newsIndexRdbmsConfiguration;
	}

	public boolean shouldLogMetric() {
		final NewsMetricsLock previousLock = newsIndexRdbmsConfiguration.getNewsMetricsLock();
		long timeoutValue = getTimeoutValue();

		if(previousLock.isLocal()) {
			LOG.debug("Should attempt to activate, local node currently owns lock");
		} else if(previousLock.getLastUpdated() > (System.currentTimeMillis() - timeoutValue)) {
			LOG.debug("Should not attempt to activate, checked the lock and this node does not qualify for activation");
			return false;
		} else {
			LOG.warn("Should attempt to activate, previous activation is beyond timeout value of: " + timeoutValue);
		}

		final NewsMetricsLock requestedLock = new NewsMetricsLock();
		// Passes the previously read lock together with the new one. The returned flag decides the
		// outcome even when this node already held the lock.
		final boolean acquiredLock = newsIndexRdbmsConfiguration.setNewsMetricsLockValue(requestedLock, previousLock);
		LOG.debug("Result of attempting to get lock: " + acquiredLock);
		return acquiredLock;
	}

	long getTimeoutValue() {
		// Adds one hour of slack to the logging period: a 3,600,000 ms period gives 7,200,000 ms
		// before another node's lock counts as stale.
		return monitoringConfiguration.getNewsMetricsPeriodMs() + TimeUnit.HOURS.toMillis(1);
	}
}
