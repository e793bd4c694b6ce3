/*
 * Adapts a JCA WorkManager to the CommonJ interface. schedule pairs each Work with a
 * WorkItemCommonJImpl returned to the caller and a WorkItemJCA handed to the JCA manager. A
 * WorkListenerJCA turns JCA events into status codes on the item and forwards them as
 * WorkEventCommonJ to an optional CommonJ listener. Failures are stored on the item and thrown
 * from getResult; waiting is left to WorkResultCollector.
 */
package com.torneno.common.mapreduce.lib.map;

import commonj.work.Work;
import commonj.work.WorkException;
import commonj.work.WorkItem;
import commonj.work.WorkListener;
import commonj.work.WorkManager;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicInteger;

import javax.resource.spi.work.ExecutionContext;
import javax.resource.spi.work.WorkEvent;
import javax.resource.spi.work.WorkRejectedException;

import org.apache.log4j.Logger;

/**
 * 
 * Wrapper around JCA WorkManagers making them CommonJ
 *
 */
class WorkManagerJCAWrapper implements WorkManager {
	private static final Logger LOG = Logger.getLogger(WorkManagerJCAWrapper.class);
	private final javax.resource.spi.work.WorkManager jcaWorkManager;
	
	public WorkManagerJCAWrapper(javax.resource.spi.work.WorkManager jcaWorkManager) {
		this.jcaWorkManager = jcaWorkManager;
	}
	
	public WorkItem schedule(Work work) throws WorkException, 
			IllegalArgumentException {
		return schedule(work, null);
	}

	public WorkItem schedule(Work work, WorkListener wl) throws WorkException,
			IllegalArgumentException {
		if (null == work) {
			throw new IllegalArgumentException("work parameter cannot be null.");
		}
		
		WorkItemCommonJImpl workItem = new WorkItemCommonJImpl(work);
		ExecutionContext executionContext = new ExecutionContext();
		WorkListenerJCA listener = new WorkListenerJCA(wl);
		WorkItemJCA jcaWorkItem = new WorkItemJCA(work, workItem);

		try {
			// Long.MAX_VALUE is given as the start timeout, and scheduleWork returns without
			// waiting for the work to finish.
			jcaWorkManager.scheduleWork(jcaWorkItem, Long.MAX_VALUE, executionContext, listener);
		} catch (javax.resource.spi.work.WorkException workException) {
			// The JCA exception is converted to the CommonJ type, keeping its message and cause.
			throw new WorkException(workException.getMessage(), workException.getCause());
		}
		return workItem;
	}
	
	public boolean waitForAll(Collection workItems, long timeout)
			throws InterruptedException, IllegalArgumentException {
		if (null == workItems) {
			throw new IllegalArgumentException(
				"workItems parameter cannot be null.");
		}
		
		WorkResultCollector collector = 
			new WorkResultCollector(workItems, timeout);
		return collector.waitForAll();	
	}

	public Collection waitForAny(Collection workItems, long timeout)
			throws InterruptedException, IllegalArgumentException {
		if (null == workItems) {
			throw new IllegalArgumentException(
				"workItems parameter cannot be null.");
		}
		
		WorkResultCollector collector = 
			new WorkResultCollector(workItems, timeout);
		return collector.waitForAny();	
	}
	
	public static class WorkItemCommonJImpl extends WorkItemCommonJ {
		public WorkItemCommonJImpl(Work work) {
			super(work);
		}
		
		/**
		 * Does not block: a stored exception wins, a completed item returns its Work, and any
		 * earlier status returns null.
		 */
		public Work getResult() throws WorkException {
			if (null != workException) {
				throw workException;
			} else if (4 == getStatus()) { // 4 = completed
				return work;
			} else {
				return null;
			}
		}
	}
	
	public static class WorkEventCommonJ implements commonj.work.WorkEvent {
		
		private final WorkEvent workEvent;
		private final WorkException exception;
		private final WorkItem workItem;
		
		public WorkEventCommonJ(WorkEvent workEvent) {
			this.workEvent = workEvent;
			javax.resource.spi.work.WorkException workException = 
				workEvent.getException();
			// The exception is converted once, here, rather than on each getException call.
			this.exception = null == workException ? null : new WorkException(workException.getMessage(), 
				workException.getCause());
			// The cast holds for events raised for work scheduled by this wrapper, since only
			// WorkItemJCA instances are passed to the JCA manager.
			this.workItem = ((WorkItemJCA)workEvent.getWork()).getWorkItem();
		}

