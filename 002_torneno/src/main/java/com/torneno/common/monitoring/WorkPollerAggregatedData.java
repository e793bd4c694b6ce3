/*
 * Aggregates start and completion events from work pollers into counters and timing figures, and
 * exposes them as report columns. recordData takes each event: a start raises the started and
 * active counts and the peak, while a completion lowers the active count, raises the completed
 * count and records its duration. reset clears counts and timings for the next period but seeds
 * the peak with work still running. Both methods push the peak to the Prometheus gauge, and
 * getValueForColumn reads the state back by column name, turning nanosecond timings into
 * milliseconds.
 */
package com.torneno.common.monitoring;

import com.appian.komodo.config.EngineId;
import com.torneno.common.monitoring.prometheus.WorkPollerMetrics;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class WorkPollerAggregatedData extends AggregatedData<WorkPollerLoggingData> {
	/**
	 * Overwritten on every recorded event, so it holds the engine and work type of the latest one.
	 */
	private EngineId engineId;
	private String workType;
	private AtomicLong countStarted = new AtomicLong();
	private AtomicLong countCompleted = new AtomicLong();
	/**
	 * Number of items started but not yet completed; unlike the counters, reset leaves it as it
	 * is.
	 */
	private AtomicLong activeCount = new AtomicLong();
	private AtomicLong maxActiveCount = new AtomicLong();
	private Metric totalTime = new Metric(true);
	
	public static enum WorkPollerColumn implements AggregatedColumn {
		/**
		 * The three flags are trace, summary and details visibility, in that order; no column is
		 * shown in trace.
		 */
		ENGINE("Engine", false, false, true),
		WORK_TYPE("Work Type", false, false, true),
		COUNT_STARTED("Work Items Started", false, true, true),
		COUNT_COMPLETED("Work Items Completed", false, true, true),
		MAX_THREADS("Maximum Threads In Concurrent Use", false, true, true),
		TOTAL_TIME("Total Completion Time (ms)", false, true, true),
		MEAN_TIME("Mean Completion Time (ms)", false, true, true),
		MIN_TIME("Minimum Completion Time (ms)", false, true, true),
		MAX_TIME("Maximum Completion Time (ms)", false, true, true);
		
		private final String label;
		private final boolean showInTrace;
		private final boolean showInSummary;
		private final boolean showInDetails;
		
		private WorkPollerColumn(String label, boolean showInTrace, boolean showInSummary, boolean showInDetails) {
			this.label = label;
			this.showInTrace = showInTrace;
			this.showInSummary = showInSummary;
			this.showInDetails = showInDetails;
		}
		
		@Override
		public String getColumnName() {
			return label;
		}

		@Override
		public boolean isShownInTrace() {
			return showInTrace;
		}

		@Override
		public boolean isShownInSummary() {
			return showInSummary;
		}

		@Override
		public boolean isShownInDetails() {
			return showInDetails;
		}
	}
	
	@Override
	protected void reset() {
		countStarted.set(0);
		countCompleted.set(0);
		totalTime.reset();
		// The peak restarts at the number of items still in flight, so long-running work keeps
		// counting toward the next period's maximum.
		Long currentActive = activeCount.get();
		maxActiveCount.set(currentActive);
		WorkPollerMetrics.maxThreadGuage.set(currentActive);
	}

	@Override
	public void recordData(WorkPollerLoggingData loggingData) {
		engineId = loggingData.getEngineId();
		workType = loggingData.getWorkType();
		if (loggingData.isComplete()) {
			activeCount.decrementAndGet();
			countCompleted.getAndIncrement();
			totalTime.record(loggingData.getTotalTime());
		} else {
			countStarted.getAndIncrement();
			Long currentActive = activeCount.incrementAndGet();
			Long maxActive = maxActiveCount.get();
			if (currentActive > maxActive) {
				maxActiveCount.compareAndSet(maxActive, currentActive);
			}
		}
		Long maxActive = maxActiveCount.get();
		WorkPollerMetrics.maxThreadGuage.set(maxActive);
	}

	@Override
	public boolean isEmpty() {
		// Empty means no work was in flight at the last reset and none has started since.
		return maxActiveCount.get() == 0;
	}

	@Override
	public AggregatedColumn[] getColumns() {
		return WorkPollerColumn.values();
	}
	
	@Override
	public Object getValueForColumn(String column) {
		// valueOf throws IllegalArgumentException for a name that is not one of the enum
		// constants.
		WorkPollerColumn col = WorkPollerColumn.valueOf(column);
		switch(col) {
		case ENGINE : return engineId.getExternalId();
		case WORK_TYPE : return workType;
		case COUNT_STARTED : return countStarted.get();
		case COUNT_COMPLETED : return countCompleted.get();
		case MAX_THREADS : return maxActiveCount.get();
		case TOTAL_TIME : return TimeUnit.NANOSECONDS.toMillis(totalTime.getTotal());
		// The mean is rounded to whole nanoseconds and then truncated to milliseconds: 1,999,999.6
		// ns becomes 2,000,000 ns and 2 ms, while 1,499,999.6 ns becomes 1,500,000 ns and 1 ms.
		case MEAN_TIME : return TimeUnit.NANOSECONDS.toMillis(Math.round(Double.valueOf(totalTime.getMean())));
		case MIN_TIME : return TimeUnit.NANOSECONDS.toMillis(totalTime.getMin());
		case MAX_TIME : return TimeUnit.NANOSECONDS.toMillis(totalTime.getMax());
		}
		return null;
	}

	public static class SummaryLayout extends AbstractLogLayout {
		public SummaryLayout() {
			super(WorkPollerColumn.values(), MonitoringLevel.SUMMARY);
		}
	}
	
	public static class DetailsLayout extends AbstractLogLayout {
		public DetailsLayout() {
			super(WorkPollerColumn.values(), MonitoringLevel.DETAILS);
		}
	}

	@Override
	public List<Object> getTraceLine(WorkPollerLoggingData loggingData) {
		return null;  //trace not supported
	}
	
}
