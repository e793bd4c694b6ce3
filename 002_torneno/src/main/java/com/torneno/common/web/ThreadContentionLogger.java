package com.torneno.common.web;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.apache.log4j.Logger;

/**
 * Logs contention information when thread contention monitoring is enabled.
 */
public class ThreadContentionLogger implements HttpSessionListener {
  private static final Logger LOG = Logger.getLogger(ThreadContentionLogger.class);

  /**
   * Lazily obtained thread MX bean.
   */
  private static ThreadMXBean tmx;

  /**
   * Volatile so that the initial check can be done without holding the lock.
   */
  private static volatile boolean enabled = false;

  /**
   * Settings found before enabling the monitor, restored when it is disabled again.
   */
  private static boolean threadContentionMonitoringEnabled;
  private static boolean threadCpuTimeEnabled;
  
  public static ThreadMXBean getThreadMXBean() {
    if (tmx == null) {
      tmx = ManagementFactory.getThreadMXBean();
    }
    return tmx;
  }
  
  @Override
  public void sessionCreated(HttpSessionEvent httpSessionEvent) {
    enableMonitor(LOG.isInfoEnabled());
  }

  /**
   * Enable to enable thread contention logging and advanced timings.
   * @param state the state to set; call with false to disable this.
   */
  public static void enableMonitor(boolean state) {
    // A quick check without the lock; it is checked again inside the lock to handle threads racing
    // to change the state.
    if (enabled == state) {
      return;
    }
    synchronized (ThreadContentionLogger.class) {
      if (enabled == state) {
        return;
      }
      ThreadMXBean tmx = getThreadMXBean();
      if (state) {
        // The earlier settings are saved so that turning the monitor off restores them rather than
        // forcing them off.
        threadContentionMonitoringEnabled = tmx.isThreadContentionMonitoringEnabled();
        threadCpuTimeEnabled = tmx.isThreadCpuTimeEnabled();
        if (!tmx.isThreadContentionMonitoringEnabled()) {
          tmx.setThreadContentionMonitoringEnabled(true);
        }
        if (!tmx.isThreadCpuTimeEnabled()) {
          tmx.setThreadCpuTimeEnabled(true);
        }
      } else {
        // The settings are restored to what was there before enabling, so a monitor that was on
        // before stays on.
        tmx.setThreadContentionMonitoringEnabled(threadContentionMonitoringEnabled);
        tmx.setThreadCpuTimeEnabled(threadCpuTimeEnabled);
      }
      enabled = state;
    }
  }
  
  private static void appendNanos(StringBuilder sb, long nanos) {
    sb.append(TimeUnit.NANOSECONDS.toMillis(nanos));
    sb.append("ms");
  }

  private static void appendMs(StringBuilder sb, long ms) {
    sb.append(ms);
    sb.append("ms");
  }
  
  public static CharSequence describeContention() {
    return describeContention(Thread.currentThread().getId());
  }
  
  public static CharSequence describeContention(long threadId) {
    
    ThreadMXBean tmx = getThreadMXBean();
    // Returns null for a thread that has died, and the blocked-time lines below would then throw.
    ThreadInfo ti = tmx.getThreadInfo(threadId);
        
    StringBuilder sb = new StringBuilder(80);

    if (tmx.isThreadContentionMonitoringEnabled()) {
      sb.append("Thread Blocked ");
      sb.append(ti.getBlockedCount());
      sb.append(" times for ");
      // Blocked and waited times are already in milliseconds, whereas CPU times are in nanoseconds
      // and are converted.
      appendMs(sb, ti.getBlockedTime());
      sb.append(". Waited ");
      sb.append(ti.getWaitedCount());
      sb.append(" times for ");
      appendMs(sb, ti.getWaitedTime());
      sb.append(".");
    }
    
    // CPU time of the current thread, or its user time if CPU time is not supported.
    if (tmx.isCurrentThreadCpuTimeSupported()) {
      sb.append(" (");
      // Always reports the calling thread, even when another threadId was given.
      appendNanos(sb, tmx.getCurrentThreadCpuTime());
      sb.append(" CPU time)");
    } else {
      sb.append(" (");
      appendNanos(sb, tmx.getCurrentThreadUserTime());
      sb.append(" user time)");
    }
    
    return sb;
  }

  @Override
  public void sessionDestroyed(HttpSessionEvent httpSessionEvent) {
    if (LOG.isInfoEnabled()) {
      LOG.info(describeContention().toString());
    }
  }

}