		public WorkException getException() {
			return exception;
		}

		public int getType() {
			return workEvent.getType();
		}

		public WorkItem getWorkItem() {
			return workItem;
		}
		
	}
	
	private static class WorkItemJCA implements javax.resource.spi.work.Work {
		private static final String THREAD_NAME_BASE = 
			"Appian WorkItemJCA - ";
		/**
		 * Static and shared by all instances; suffixes start at 0.
		 */
		private static AtomicInteger counter = new AtomicInteger(-1);
		
		private final WorkItemCommonJImpl commonJWorkItem;
		private final Work work;
		
		public WorkItemJCA(Work work, WorkItemCommonJImpl workItem) {
			this.work = work;
			this.commonJWorkItem = workItem;
		}
		
		public void release() {
			work.release();
			
		}

		public void run() {
			Thread currentThread = Thread.currentThread();
			String threadName = currentThread.getName();
			try {
				//Asign Initial Name
				currentThread.setName(THREAD_NAME_BASE + counter.incrementAndGet());
				if(null == work) {
					throw new NullPointerException();
				}
				// Catching every Throwable makes run return normally, so a failed Work surfaces
				// only as the stored WorkException, with the thrown object as its cause.
				try {
					work.run();
				} catch(Throwable t) {
					commonJWorkItem.setWorkException(new WorkException(t));
				}
			} finally {
				currentThread.setName(threadName);	
			}
		}
		
		WorkItem getWorkItem() {
			return commonJWorkItem;
		}
		
		void setStatus(int status) {
			commonJWorkItem.setStatus(status);
		}
		
		void setWorkException(javax.resource.spi.work.WorkException workException) {
			// Only the cause is kept, so a rejection stores a WorkException whose cause is the
			// WorkRejectedException.
			commonJWorkItem.setWorkException(new WorkException(workException.getCause()));
		}
	}
	
	private static class WorkListenerJCA implements javax.resource.spi.work.WorkListener {
		private final WorkListener workListener;

		public WorkListenerJCA(WorkListener workListener) {
			this.workListener = workListener;
		}
		
		void setWorkStatusUtil(WorkEvent workEvent, int status) {
			WorkItemJCA jcaWorkItem = (WorkItemJCA)workEvent.getWork();
			jcaWorkItem.setStatus(status);
		}
		
		public void workAccepted(WorkEvent workEvent) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("WorkItemJCA Accepted");
			}
			// The CommonJ listener is called before the status changes, so it still sees the
			// previous status.
			if (null != workListener) {
				workListener.workAccepted(new WorkEventCommonJ(workEvent));
			}
			// 1 = accepted
			setWorkStatusUtil(workEvent, 1);
		}
		
		public void workCompleted(WorkEvent workEvent) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("WorkItemJCA Completed");
			}
			javax.resource.spi.work.WorkException exception = workEvent.getException();
			WorkItemJCA jcaWorkItem = (WorkItemJCA)workEvent.getWork();
			// The exception is stored before status 4 is set, so a collector notified by that
			// status, and any later getResult, already see the failure.
			if (null != exception) {
				jcaWorkItem.setWorkException(exception);
				if (LOG.isDebugEnabled()) {
					LOG.debug("WorkItemJCA threw Exception: " + exception.toString());
				}
			}
			if (null != workListener) {
				workListener.workCompleted(new WorkEventCommonJ(workEvent));
			}
			// 4 = completed
			setWorkStatusUtil(workEvent, 4);
		}
		
		public void workRejected(WorkEvent workEvent) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("WorkItemJCA Rejeted");
			}
			if (null != workListener) {
				workListener.workRejected(new WorkEventCommonJ(workEvent));
			}
			WorkItemJCA jcaWorkItem = (WorkItemJCA)workEvent.getWork();
			// Storing an exception before status 2 makes getResult throw for rejected work instead
			// of returning null.
			jcaWorkItem.setWorkException(new javax.resource.spi.work.WorkException(new WorkRejectedException()));
			// 2 = rejected
			setWorkStatusUtil(workEvent, 2);
		}
		
		public void workStarted(WorkEvent workEvent) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("WorkItemJCA Started");
			}
			if (null != workListener) {
				workListener.workStarted(new WorkEventCommonJ(workEvent));
			}
			// 3 = started
			setWorkStatusUtil(workEvent, 3);
		}
	}
}
