package com.torneno.common.mapreduce.lib.map;

import com.appian.komodo.config.EngineName;
import com.torneno.suiteapi.common.ServiceLocator;
import com.google.common.annotations.VisibleForTesting;

/**
 * Sizes the core pool from the base, the analytics engine count and the CPU count, each weighted
 * by a property that defaults to 1.
 */
public class InternalMultithreadedMapperConfiguration extends AbstractMultithreadedMapperConfiguration {

	// default of one thread per engine to start
	private static final int DEFAULT_THREADS_PER_ENGINE = 1;
	
	// default of one thread per core to start
	private static final int DEFAULT_THREADS_PER_CORE = 1;
	
	// default of one base thread to start
	private static final int DEFAULT_THREADS_BASE = 1;

	
	public int getThreadsPerEngine() {
		return getInt("internal.THREADS_PER_ENGINE", DEFAULT_THREADS_PER_ENGINE);
	}
	
	public int getThreadsPerCore() {
		return getInt("internal.THREADS_PER_CORE", DEFAULT_THREADS_PER_CORE);
	}
	
	public int getThreadsBase() {
		return getInt("internal.THREADS_BASE", DEFAULT_THREADS_BASE);
	}
	
	@Override
	public int getCorePoolSize() 
	{
		// Counted on every call, so the result follows the current engine set and machine.
		int cores = Runtime.getRuntime().availableProcessors();
		int analyticTotal = ServiceLocator.getPrimary().getConnectionManager().getEngineIdsByEngineName(
		EngineName.ANALYTICS).size();
		return getCorePoolSize(cores, analyticTotal);
	}
	
	@VisibleForTesting
	int getCorePoolSize(int cores, int analyticTotal) {
		return getCorePoolSize(cores, analyticTotal, getThreadsPerCore(), getThreadsPerEngine(), getThreadsBase());
	}
	
	@VisibleForTesting
	int getCorePoolSize(int cores, int analyticTotal, int threadsPerCore, int threadsPerEngine, int threadsBase) {
		// calculate a good number based upon the number of cores and the 
		// number of engines
		int coreSize = threadsBase + (analyticTotal * threadsPerEngine) + (cores * threadsPerCore);
		// need to make sure there is always at least 1 thread... however unlikely
		return Math.max(1, coreSize);
	}
}
