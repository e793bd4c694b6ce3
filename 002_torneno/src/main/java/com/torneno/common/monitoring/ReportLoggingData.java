/*
 * Captures one report run: its request spec, result page, validity flag and query time in
 * nanoseconds. The constructor then derives the flat values the aggregator and trace read. Derived
 * fields are computed once, so the package-private setters change only the raw fields.
 */
package com.torneno.common.monitoring;

import com.torneno.suiteapi.process.analytics2.PerformanceAttributes;
import com.torneno.suiteapi.process.analytics2.PerformanceMetrics;
import com.torneno.suiteapi.process.analytics2.ReportData;
import com.torneno.suiteapi.process.analytics2.ReportResultPage;

import java.util.concurrent.TimeUnit;

public class ReportLoggingData extends LoggingData {
	private static final String NO_USERNAME = "unknown";
	
	private ReportData spec;
	private ReportResultPage result;
	private boolean valid;
	private long queryTimeNs;

	//=================
	// Derived values
	//=================
	private String reportName;
	private Long id;
	private String username;
	private int type;
	private int context;
	private boolean timedOut;
	private long returnedRows;
	private long availableRows;
	private long queryTime;
	private long groupTime;
	private long sortTime;
	private long mergeTime;
	
	public ReportLoggingData(ReportData spec, ReportResultPage result, boolean valid, long queryTimeNs) {
		this.spec = spec;
		this.result = result;
		this.valid = valid;
		this.queryTimeNs = queryTimeNs;
		
		// Without a spec, the derived fields keep Java defaults: null name and id, and zero for
		// the numbers. The collector and aggregator skip such entries.
		if(spec == null) {
			return;
		}

		//======================
		// Derived values for convenience
		//======================
		reportName = spec.getReportName();
		id = spec.getArfDocumentId();
		if(id == null) {
			id = -1L;
		}
		type = spec.getType(); 
		context = spec.getContextType();
		// -1 marks rows as unknown, kept when there is no result page, or for returned rows when
		// the results array is null.
		returnedRows = -1L;
		availableRows = -1L;
		timedOut = false;
		username = NO_USERNAME;
		// The conversion truncates; e.g. 2,999,999 ns gives 2 ms.
		queryTime = TimeUnit.NANOSECONDS.toMillis(queryTimeNs);		
		
		if (result != null) {
			if (null != result.getResults()) {
				returnedRows = result.getResults().length;
			}
			availableRows = result.getAvailableItems();
			timedOut = result.isMaximumReportTimeExceeded();
			final PerformanceMetrics metrics = result.getPerformanceMetrics();
			if (metrics != null) {
				// Total time is set only when the result carries performance metrics, and it is
				// cast to long.
				setTotalTime((long)metrics.getTotalTime());
				if (metrics.getUsername() != null) {
					username = metrics.getUsername();
				}
				final PerformanceAttributes[] metricList = metrics.getPerformanceAttributes();
				if (metricList != null) {
					// Attribute times are summed per type, so two "sort" entries of 5 and 7 give a
					// sortTime of 12. Types other than group, sort and merge are ignored, and
					// matching is case-sensitive.
					for (PerformanceAttributes metric: metricList) {
						if (metric.getType().equals("group")) {
							groupTime += metric.getTime();
						} else if (metric.getType().equals("sort")) {
							sortTime += metric.getTime();
						} else if (metric.getType().equals("merge")) {
							mergeTime += metric.getTime();
						}
					}
				}
			}
		}
	}

	public ReportData getSpec() {
		return spec;
	}

	/**
	 * The setters replace only the raw field; derived values such as id and reportName are not
	 * recomputed.
	 */
	void setSpec(ReportData spec) {
		this.spec = spec;
	}

	public ReportResultPage getResult() {
		return result;
	}

	void setResult(ReportResultPage result) {
		this.result = result;
	}

	public boolean isValid() {
		return valid;
	}

	void setValid(boolean valid) {
		this.valid = valid;
	}

	public long getQueryTimeNs() {
		return queryTimeNs;
	}

	void setQueryTimeNs(long queryTimeNs) {
		this.queryTimeNs = queryTimeNs;
	}

	public String getReportName() {
		return reportName;
	}

	public Long getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}

	public int getType() {
		return type;
	}

	public int getContext() {
		return context;
	}

	public boolean isTimedOut() {
		return timedOut;
	}

	public long getReturnedRows() {
		return returnedRows;
	}

	public long getAvailableRows() {
		return availableRows;
	}

	public long getQueryTime() {
		return queryTime;
	}

	public long getGroupTime() {
		return groupTime;
	}

	public long getSortTime() {
		return sortTime;
	}

	public long getMergeTime() {
		return mergeTime;
	}
}
