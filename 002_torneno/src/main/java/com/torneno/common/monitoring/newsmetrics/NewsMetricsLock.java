/*
 * Records which node last claimed the news metrics job and when, stored as a "node<<>>millis"
 * string. The local node name is a random UUID created once when the class loads, so the
 * constructors that take no node name mark the lock as this process's.
 */
package com.torneno.common.monitoring.newsmetrics;

import com.torneno.core.expr.portable.string.Strings;
import com.google.common.base.Preconditions;

import java.util.UUID;

public class NewsMetricsLock {	

	private static final String STORE_STRING_SEPARATOR = "<<>>";
	private static final String localNodeName = UUID.randomUUID().toString();
	private final String nodeName;
	private final long lastUpdated;
	
	public NewsMetricsLock() {
		this(System.currentTimeMillis());
	}
	
	public NewsMetricsLock(long lastUpdated) {
		this(localNodeName, lastUpdated);
	}

	public NewsMetricsLock(String nodeName, long lastUpdated) {
		this.nodeName = nodeName;
		this.lastUpdated = lastUpdated;
	}
	
	public String getNodeName() {
		return nodeName;
	}
	
	public long getLastUpdated() {
		return lastUpdated;
	}
	
	public boolean isLocal() {
		// Compares against this process's UUID, ignoring case; a null nodeName gives false.
		return localNodeName.equalsIgnoreCase(nodeName);
	}
	
	public static NewsMetricsLock fromStorageString(String storageString) {
		Preconditions.checkArgument(!Strings.isBlank(storageString), "Can not create NewsMetricsLock from empty string");
		// The separator has no regex metacharacters, so split matches it literally: "n1<<>>1000"
		// gives node "n1" and time 1000. Input without the separator throws
		// ArrayIndexOutOfBoundsException, and a non-numeric time throws NumberFormatException.
		final String[] split = storageString.split(STORE_STRING_SEPARATOR);
		return new NewsMetricsLock(split[0], Long.parseLong(split[1]));
	}
	
	@Override
	public String toString() {
		return nodeName + STORE_STRING_SEPARATOR + lastUpdated;
	}
	
}
