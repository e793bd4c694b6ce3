package com.torneno.common.monitoring;

import com.appian.dl.core.retry.Retryer;
import com.appian.dl.core.retry.RetryerBuilder;
import com.appian.dl.core.retry.StopStrategies;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.google.common.base.Function;
import com.google.common.base.Predicates;
import com.google.common.collect.Iterators;
import com.sun.management.HotSpotDiagnosticMXBean;

import io.prometheus.client.Counter;
import io.prometheus.client.Gauge;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.management.MBeanServer;

import org.apache.log4j.Logger;
import org.elasticsearch.monitor.jvm.JvmStats;

public final class AppServerHeapMonitor {
  private static final Logger LOG = Logger.getLogger(AppServerHeapMonitor.class);

  private static final String HEAP_MONITOR_ARG = "appian.heap.monitor";
  private static final String HEAP_MONITOR_ALERT_FILE_ARG = "appian.heap.monitor.alert";
  private static final String HEAP_DUMP_DIR_ARG = "appian.heap.dump.dir";
  private static final String HEAP_DUMP_PREFIX ="heap_monitor_";
  private static final String HEAP_DUMP_SUFFIX = "_all_objects.hprof";
  private static final String HEAP_MONITOR_LOG = "heap_monitor.log";

  private static final Gauge heapPctUsed = Gauge.build()
      .name("appian_heap_monitor_pct_used").help("Application server heap pct used")
      .register();

  private static final Gauge fgcOverhead = Gauge.build()
      .name("appian_heap_monitor_fgc_overhead").help("Application server heap FGC overhead")
      .register();

  private static final Counter thresholdExceededCount = Counter.build()
      .name("appian_heap_monitor_threshold_exceeded_count").help("Application server heap monitor threshold exceeded count")
      .register();

  /**
   * Returns if monitoring is enabled in system args and admin console settings.
   * @return true if heap monitor is enabled, false otherwise.
   */
  public boolean isEnabled() {
    // Both the startup system property and the live admin setting must be true; the setting is
    // reread on every call, so monitoring can be turned off at runtime.
    return IS_ENABLED && ConfigurationFactory.getConfiguration(SuiteConfiguration.class).isTomcatHeapMonitorEnabled();
  }

  // Allows one-time check of the system property rather than repeated
  // checking every time isEnabled is called
  private final boolean IS_ENABLED = "true".equals(System.getProperty(HEAP_MONITOR_ARG));

  // When not null, contains the path to a file used to indicate to the
  // environment that the JVM failure detection thresholds have been exceeded.
  private final Path CLOUD_ALERT_FILE = (System.getProperty(HEAP_MONITOR_ALERT_FILE_ARG) != null) ? Paths.get(System.getProperty(HEAP_MONITOR_ALERT_FILE_ARG)) : null;

  /**
   * Read once when the instance is built, so later changes to the interval need a restart to take
   * effect.
   */
  private final long MONITOR_INTERVAL_MS = ConfigurationFactory.getConfiguration(SuiteConfiguration.class).getTomcatHeapMonitorInterval();

  // Timer that periodically executes JstatMonitorTask
  private Timer jstatTimer;

  // Task used by jstatTimer
  private JstatMonitorTask jstatMonitor;

  // Singleton instance
  private static AppServerHeapMonitor instance;

  // Private constructor to guarantee a single instance
  private AppServerHeapMonitor() {}

  public static synchronized AppServerHeapMonitor getInstance() {
    if (instance == null) {
      instance = new AppServerHeapMonitor();
    }

    return instance;
  }

  /**
   * Starts monitoring if monitoring is enabled in system args and admin console settings
   */
  public void start() {
    if (isEnabled()) {
      LOG.info("Starting AppServerHeapMonitor");

      // An existing alert file is left untouched at startup, so a 1 written before a restart
      // survives until something resets it.
      if (CLOUD_ALERT_FILE != null && !Files.exists(CLOUD_ALERT_FILE)) {
        writeCloudAlertFile(false);
      }

      // Timer used for polling
      jstatTimer = new Timer(AppServerHeapMonitor.class.getName());

      // The first run happens immediately, but it only records a baseline because monitorJvm
      // compares against the previous sample.
      jstatTimer.scheduleAtFixedRate(jstatMonitor = new JstatMonitorTask(), 0, MONITOR_INTERVAL_MS);
    }
  }

