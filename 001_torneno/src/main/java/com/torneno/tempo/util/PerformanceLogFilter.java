/*
 * A servlet filter that wraps each request with call-timing bookkeeping. When data call tracking
 * is enabled, it resets the thread-local call lists of two timing services before the chain runs.
 * Afterwards it logs the REST URI and saves a snapshot of the recorded calls into a per-user
 * history. The static recentRequestData map is shared by all request threads, and each update
 * locks on the map itself. linkTimingServicesInCallable carries the caller's call lists into work
 * that runs on another thread.
 */
package com.torneno.tempo.util;

import com.torneno.common.monitoring.SailXrayLoggingData;
import com.torneno.rdbms.config.DataConfiguration;
import com.torneno.rdbms.hb.RdbmsTimingService;
import com.torneno.rdbms.hb.RdbmsTimingService.RdbmsDataCall;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suite.cfg.FeatureToggleConfiguration;
import com.torneno.util.KougarTimingService;
import com.torneno.util.KougarTimingService.KDataCall;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class PerformanceLogFilter implements Filter {
  private static final Logger LOG = Logger.getLogger(PerformanceLogFilter.class);

  /**
   * Keyed by username, each list holds at most 25 snapshots, oldest first. HashMap is not
   * thread-safe, so any reader must also synchronize on this map.
   */
  public static final HashMap<String, ArrayList<CallsForRequest>> recentRequestData = new HashMap<>();
  private static final int REQUESTS_TO_KEEP_PER_USER = 25;

  public void init(FilterConfig config) throws ServletException {}

  public void destroy() {}

  /**
   * Runs before the chain so that calls left on a reused container thread by an earlier request
   * are not counted against this one.
   */
  private void clearDataCalls(FeatureToggleConfiguration ftc) {
    if (ftc.isDataCallTrackingEnabled()) {
      KougarTimingService kougarTimingService = KougarTimingService.getInstance();
      kougarTimingService.clearThreadLocalData();

      DataConfiguration dataConfig = ConfigurationFactory.getConfiguration(DataConfiguration.class);
      RdbmsTimingService rdbmsTimingService = dataConfig.getRdbmsTimingService();
      rdbmsTimingService.clearThreadLocalData();
    }
  }

  private void storeDataCalls(FeatureToggleConfiguration ftc, HttpServletRequest httpServletRequest) {
    if (ftc.isDataCallTrackingEnabled()) {
      KougarTimingService kougarTimingService = KougarTimingService.getInstance();
      DataConfiguration dataConfig = ConfigurationFactory.getConfiguration(DataConfiguration.class);
      RdbmsTimingService rdbmsTimingService = dataConfig.getRdbmsTimingService();

      StringBuilder url = new StringBuilder();
      // h is null when the request was not an HttpServletRequest, so the snapshot still gets a
      // placeholder URL.
      if (httpServletRequest == null) {
        url.append("null url");
      } else {
        url.append(httpServletRequest.getRequestURI());
        if (httpServletRequest.getQueryString() != null) {
          url.append("?").append(httpServletRequest.getQueryString());
        }
      }

      // Built before the user check, so a snapshot from an unauthenticated request is simply
      // discarded.
      CallsForRequest callsForRequest = new CallsForRequest(System.currentTimeMillis(),
          url.toString(),
          kougarTimingService.getThreadLocalData(),
          rdbmsTimingService.getThreadLocalData());

      if (SpringSecurityContextHelper.hasAuthToken()) {
        String currentUser = SpringSecurityContextHelper.getCurrentUsername();
        synchronized (recentRequestData) {
          ArrayList<CallsForRequest> recentCallsByThisUser =
              recentRequestData.computeIfAbsent(currentUser, k -> new ArrayList<CallsForRequest>());

          recentCallsByThisUser.add(callsForRequest);

          // The check runs after each add, so the size never goes past 25. On the 26th request the
          // list briefly holds 26, and remove(0) drops the oldest entry to bring it back to 25.
          if (recentCallsByThisUser.size() > REQUESTS_TO_KEEP_PER_USER) {
            recentCallsByThisUser.remove(0);
          }
        }
      }
    }
  }

  public void doFilter(ServletRequest request, ServletResponse response,
      FilterChain chain) throws IOException, ServletException {
    FeatureToggleConfiguration ftc = ConfigurationFactory.getConfiguration(FeatureToggleConfiguration.class);

    clearDataCalls(ftc);

    // Sampled once, so the start and end measurements agree even if the log level changes
    // mid-request. overhead counts only the filter's own setup and logging time, not the chain.
    boolean debug = LOG.isDebugEnabled();
    HttpServletRequest h = null;
    long overhead = 0;
    long currentTime = System.nanoTime();
    if (request instanceof HttpServletRequest) {
      h = (HttpServletRequest)request;
      PerformanceLog.startOp();
    }
    if (debug) overhead+=(System.nanoTime()-currentTime);

    /**
     * This clears out the SAIL XRAY tracking data
     **/
    SailXrayLoggingData.removeLoggingData();
    // The finally block logs and stores data even when a later filter or servlet throws.
    try {
      chain.doFilter(request, response);
    } finally {
      /**
       * This clears out the SAIL XRAY tracking data
       **/
      SailXrayLoggingData.removeLoggingData();
      if (debug) currentTime = System.nanoTime();
      // A failure in logRestUri is logged and swallowed, so it cannot replace the chain's
      // exception and storeDataCalls still runs.
      try {
        if (h != null) {
          PerformanceLog.logRestUri(h.getRemoteUser(),h.getHeader("User-Agent"),h.getMethod(),h.getRequestURI(),h.getQueryString());
        }
      } catch (Exception e) {
        LOG.error("Exception caught trying to measure REST API call: " +e,e);
      }
      if (debug) {
        overhead+=(System.nanoTime()-currentTime);
        LOG.debug("REST API performance log overhead: " + overhead + " nanoseconds");
      }

      storeDataCalls(ftc, h);
    }
  }

  /**
   * The caller's lists are read here, on the submitting thread. The returned Callable installs
   * them as the thread-local data of whichever thread runs it, so calls timed there are recorded
   * against the submitting request.
   */
  public static <T> Callable<T> linkTimingServicesInCallable(Callable<T> callable) {
    ArrayList<KougarTimingService.KDataCall> kDataCalls = KougarTimingService.getInstance().getThreadLocalData();

    DataConfiguration dataConfigOuter = ConfigurationFactory.getConfiguration(DataConfiguration.class);
    ArrayList<RdbmsTimingService.RdbmsDataCall> rdbmsDataCalls =
        dataConfigOuter.getRdbmsTimingService().getThreadLocalData();

    return () -> {
      KougarTimingService kougarTimingService = KougarTimingService.getInstance();
      kougarTimingService.setThreadLocalData(kDataCalls);

      DataConfiguration dataConfigInner = ConfigurationFactory.getConfiguration(DataConfiguration.class);
      dataConfigInner.getRdbmsTimingService().setThreadLocalData(rdbmsDataCalls);

      return callable.call();
    };
  }

  /**
   * Holds the calls recorded during one request. time is wall-clock milliseconds taken when the
   * snapshot is stored, not when the request started.
   */
  public static class CallsForRequest {
    private final String uri;
    private final ArrayList<KDataCall> kCalls;
    private final ArrayList<RdbmsDataCall> rdbmsCalls;
    private final long time;

    public CallsForRequest(
        long time,
        String uri,
        ArrayList<KDataCall> kCalls,
        ArrayList<RdbmsDataCall> rdbmsCalls) {
      this.time = time;
      this.uri = uri;
      // These are shallow clones, so clearing the thread-local lists for the next request leaves
      // the stored snapshot intact. The getters return these copies directly.
      this.kCalls = (ArrayList<KDataCall>) kCalls.clone();
      this.rdbmsCalls = (ArrayList<RdbmsDataCall>) rdbmsCalls.clone();
    }

    public String getUri() {
      return uri;
    }

    public ArrayList<KougarTimingService.KDataCall> getKCalls() {
      return kCalls;
    }

    public ArrayList<RdbmsTimingService.RdbmsDataCall> getRdbmsCalls() {
      return rdbmsCalls;
    }

    public long getTime() {
      return time;
    }
  }
}
