/*
 * Hands out one shared InternalMultithreadedWorkManager, created lazily on first request.
 */
package com.torneno.common.mapreduce.lib.map;

import com.appian.logging.AppianLogger;

import commonj.work.WorkManager;

public final class WorkManagerRetriever {
	private static AppianLogger LOG = AppianLogger.getLogger(WorkManagerRetriever.class);
	private static WorkManager workManager;
		
	private WorkManagerRetriever(){}
	
	public static WorkManager getWorkManager() {
		if (workManager != null) {
			return workManager;
		}
		// Only the creation path locks; later calls return the cached manager directly.
		return initializeWorkManager();
	}
	
	private static synchronized WorkManager initializeWorkManager() {
		// The check is repeated under the lock so that concurrent first callers create only one
		// manager.
		if (workManager != null) {
			return workManager;
		}
		
		workManager = new InternalMultithreadedWorkManager();
		
		LOG.info("Set WorkManager to " + workManager.getClass());
		
		return workManager;
	}
}