  /**
   * Stops the monitoring timer if it has been instantiated
   */
  public void stop() {
    if (jstatTimer != null) {
      // Cancelling does not wait for a run in progress, and a stopped monitor cannot be restarted
      // on the same timer.
      jstatTimer.cancel();
    }
  }



  /**
   * Timer task that checks JVM heap metrics at a specified interval.
   */
  class JstatMonitorTask extends TimerTask {
    private final double HEAP_THRESHOLD = ConfigurationFactory.getConfiguration(SuiteConfiguration.class).getTomcatHeapMonitorPctUsedThreshold();
    private final double GC_THRESHOLD = ConfigurationFactory.getConfiguration(SuiteConfiguration.class).getTomcatHeapMonitorGcThreshold();
    private final int THRESHOLDS_EXCEEDED_LIMIT = ConfigurationFactory.getConfiguration(SuiteConfiguration.class).getTomcatHeapMonitorThresholdExceededLimit();
    private final Function<JvmStats.MemoryPool, String> MEMORY_POOL_NAME_FN = new Function<JvmStats.MemoryPool, String>() {
      public String apply(JvmStats.MemoryPool input) {
        return input.getName();
      }
    };
    private final Function<JvmStats.GarbageCollector, String> GC_NAME_FN = new Function<JvmStats.GarbageCollector, String>() {
      public String apply(JvmStats.GarbageCollector input) {
        return input.getName();
      }
    };

    private volatile JvmStats lastJvmStats;
    private AtomicInteger consecutiveThresholdExceededCount = new AtomicInteger(0);
    /**
     * Requires the heap dump directory system property; if it is unset, building the task throws
     * and start fails.
     */
    private Path heapDumpPath = Paths.get(System.getProperty("appian.heap.dump.dir"));
    private Path heapMonitorLogFile = heapDumpPath.resolve(HEAP_MONITOR_LOG);

    /**
     * Calls monitorJvm if appserver is started and the heap monitor is enabled,
     * synchronizing so that only one call can be active at a time. Catches any
     * exceptions in order to prevent a single failure from perpetually stopping
     * monitoring.
     */
    @Override
    public void run() {
      // Only one monitoring cycle may run at a time
      synchronized(this) {
        try {
          if (AppServerSystemMetricsCollector.hasAppserverStarted() && isEnabled()) {
            monitorJvm();
          }
        } catch (Exception ignore) {
          // Log exception as warning and reset the monitor state so the next cycle starts fresh
          LOG.warn("Exception caught during monitoring cycle...resetting monitor", ignore);
          // Clearing the previous sample makes the next cycle a baseline again, so a failure never
          // leaves a half-updated streak.
          consecutiveThresholdExceededCount.set(0);
          lastJvmStats = null;
        }
      }
    }

    /**
     * Provide access to JvmStats.
     * @return The JvmStats for the current process.
     */
    JvmStats getJvmStats() {
      return JvmStats.jvmStats();
    }

    /**
     * Get the "old" memory pool.
     * @param jvmStats The JvmStats object to extract the memory pool from.
     * @return memory pool.
     */
    private JvmStats.MemoryPool getOldMemoryPool(JvmStats jvmStats) {
      return Iterators.find(jvmStats.getMem().iterator(), Predicates.compose(Predicates.equalTo("old"), MEMORY_POOL_NAME_FN));
    }

    /**
     * Get the "old" garbage collector.
     * @param jvmStats The JvmStats object to extract the garbage collector from.
     * @return garbage collector.
     */
    private JvmStats.GarbageCollector getOldGarbageCollector(JvmStats jvmStats) {
      return Iterators.find(jvmStats.getGc().iterator(), Predicates.compose(Predicates.equalTo("old"), GC_NAME_FN));
    }

