/*
 * Base CommonJ work item that holds the Work, a status code, an optional stored exception and an
 * optional result collector. When a completed or rejected status arrives and a collector is
 * attached, setStatus reports completion to it once.
 */
package com.torneno.common.mapreduce.lib.map;

import commonj.work.Work;
import commonj.work.WorkException;
import commonj.work.WorkItem;

abstract class WorkItemCommonJ implements WorkItem {
	
	protected final Work work;
	private WorkResultCollector workResultCollector;
	protected WorkException workException;
	private boolean collect = true;
	private int status;
	
	public WorkItemCommonJ(Work work) {
		this.work = work; 
	}
	
	/**
	 * Always 0, so all items compare as equal.
	 */
	public int compareTo(Object workItem) {
		return 0; 
	}
	
	protected final void setWorkResultCollector(
		WorkResultCollector workResultCollector) 
	{
		this.workResultCollector = workResultCollector;
	}
	
	protected final boolean collect() {
		return collect;
	}
	
	protected final void markAsCollected() {
		collect = false;
	}
	
	public final int getStatus() {
		return status;
	}

	/**
	 * The collect flag limits collector notification to one per item; a terminal status set before
	 * a collector is attached sends no notification.
	 */
	protected final void setStatus(int status) {
		this.status = status;
		// 4 = completed, 2 = rejected
		if( (4 == status ||
			2 == status) &&
			null != workResultCollector && collect ) 
		{
			collect = false;
			workResultCollector.addWorkCompleted();				
		} 
	}
	
	protected final void setWorkException(WorkException workException) {
		this.workException = workException;
	}
	
}
