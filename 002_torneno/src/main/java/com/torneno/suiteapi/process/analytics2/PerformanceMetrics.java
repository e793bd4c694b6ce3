/*
 * Serializable summary of one report execution. It bundles the per-step PerformanceAttributes
 * array with the user, timestamp, report name, maximum times and total time. A step counter is
 * supplied from outside through setOrder and advanced by incrementOrder. The deprecated Master
 * accessors alias the Main maximum time field.
 */
package com.torneno.suiteapi.process.analytics2;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

public class PerformanceMetrics implements Serializable {
	private static final long serialVersionUID = 1L;

    private PerformanceAttributes[] _performanceAttributes;
    private String _username;
    private Timestamp _executionTimestamp;
    private String _reportName;
	private double _maximumReportTime;
	/**
	 * Starts at negative infinity rather than 0, so any real time, including 0, is larger until a
	 * value is set.
	 */
	private double _maximumReportTimeMain = Double.NEGATIVE_INFINITY;
	private double _totalTime;
	/**
	 * Set only through setOrder; the same AtomicInteger can be handed to several objects so that
	 * they all draw from one sequence.
	 */
	private AtomicInteger order;

	public Timestamp getExecutionTimestamp() {
		return _executionTimestamp;
	}

	public void setExecutionTimestamp(Timestamp executionTimestamp_) {
		_executionTimestamp = executionTimestamp_;
	}

	public double getMaximumReportTime() {
		return _maximumReportTime;
	}

	public void setMaximumReportTime(double maximumReportTime_) {
		_maximumReportTime = maximumReportTime_;
	}

	@Deprecated
	public double getMaximumReportTimeMaster() {
		return _maximumReportTimeMain;
	}

	public double getMaximumReportTimeMain() {
		return _maximumReportTimeMain;
	}

	@Deprecated
	public void setMaximumReportTimeMaster(double maximumReportTimeMain_) {
		_maximumReportTimeMain = maximumReportTimeMain_;
	}

	public void setMaximumReportTimeMain(double maximumReportTimeMain_) {
		_maximumReportTimeMain = maximumReportTimeMain_;
	}

	/**
	 * Returns the stored array itself; this class makes no copy on get or set.
	 */
	public PerformanceAttributes[] getPerformanceAttributes() {
		return _performanceAttributes;
	}

	public void setPerformanceAttributes(PerformanceAttributes[] performanceAttributes_) {
		_performanceAttributes = performanceAttributes_;
	}

	public String getReportName() {
		return _reportName;
	}

	public void setReportName(String reportName_) {
		_reportName = reportName_;
	}

	public double getTotalTime() {
		return _totalTime;
	}

	public void setTotalTime(double totalTime_) {
		_totalTime = totalTime_;
	}

	public String getUsername() {
		return _username;
	}

	public void setUsername(String username_) {
		this._username = username_;
	}

	/**
	 * setOrder must be called first, otherwise this throws NullPointerException. incrementAndGet
	 * returns the new value, so a counter at 0 yields 1.
	 */
	public int incrementOrder() {
		return order.incrementAndGet();
	}

	public void setOrder(AtomicInteger order) {
		this.order = order;
	}

	@Override
	public String toString() {
		// Arrays.toString prints "null" for a missing array, and the counter prints its current
		// value.
		return "\tPerformanceMetrics{" +
				"_performanceAttributes=" + Arrays.toString(_performanceAttributes) +
				", _username='" + _username + '\'' +
				", _executionTimestamp=" + _executionTimestamp +
				", _reportName='" + _reportName + '\'' +
				", _maximumReportTime=" + _maximumReportTime +
				", _maximumReportTimeMain=" + _maximumReportTimeMain +
				", _totalTime=" + _totalTime +
				", order=" + order +
				'}';
	}
}