    /**
     * Checks heap status and performs limit-based actions.
     */
    void monitorJvm() {
      JvmStats currentJvmStats = getJvmStats();

      // Skip this first iteration
      if (lastJvmStats != null) {
        JvmStats.MemoryPool currentPool = getOldMemoryPool(currentJvmStats);
        // Percent of the old pool's maximum in use; 750 MB used of 1000 MB max gives 75.0.
        double currentHeapUsedPct = currentPool.getUsed().getBytes() * 100d / currentPool.getMax().getBytes();

        JvmStats.GarbageCollector lastGc = getOldGarbageCollector(lastJvmStats);
        JvmStats.GarbageCollector currentGc = getOldGarbageCollector(currentJvmStats);
        // Gauges and the streak only change when a full collection happened since the last poll;
        // polls without one leave the count as it was.
        if (currentGc.getCollectionCount() > lastGc.getCollectionCount()) {
          // Did full GC activity since last check
          double elapsedTime = currentJvmStats.getTimestamp() - lastJvmStats.getTimestamp(); // ms
          double elapsedFGCTime = currentGc.getCollectionTime().getMillis() - lastGc.getCollectionTime().getMillis(); // ms

          // Fraction of wall time spent in old-generation collection; 300 ms of GC over a 1000 ms
          // interval gives 0.3, not a percentage.
          double currentFGCOverhead = elapsedFGCTime / elapsedTime;

          heapPctUsed.set(currentHeapUsedPct);
          fgcOverhead.set(currentFGCOverhead);

          // Both thresholds must be exceeded in the same poll; failing either one resets the
          // streak to zero.
          if (currentHeapUsedPct > HEAP_THRESHOLD && currentFGCOverhead > GC_THRESHOLD) {
            incrementConsecutiveThresholdExceeded();
          } else {
            consecutiveThresholdExceededCount.set(0);
          }

          LOG.debug("consecutiveThresholdExceededCount=" + consecutiveThresholdExceededCount.get()
              + " heapUsedPct=" + currentHeapUsedPct + " fullGcOverheadPct=" + currentFGCOverhead);

          // Equality rather than greater-or-equal, so the dump and exit fire exactly when the
          // streak reaches the limit; a limit of 0 or less never fires.
          if (consecutiveThresholdExceededCount.get() == THRESHOLDS_EXCEEDED_LIMIT) {
            LOG.error("Consecutive threshold exceeded count has reached the limit of "
                + THRESHOLDS_EXCEEDED_LIMIT + ", capturing heap dump and killing application server for restart");
            heapDumpIfNecessary();
            // The dump is attempted before the exit so there is something to inspect after the
            // restart.
            exitJvm();
          }
        } else {
          LOG.debug("No full GC activity since last poll: heapUsedPct=" + currentHeapUsedPct
              + " gcTime=" + currentGc.getCollectionTime());
        }
      }

      lastJvmStats = currentJvmStats;
    }

    /**
     * Writes a cloud alert file for the environment and logs the exit time,
     * then exits the JVM with process code 137. The purpose of the file
     * is to indicate to the environment that the JVM failure detection
     * thresholds have been exceeded.
     */
    void exitJvm() {
      writeCloudAlertFile(true);
      logExit();

      // Exit code 137 is the same value a process killed by signal 9 reports.
      System.exit(137);
    }

    /**
     * Logs the exit time to the heap monitor log file, for visibility.
     */
    void logExit() {
      try (PrintStream out = new PrintStream(heapMonitorLogFile.toFile(), Charset.defaultCharset().name())) {
        //create the file if not already existing
        if (!Files.exists(heapMonitorLogFile)) {
          Files.createFile(heapMonitorLogFile);
        }
        TimeZone tz = TimeZone.getTimeZone("UTC");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        simpleDateFormat.setTimeZone(tz);

        out.println(simpleDateFormat.format(new Date()));
        out.flush();
      } catch (IOException ioe) {
        LOG.error("Unable to write entry to heap monitor log file: " + heapMonitorLogFile, ioe);
      }
    }

