/*
 * Maps a context's records in parallel on a WorkManager supplied by the subclass. run queues one
 * MapWork per key/value pair, waits for all of them within the timeout, then calls getResult on
 * each so that failures surface. A mapper exception is wrapped in WorkMapperRuntimeException on
 * the worker thread and unwrapped again in run, with the caller's stack appended.
 */
package com.torneno.common.mapreduce.lib.map;

import com.torneno.common.mapreduce.Mapper;

import commonj.work.Work;
import commonj.work.WorkException;
import commonj.work.WorkItem;
import commonj.work.WorkManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

public abstract class MultithreadedMapper<KEYIN, VALUEIN, KEYOUT, VALUEOUT> 
	extends Mapper<KEYIN, VALUEIN, KEYOUT, VALUEOUT> {
	
	private static final Logger LOG = Logger.getLogger(MultithreadedMapper.class);
	
	private static final long DEFAULT_TIMEOUT = 60000;
	/**
	 * In milliseconds, passed to waitForAll.
	 */
	private final long timeout;
	
	private static final String THREAD_NAME_BASE = "Appian MultithreadedMapper - ";
	/**
	 * Static and shared by every mapper, so the thread name suffixes keep counting from 0 across
	 * instances.
	 */
	private static AtomicInteger counter = new AtomicInteger(-1);
	
	/**
	 * Instantiates the MultithreadMapper with a default timeout 
	 * of 60 seconds.
	 */
	public MultithreadedMapper() {
		this(DEFAULT_TIMEOUT);
	}
	
	/**
	 * Instantiates the MultithreadMapper with a provided timeout.
	 * 
	 * @param timeout The timeout specifies in milliseconds.
	 */
	public MultithreadedMapper(long timeout) {
		this.timeout = timeout;
	}
	
	private class MapWork implements Work {
		
		private final Mapper<KEYIN, VALUEIN, KEYOUT, VALUEOUT> mapper;
		private final KEYIN key;
		private final VALUEIN value;
		private final Context context;
		/**
		 * Volatile because release may be called from another thread; once it is cleared before
		 * run starts, the map call is skipped.
		 */
		private volatile boolean execute = true;
		
		public MapWork(
			Mapper mapper, KEYIN key, VALUEIN value, Context context) {
			this.mapper = mapper;
			this.key = key;
			this.value = value;
			this.context = context;
		}
		
		public boolean isDaemon() {
			return false;
		}
		
		public void release() {
			execute = false;
		}
		
		public void run() {
			Thread currentThread = Thread.currentThread();
			// The pool thread's own name is saved and restored in finally, so the rename lasts
			// only for this map call.
			String threadName = currentThread.getName();
			try {
				//Asign Initial Name
				currentThread.setName(THREAD_NAME_BASE + 
					counter.incrementAndGet());
				if( execute ) {
					try {
						if (LOG.isDebugEnabled()) {
							LOG.debug("Thread status: " + 
								Thread.currentThread().isDaemon());
						}
						mapper.map(key, value, context);
					} catch (Exception e) {
						// The wrapper type lets run tell mapper failures apart from other
						// WorkExceptions.
						throw new WorkMapperRuntimeException(
							"Error executing map funtion in WorkManager.", e);
					}
				}
			} finally {
				currentThread.setName(threadName);	
			}
		}
		
	}
	
	/**
	 * Runs all the Work associated with a particular context.
	 * 
	 * @see Mapper#run(Context)
	 * 
	 */
	public void run(Context context) throws Exception {
		// Every record is scheduled before any waiting starts, so map calls run concurrently and
		// share one context.
		Collection<WorkItem> workItems = new ArrayList<WorkItem>();
		WorkManager workManager = getWorkManager(); 
		try {
			while( context.getNextKeyValue() ) {
				//Build Work Item
				Work work = new MapWork(this, context.getCurrentKey(), 
					context.getCurrentValue(), context);
				workItems.add(workManager.schedule(work));
			}
			
			//Wait for all work to complete
			if( !workManager.waitForAll(workItems, timeout)) {
				// waitForAll returned false, meaning the items did not all finish within the
				// timeout.
				throw new InterruptedException(
					"Work couldn't complete in the designated time: " + 
					timeout + " milliseconds.");
			}	
			
			//retrieve results (will throw exceptions);
			for( WorkItem workItem: workItems ) {
				// Items are checked in scheduling order, so the first failed item in the list
				// supplies the exception.
				workItem.getResult();
			}
		} catch( WorkException workException ) {
			Throwable cause = workException.getCause();
			if( cause instanceof WorkMapperRuntimeException ) {
				Throwable e = cause.getCause();
				// A mapper Exception is rethrown as itself; a non-Exception Throwable such as an
				// Error stays inside the wrapper.
				if( e instanceof Exception ) {
					prependCurrentStackTrace(e);
					throw (Exception) e;
				} else {
					throw (WorkMapperRuntimeException) cause;
				}
			}
			throw workException;
		}
	}
	
	public abstract WorkManager getWorkManager();
	
	/**
	 * Appends the caller's frames to the worker's trace, skipping frame 0, which is this method
	 * itself. For example, 5 worker frames and 4 current frames give 5 + 4 - 1 = 8 elements.
	 */
	private void prependCurrentStackTrace(Throwable t) {
		try {
			StackTraceElement[] currentTrace = new Exception().getStackTrace();
			StackTraceElement[] exceptionTrace = t.getStackTrace();
			int size = exceptionTrace.length + currentTrace.length - 1;
			List<StackTraceElement> combined = new ArrayList<StackTraceElement>(size);
			combined.addAll(Arrays.asList(exceptionTrace));
			combined.addAll(Arrays.asList(currentTrace).subList(1, currentTrace.length));
			t.setStackTrace(combined.toArray(new StackTraceElement[size]));
		} catch (Throwable e) {
			// best effort; the original stack trace is kept
		}
	}
	
}
