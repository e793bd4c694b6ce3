package com.torneno.common.web;

import com.torneno.common.config.LoggingFileChangedReloadingStrategy;
import com.torneno.common.config.TimingLog;
import com.torneno.common.logging.ConfigureLog4j;
import com.torneno.common.monitoring.ProductMetricsAggregatedDataCollector;

import java.io.IOException;
import java.lang.management.ManagementFactory;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.log4j.Logger;

/**
 * Measures, when this filter is initialized, the time since the JVM and Appian started booting,
 * and then marks Appian startup as complete. Requests pass through unchanged.
 */
public class MeasureStartupRequestFilter implements Filter {
  private static final Logger LOG = Logger.getLogger(MeasureStartupRequestFilter.class);
  
  /**
   * Volatile so a change is seen right away by other threads that read it without a lock.
   */
  private static volatile boolean appianCompletedStarting = false;
  
  /**
   * Sets if Appian has completed starting up and notifies whatever should know about startup being complete.
   * @param state 
   * @return the previous state.
   */
  public static boolean setAppianCompletedStarting(boolean state) {
    // The state is read before it is set, so the caller gets the earlier value even when the state
    // does not change.
    boolean ret = appianCompletedStarting;
    notifyStartupFinished(state);
    return ret;
  }

  private static void notifyStartupFinished(boolean state) {
    appianCompletedStarting = state;
    // Also passed on to the logging reload strategy so its behaviour can depend on whether startup
    // is complete.
    LoggingFileChangedReloadingStrategy.setIsAppianStartupComplete(state);
  }

  public static boolean isAppianCompletedStarting() {
    return appianCompletedStarting;
  }

  public MeasureStartupRequestFilter() {    
  }
  
  @Override
  public void destroy() {        
  }

  @Override
  public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {    
    chain.doFilter(req, res);
  }
  
  @Override
  public void init(FilterConfig config) throws ServletException {
    try {
      // Record the data for time from boot to the initialization of this filter.
      long jvmStartTime = ManagementFactory.getRuntimeMXBean().getStartTime();
      TimingLog bootTimingLog = ConfigureLog4j.getTimingLog();
      
      long currentTime = System.currentTimeMillis();
      // Milliseconds from JVM start; for example a start at 1000 and a current time of 61000 give
      // 60000.
      long timeSinceStartup = currentTime - jvmStartTime;
      // Measured from the start of the boot timing log, so it is never more than the JVM-based
      // figure when that log started after the JVM.
      long timeSinceAppianStartup = currentTime - bootTimingLog.getCurrentTimeMillis();
      ProductMetricsAggregatedDataCollector.recordData("startup.totalTimeMs", timeSinceStartup);
      ProductMetricsAggregatedDataCollector.recordData("startup.totalTimeAppianMs", timeSinceAppianStartup);
      if (LOG.isInfoEnabled()) {
        LOG.info("Appian time to boot from JVM start is " + timeSinceStartup + "ms (" + timeSinceAppianStartup + "ms within Appian)");      
      }
      // Ends the boot timing log only after both figures use the same current time.
      bootTimingLog.end();
    } catch (Exception e) {
      // This is a non-critical measurement; failures are ignored.
    }
    
    // Runs after the try block so startup is marked complete even if the measurement fails.
    setAppianCompletedStarting(true);
  }
  
}
