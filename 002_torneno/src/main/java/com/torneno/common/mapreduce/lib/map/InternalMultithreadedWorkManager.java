/*
 * Runs CommonJ Work on a thread pool sized by the mapper configuration. schedule wraps each Work
 * in a WorkItemUM and a CallableCommonJ and submits it to the pool. newTaskFor turns each
 * submission into a FutureTaskCommonJ that carries the item, so the executor hooks can set it to
 * started before it runs and to completed or rejected after. getResult blocks on the stored
 * future. Waiting on groups of items is left to WorkResultCollector.
 */
package com.torneno.common.mapreduce.lib.map;

import com.torneno.monitoring.prometheus.MonitoredThreadPoolExecutor;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.google.common.annotations.VisibleForTesting;

import commonj.work.Work;
import commonj.work.WorkException;
import commonj.work.WorkItem;
import commonj.work.WorkListener;
import commonj.work.WorkRejectedException;

import java.util.Collection;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

class InternalMultithreadedWorkManager implements AppianWorkManager {

	/**
	 * Built once by initThreadPool during construction and never replaced.
	 */
	private ExecutorService threadPool;
	private final static Logger LOG = Logger.getLogger(InternalMultithreadedWorkManager.class.getName());
	private final AbstractMultithreadedMapperConfiguration mapperConfiguration;
	
	/**
	 * Reads the mapper configuration from ConfigurationFactory; the other constructor lets tests
	 * inject one.
	 */
	public InternalMultithreadedWorkManager() {
		mapperConfiguration = 
			(AbstractMultithreadedMapperConfiguration)ConfigurationFactory.
			getConfiguration(InternalMultithreadedMapperConfiguration.class);
		initThreadPool();
	}
	
	@VisibleForTesting
	public InternalMultithreadedWorkManager(
		AbstractMultithreadedMapperConfiguration mapperConfiguration) 
	{
		this.mapperConfiguration = mapperConfiguration;
		initThreadPool();
	}
	
	private static class MultithreadedMapperThreadFactory implements ThreadFactory {
		/**
		 * Static, so thread numbers are shared across all factories and start at 0, because
		 * incrementAndGet on -1 returns 0.
		 */
		private static AtomicInteger counter = new AtomicInteger(-1);
		private static final String THREAD_NAME_BASE = "Appian InternalMultithreadedMapper - ";
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, THREAD_NAME_BASE + counter.incrementAndGet());
			// Daemon threads do not keep the JVM alive at shutdown.
			t.setDaemon(true);
			t.setPriority(Thread.MAX_PRIORITY);
			return t;
		}
	}
	
	private synchronized void initThreadPool() { 
		// Being synchronized and checking for an existing pool makes repeat calls do nothing.
		if (null != threadPool) {
			return;
		}
		
		// Initialize the ThreadPoolExecutor per our configuration
		int corePoolSize = mapperConfiguration.getCorePoolSize();
		if (LOG.isInfoEnabled()) {
			LOG.info("MultithreadedMapperThreadFactory initializing at [" + corePoolSize + "] threads for core pool size.");
		}
		
		// Keep-alive is taken as milliseconds, and tasks queue in an unbounded
		// LinkedBlockingQueue.
		threadPool = new MonitoredThreadPoolExecutor(corePoolSize, 
			mapperConfiguration.getMaxPoolSize(), mapperConfiguration.getMaxKeepAlive(), 
			TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), 
			new MultithreadedMapperThreadFactory(), "InternalMultithreadedWorkManager")  {
			// submit(Callable) builds its task here, so every submitted task is a
			// FutureTaskCommonJ, which the casts in both hooks rely on.
			protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
				return new FutureTaskCommonJ<T>(callable);
			}
			protected void afterExecute(Runnable r, Throwable t) {
				// Status 4 is also set when the work threw, because the task is not cancelled; the
				// failure shows up only through getResult.
				FutureTaskCommonJ task = (FutureTaskCommonJ)r; 
				// 2 = rejected, 4 = completed
				task.setWorkItemStatus(
					((task.isCancelled())) ? 
					2 : 4
				);
			}
			protected void beforeExecute(Thread t, Runnable r) {
				FutureTaskCommonJ task = (FutureTaskCommonJ)r;
				// 3 = started
				task.setWorkItemStatus(3);
			}
		};
	}
	
	public WorkItem schedule(Work work) throws WorkException,
			IllegalArgumentException {
		return schedule(work, null);
	}

	public WorkItem schedule(Work work, WorkListener wl)
			throws WorkException, IllegalArgumentException {
		
		if (null == work) {
			throw new IllegalArgumentException("work parameter cannot be null");
		}
		
		// The future is attached after submit, because the submitted callable needs the item first
		// and getResult needs the future.
		WorkItemUM workItem = new WorkItemUM(work);
		Future<WorkItemCommonJ> future = threadPool.submit(
			new CallableCommonJ(workItem));
		workItem.setFuture(future);
		
		return workItem;
	}

	public boolean waitForAll(Collection workItems, long timeout)
			throws InterruptedException, IllegalArgumentException {
		
		if (null == workItems) {
			throw new IllegalArgumentException(
				"workItems parameter cannot be null");
		}
		
		// The collector waits for the items itself; this method only rejects a null collection.
		WorkResultCollector collector = new WorkResultCollector(
			workItems, timeout);
		return collector.waitForAll();
	}

	public Collection waitForAny(Collection workItems, long timeout)
			throws InterruptedException, IllegalArgumentException {
		
		if (null == workItems) {
			throw new IllegalArgumentException(
				"workItems parameter cannot be null");
		}		
		
		WorkResultCollector collector = new WorkResultCollector(workItems, timeout);
		return collector.waitForAny();
	}
	
	private static class FutureTaskCommonJ<T> extends FutureTask<T> {
		private final WorkItemCommonJ workItem;
		
		public FutureTaskCommonJ(Callable<T> callable) {
			super(callable);
			// The cast holds because schedule only ever submits CallableCommonJ instances.
			workItem = ((CallableCommonJ)callable).getWorkItem();
		}
		
		public void setWorkItemStatus(int workStatus) {
			workItem.setStatus(workStatus);
		}		
	}
	
	private static class WorkItemUM extends WorkItemCommonJ {
		private Future<WorkItemCommonJ> task;
		
		private WorkItemUM(Work work) {
			super(work);
		}
		
		public void setFuture(Future<WorkItemCommonJ> task) {
			this.task = task;
		}
		
		/**
		 * Blocks until the task ends. For example, a mapper that throws an IOException makes
		 * MapWork throw a WorkMapperRuntimeException; the future reports it as an
		 * ExecutionException, and this method rethrows it as a WorkException whose cause is that
		 * wrapper.
		 */
		public Work getResult() throws WorkException {
			try {
				WorkItemCommonJ workItem = task.get();
				return workItem.work;
			} catch (InterruptedException e) {
				throw new WorkException(e);
			} catch (ExecutionException e) {
				throw new WorkException(e.getCause());
			} catch (CancellationException e) {
				throw new WorkRejectedException();
			}
		}
	}
	
	private static class CallableCommonJ implements Callable<WorkItemCommonJ> {
		private final WorkItemCommonJ workItem;
		public CallableCommonJ(WorkItemCommonJ workItem) {
			this.workItem = workItem;
		}
		
		public WorkItemCommonJ call() throws Exception {
			// Any exception from run propagates into the future and reaches getResult as an
			// ExecutionException.
			workItem.work.run();
			return workItem;
		}
		
		public WorkItemCommonJ getWorkItem() {
			return workItem;
		}
	}
}