    /**
     * Increment consecutive exceeded count and the prometheus counter.
     */
    private void incrementConsecutiveThresholdExceeded() {
      consecutiveThresholdExceededCount.incrementAndGet();
      thresholdExceededCount.inc();
    }

    /**
     * Capture a heap dump on the local filesystem only if a heap dump from this
     * monitor hasn't been created in the past hour.
     */
    void heapDumpIfNecessary() {
      File lastHeapDump = null;
      try {
        // A listing failure is treated as having no recent dump, so a dump is still attempted.
        lastHeapDump = getMostRecentHeapDumpFile();
      } catch (IOException e) {}

      if (lastHeapDump != null &&
          lastHeapDump.lastModified() >= System.currentTimeMillis() - TimeUnit.HOURS.toMillis(1)) {
        LOG.info("Heap dump from within last hour located at: " + lastHeapDump.getAbsolutePath());
      } else {
      	try {
          // Uppercase YYYY is the week-based year and lowercase mm is minutes, so names sort by
          // this text only within one hour pattern, not by calendar date.
          String dateStr = new SimpleDateFormat("YYYY-mm-dd-HHmmss").format(new Date());
          Path heapDumpFileName = heapDumpPath.resolve(HEAP_DUMP_PREFIX + dateStr + HEAP_DUMP_SUFFIX);

          MBeanServer server = ManagementFactory.getPlatformMBeanServer();
          HotSpotDiagnosticMXBean mxBean = ManagementFactory.newPlatformMXBeanProxy(
            server, "com.sun.management:type=HotSpotDiagnostic", HotSpotDiagnosticMXBean.class);

          // Any exception triggers a retry, up to 12 attempts in total; if all of them fail, the
          // warning below is logged and the exit still proceeds.
          Retryer retryer = RetryerBuilder.<Void>newBuilder()
            .retryIfException(t -> true)
            .withStopStrategy(StopStrategies.stopAfterAttempt(12))
            .build();

          retryer.call(() -> {
            mxBean.dumpHeap(heapDumpFileName.toString(), true);
            return null;
          });
          LOG.info("Heap dump written to: " + heapDumpFileName);
        } catch (Exception ignore) {
          LOG.warn("Unable to capture heap dump", ignore);
        }
      }
    }

    /**
     * Find the most recent heap dump file.
     * @return the most recent heap dump file.
     * @throws IOException thrown if the local file system cannot be read.
     */
    File getMostRecentHeapDumpFile() throws IOException {
      // Every .hprof file in the directory counts, not only those with this monitor's prefix, and
      // the directory stream is never closed.
      return Files.list(heapDumpPath)
        .filter(f -> !Files.isDirectory(f) && f.getFileName().toString().endsWith(".hprof"))
        .max(Comparator.comparingLong(f -> f.toFile().lastModified()))
        .map(Path::toFile)
        .orElse(null);
    }

    /**
     * Returns the value of the consecutive threshold exceeded count.
     *
     * @return threshold exceeded count
     */
    int getConsecutiveThresholdExceededCount() {
      return consecutiveThresholdExceededCount.get();
    }
  }


  /**
   * Attempts to write to the cloud alert file, as long as one was provided via
   * a system argument. Logs an error if an I/O error occurs.
   *
   * @param failureDetected
   *          Whether to put 1 (failure detected) or 0 in the alert file.
   */
  void writeCloudAlertFile(boolean failureDetected) {
    if (CLOUD_ALERT_FILE != null) {
      try (PrintStream out = new PrintStream(CLOUD_ALERT_FILE.toFile(), Charset.defaultCharset().name())) {
        // The single character 1 signals that the failure thresholds were exceeded, and 0 signals
        // that they were not; the file is overwritten each time.
        out.print((failureDetected) ? 1 : 0);
      } catch (IOException ioe) {
        LOG.error("Unable to write to cloud alert file: " + CLOUD_ALERT_FILE, ioe);
      }
    }
  }
}
