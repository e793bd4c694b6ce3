/*
 * Mutable holder for one offline action list request, filled through setters and read by
 * OfflineAggregatedData.
 */
package com.torneno.common.monitoring;

import com.torneno.common.rest.ClientInteractionType;

public class OfflineLoggingData extends LoggingData {

	private ClientInteractionType interactionType;
	/**
	 * Boxed, so an unset value stays null and the aggregator skips it; the interaction type also
	 * defaults to null.
	 */
	private Long timeSinceLast;
    /**
     * These three are primitives that default to 0, so an unset value is still aggregated as zero.
     */
    private long responseSize;
    private long totalActionCount;
    private long offlineActionCount;

    public OfflineLoggingData() {
	}
	
	public ClientInteractionType getInteractionType() {
		return interactionType;
	}

	public void setInteractionType(ClientInteractionType interactionType) {
		this.interactionType = interactionType;
	}

	public Long getTimeSinceLast() {
		return timeSinceLast;
	}

	public void setTimeSinceLast(Long timeSinceLast) {
		this.timeSinceLast = timeSinceLast;
	}

	public long getResponseSize() {
		return responseSize;
	}

	public void setResponseSize(long responseSize) {
		this.responseSize = responseSize;
	}

	public long getTotalActionCount() {
		return totalActionCount;
	}

	public void setTotalActionCount(long totalActionCount) {
		this.totalActionCount = totalActionCount;
	}

	public long getOfflineActionCount() {
		return offlineActionCount;
	}

	public void setOfflineActionCount(long offlineActionCount) {
		this.offlineActionCount = offlineActionCount;
	}


}
