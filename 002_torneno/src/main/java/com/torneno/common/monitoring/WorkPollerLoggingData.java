/*
 * Immutable event for one work item, marking either its start or its end, with engine, work type
 * and execution time.
 */
package com.torneno.common.monitoring;

import com.appian.komodo.config.EngineId;

public final class WorkPollerLoggingData extends LoggingData {
	private final EngineId engineId;
	private final String workType;
	
	static WorkPollerLoggingData createStartData(EngineId engineId, String workType) {
		// -1 marks a start; isComplete treats any time above -1, including 0, as an end.
		return new WorkPollerLoggingData(engineId, workType, -1);
	}
	
	static WorkPollerLoggingData createEndData(EngineId engineId, String workType, long executionTimeNanos) {
		return new WorkPollerLoggingData(engineId, workType, executionTimeNanos);
	}
	
	private WorkPollerLoggingData(EngineId engineId, String workType, long executionTimeNanos) {
		super(executionTimeNanos);
		this.engineId = engineId;
		this.workType = workType;
	}

	public EngineId getEngineId() {
		return engineId;
	}

	public String getWorkType() {
		return workType;
	}
	
	public boolean isComplete() {
		return getTotalTime() > -1;
	}
	
}
