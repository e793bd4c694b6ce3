/*
 * Supplies thread-pool limits for the multithreaded mapper from its configuration group,
 * defaulting to 320 threads and a 60000 keep-alive, and leaves the core pool size to subclasses.
 */
package com.torneno.common.mapreduce.lib.map;

import com.torneno.common.config.AbstractConfiguration;

public abstract class AbstractMultithreadedMapperConfiguration extends AbstractConfiguration {
	private static final int DEFAULT_MAX_POOL_SIZE = 10*32;
	private static final long MAX_KEEP_ALIVE = 60000; // 60 seconds
	
	public AbstractMultithreadedMapperConfiguration() {
		super("resources.appian.analytics.mapper");
	}

	
	public int getMaxPoolSize() {
		return getInt("internal.MAX_POOL_SIZE", DEFAULT_MAX_POOL_SIZE);
	}
	
	/**
	 * InternalMultithreadedWorkManager passes this value to its pool as milliseconds.
	 */
	public long getMaxKeepAlive() {
		return getLong("internal.MAX_KEEP_ALIVE", MAX_KEEP_ALIVE);
	}
	
	public abstract int getCorePoolSize();
}
