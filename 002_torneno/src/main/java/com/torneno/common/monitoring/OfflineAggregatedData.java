/*
 * Accumulates statistics over OfflineLoggingData records and exposes them as named report columns.
 * recordData feeds each non-null numeric value into its own Metric and counts the interaction
 * types. getValueForColumn reads the aggregates back by column name, and getTraceLine turns a
 * single record into one row of raw values. OfflineAggregatedColumn decides which columns go into
 * trace rows and which into summaries, and the two layout classes pass that enum, with a
 * monitoring level, to AbstractLogLayout.
 */
package com.torneno.common.monitoring;

import com.torneno.common.EnumeratedCounter;
import com.torneno.common.rest.ClientInteractionType;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class OfflineAggregatedData extends AggregatedData<OfflineLoggingData>{
	
	/**
	 * Counts requests per interaction type; its total feeds TOTAL_ACTION_LIST_COUNT, and its
	 * per-type counts feed the FOREGROUND, SCHEDULED and REQUESTED columns.
	 */
	private EnumeratedCounter<ClientInteractionType> actionListReqInteractionTypes = new EnumeratedCounter<ClientInteractionType>();
	private Metric actionListReqTimes = new Metric();
	private Metric actionListRespSizes = new Metric();
	private Metric timeSinceLastActionListReqs = new Metric();
	private Metric totalActionCounts = new Metric();
	private Metric offlineActionCounts = new Metric();
	
	private static final Logger LOGGER = Logger.getLogger(OfflineAggregatedData.class);
	
	@Override
	protected void reset() {
		// Each accumulator declared above is cleared here; any new accumulator has to be reset
		// here as well.
		actionListReqInteractionTypes.reset();
		actionListReqTimes.reset();
		actionListRespSizes.reset();
		timeSinceLastActionListReqs.reset();
		totalActionCounts.reset();
		offlineActionCounts.reset();

	}
	
	@Override
	public void recordData(OfflineLoggingData dataToLog) {
		// A null record throws NullPointerException before any accumulator is touched.
		Preconditions.checkNotNull(dataToLog);
		
		ClientInteractionType interactionType = dataToLog.getInteractionType();
		// Records without an interaction type are not counted, so TOTAL_ACTION_LIST_COUNT can be
		// lower than the number of records.
		if(interactionType != null) {
			actionListReqInteractionTypes.increment(interactionType);
		}
		
		// Response size, total action count and offline action count come from primitive long
		// getters, so their boxed values are never null and are always recorded, zero included.
		recordIfNotNull(actionListRespSizes, dataToLog.getResponseSize());

		recordIfNotNull(actionListReqTimes, dataToLog.getTotalTime());
		
		recordIfNotNull(totalActionCounts, dataToLog.getTotalActionCount());

		recordIfNotNull(offlineActionCounts, dataToLog.getOfflineActionCount());
		
		recordIfNotNull(timeSinceLastActionListReqs, dataToLog.getTimeSinceLast());
	}

	/**
	 * A null value leaves the metric untouched.
	 */
	private void recordIfNotNull(Metric m, Long val) {
		if(val != null) {
			m.record(val);
		}
	}
	
	@Override
	public List<Object> getTraceLine(OfflineLoggingData dataToLog) {
		// Columns are visited in enum declaration order and kept only if shown in trace, so a row
		// reads EVAL_TIME, TOTAL_ACTION_COUNT, OFFLINE_ACTION_COUNT, RESPONSE_SIZE,
		// TIME_SINCE_LAST_ACTION_LIST_REQUEST, INTERACTION_TYPE, whatever the order of the switch
		// cases.
		OfflineAggregatedColumn[] columns = OfflineAggregatedColumn.values();
		List<Object> traceLine = new ArrayList<Object>(columns.length);
		for(OfflineAggregatedColumn column : columns) {
			if(column.isShownInTrace()) {
				// The six cases match the six columns whose trace flag is true; a new trace column
				// needs a case here, or the row comes out one value short.
				switch(column) {
				case EVAL_TIME:
					traceLine.add(dataToLog.getTotalTime());
					break;
				case TOTAL_ACTION_COUNT:
					traceLine.add(dataToLog.getTotalActionCount());
					break;
				case OFFLINE_ACTION_COUNT:
					traceLine.add(dataToLog.getOfflineActionCount());
					break;
				case RESPONSE_SIZE:
					traceLine.add(dataToLog.getResponseSize());
					break;
				case INTERACTION_TYPE:
					ClientInteractionType interactionType = dataToLog.getInteractionType();
					// The interaction type is written as its string form, or as null when it is
					// absent.
					traceLine.add(interactionType == null ? null : interactionType.toString());
					break;
				case TIME_SINCE_LAST_ACTION_LIST_REQUEST:
					traceLine.add(dataToLog.getTimeSinceLast());
					break;
					
				}
			}
		}
		return traceLine;
	}
	
	@Override
	public Object getValueForColumn(String column) {
		
		try {
			// valueOf matches the constant name and not the display name: "MAX_ACTION_LIST_TIME"
			// resolves, but "Maximum Action List Request Time (ms)" throws
			// IllegalArgumentException, which is logged and answered with null.
			switch(OfflineAggregatedColumn.valueOf(column)) {
			case FOREGROUND_ACTION_LIST_COUNT:
				return actionListReqInteractionTypes.getCount(ClientInteractionType.FOREGROUND);
			case MAX_ACTION_LIST_SIZE:
				return actionListRespSizes.getMax();
			case MAX_ACTION_LIST_TIME:
				return actionListReqTimes.getMax();
			case MAX_ACTION_LIST_TIME_SINCE_LAST:
				return timeSinceLastActionListReqs.getMax();
			case MAX_OFFLINE_ACTION_COUNT:
				return offlineActionCounts.getMax();
			case MAX_TOTAL_ACTION_COUNT:
				return totalActionCounts.getMax();
			case MEAN_ACTION_LIST_SIZE:
				return actionListRespSizes.getMean();
			case MEAN_ACTION_LIST_TIME:
				return actionListReqTimes.getMean();
			case MEAN_ACTION_LIST_TIME_SINCE_LAST:
				return timeSinceLastActionListReqs.getMean();
			case MEAN_OFFLINE_ACTION_COUNT:
				return offlineActionCounts.getMean();
			case MEAN_TOTAL_ACTION_COUNT:
				return totalActionCounts.getMean();
			case MIN_ACTION_LIST_SIZE:
				return actionListRespSizes.getMin();
			case MIN_ACTION_LIST_TIME:
				return actionListReqTimes.getMin();
			case MIN_ACTION_LIST_TIME_SINCE_LAST:
				return timeSinceLastActionListReqs.getMin();
			case MIN_OFFLINE_ACTION_COUNT:
				return offlineActionCounts.getMin();
			case MIN_TOTAL_ACTION_COUNT:
				return totalActionCounts.getMin();
			case REQUESTED_ACTION_LIST_COUNT:
				return actionListReqInteractionTypes.getCount(ClientInteractionType.REQUESTED);
			case SCHEDULED_ACTION_LIST_COUNT:
				return actionListReqInteractionTypes.getCount(ClientInteractionType.SCHEDULED);
			case TOTAL_ACTION_LIST_COUNT:
				return actionListReqInteractionTypes.getTotalCount();
			// Trace-only columns such as EVAL_TIME have no aggregate and fall through to the null
			// return below.
			default:
			}
		} catch (IllegalArgumentException e) {
			LOGGER.error("Attempt to access invalid report data column ["+column+"]");
			return null;
		}
		return null;
	}
	
	@Override
	public boolean isEmpty() {
		// Emptiness depends only on totalActionCounts, which every recorded entry feeds because
		// its value is never null.
		return totalActionCounts.getTotal() == 0;
	}
	
	public AggregatedColumn[] getColumns() {
		return OfflineAggregatedColumn.values();
	}
	
	/**
	 * The flags set where each column appears: the first six only in trace rows, the rest only in
	 * summaries, and none has the details flag set.
	 */
	enum OfflineAggregatedColumn implements AggregatedColumn {
		EVAL_TIME("Evaluation Time (ms)", true, false,false),
		TOTAL_ACTION_COUNT("Total Action Count", true, false,false),
		OFFLINE_ACTION_COUNT("Offline Action Count", true, false,false),
		RESPONSE_SIZE("Response Size (bytes)", true, false,false),
		TIME_SINCE_LAST_ACTION_LIST_REQUEST("Time Since Last Action List Request (min)", true, false,false),
		INTERACTION_TYPE("Interaction Type", true, false,false),
		TOTAL_ACTION_LIST_COUNT("Total Action List Request Count", false, true,false),
		SCHEDULED_ACTION_LIST_COUNT("Scheduled Action List Request Count", false, true,false),
		FOREGROUND_ACTION_LIST_COUNT("Foreground Action List Request Count", false, true,false),
		REQUESTED_ACTION_LIST_COUNT("Requested Action List Request Count", false, true,false),
		MEAN_ACTION_LIST_TIME("Mean Action List Request Time (ms)", false, true,false),
		MIN_ACTION_LIST_TIME("Minimum Action List Request Time (ms)", false, true,false),
		MAX_ACTION_LIST_TIME("Maximum Action List Request Time (ms)", false, true,false),
		MEAN_TOTAL_ACTION_COUNT("Mean Total Actions", false, true,false),
		MIN_TOTAL_ACTION_COUNT("Minimum Total Actions", false, true,false),
		MAX_TOTAL_ACTION_COUNT("Maximum Total Actions", false, true,false),
		MEAN_OFFLINE_ACTION_COUNT("Mean Offline Actions", false, true,false),
		MIN_OFFLINE_ACTION_COUNT("Minimum Offline Actions", false, true,false),
		MAX_OFFLINE_ACTION_COUNT("Maximum Offline Actions", false, true,false),
		MEAN_ACTION_LIST_SIZE("Mean Action List Response Size (bytes)", false, true,false),
		MIN_ACTION_LIST_SIZE("Minimum Action List Response Size (bytes)", false, true,false),
		MAX_ACTION_LIST_SIZE("Maximum Action List Response Size (bytes)", false, true,false),
		MEAN_ACTION_LIST_TIME_SINCE_LAST("Mean Time Since Last Action List Request (min)", false, true,false),
		MIN_ACTION_LIST_TIME_SINCE_LAST("Minimum Time Since Last Action List Request (min)", false, true,false),
		MAX_ACTION_LIST_TIME_SINCE_LAST("Maximum Time Since Last Action List Request (min)", false, true,false);
		
		
		private final String columnName;
		private final boolean showInDetails, showInSummary, showInTrace;

		/**
		 * The arguments come in the order trace, summary, details, which differs from the field
		 * order; in EVAL_TIME(name, true, false, false) the true is the trace flag.
		 */
		private OfflineAggregatedColumn(String name, boolean showInTrace, boolean showInSummary, boolean showInDetails) {
			columnName = name;
			this.showInTrace = showInTrace;
			this.showInSummary = showInSummary;
			this.showInDetails = showInDetails;
		}
		
		@Override
		public String getColumnName() {
			return columnName;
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
	
	/**
	 * Log layout for per-record trace rows, built from all column definitions at the TRACE level.
	 */
	public static class TraceLayout extends AbstractLogLayout {
		public TraceLayout() {
			super(OfflineAggregatedColumn.values(), MonitoringLevel.TRACE);
		}
	}
	
	/**
	 * Log layout for the aggregated summary, built from the same columns at the SUMMARY level.
	 */
	public static class SummaryLayout extends AbstractLogLayout {
		public SummaryLayout() {
			super(OfflineAggregatedColumn.values(), MonitoringLevel.SUMMARY);
		}
	}

}
