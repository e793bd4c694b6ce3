package com.torneno.common;

import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * Wraps a {@link Runnable} in a {@link TimerTask} and logs failures, ensuring a task
 * in a {@link java.util.Timer} job never dies.  Errors are never thrown.
 */
public final class DurableTimerTask extends TimerTask {
  
  private static final Logger DEFAULT_LOG = Logger.getLogger(DurableTimerTask.class);
    
  private final Runnable runnable;
  private final Logger log;
  /**
   * Constructor
   */
  public DurableTimerTask (Logger log, Runnable runnable){
    super();
    this.log = log;
    this.runnable = runnable;
  }
  
  /**
   * Constructor
   */
  public DurableTimerTask (Runnable runnable){
    this(DEFAULT_LOG, runnable);
  }
  
    
  /**
   * Catches Throwable, including Errors, because an escaping exception would cancel the Timer
   * thread and all its later tasks.
   */
  public void run(){
    try {
      runnable.run();
    } catch (Throwable t){
      log.error("Exception executing timer task (task will be rescheduled)", t);
    }
  }
}
