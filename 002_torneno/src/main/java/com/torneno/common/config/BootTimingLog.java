/*
 * Takes snapshots of JVM management counters (wall time, thread times and counts, JIT compilation,
 * class loading, processors, memory and garbage collectors) and logs how a later snapshot differs
 * from an earlier one. Each instance is a snapshot taken in its constructor. The receiver plays
 * the earlier state, and the argument passed to end, log or timedState plays the current one.
 * Logger levels choose the output: LOG gets flat lines tagged with the segment, and LOG_FRIENDLY
 * gets an indented tree drawn through human. Static init logs the environment once, while
 * initTimer seeds a shared baseline that each timedState call compares against and then replaces.
 */
package com.torneno.common.config;

import com.torneno.common.timer.AppianTimerSystem;
import com.ibm.icu.impl.number.RoundingUtils;
import com.ibm.icu.number.IntegerWidth;
import com.ibm.icu.number.LocalizedNumberFormatter;
import com.ibm.icu.number.Notation;
import com.ibm.icu.number.NumberFormatter;
import com.ibm.icu.number.Precision;
import com.ibm.icu.text.DecimalFormatSymbols;
import com.ibm.icu.util.ULocale;

import java.lang.management.ClassLoadingMXBean;
import java.lang.management.CompilationMXBean;
import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.lang.management.OperatingSystemMXBean;
import java.lang.management.RuntimeMXBean;
import java.lang.management.ThreadMXBean;
import java.math.RoundingMode;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.management.ObjectName;

public final class BootTimingLog extends TimingLog {
  private static final String SEPARATOR = ", ";

  /**
   * Binary units used by formatBytes, so 1024 bytes is shown as 1.00k and 1,048,576 as 1.00m.
   */
  private static final long KB = (long) 1024;
  private static final long MB = (KB * (long) 1024);
  private static final long GB = (MB * (long) 1024);
  /**
   * Divisors for formatNanos and formatMs. The int products fit before widening to long, since the
   * largest, 1,000,000,000, is below Integer.MAX_VALUE.
   */
  private static final long MS_IN_NANOS = 1000 * 1000;
  private static final long SECONDS_IN_NANOS = 1000 * 1000 * 1000;
  private static final long SECONDS_IN_MS = 1000;

  /**
   * Exactly two fraction digits with half-up rounding, so 1.125 formats as 1.13 and 2 as 2.00.
   */
  private static final Precision PRECISION =
      Precision.fixedFraction(2).withMode(RoundingUtils.mathContextUnlimited(RoundingMode.HALF_UP));
  private static final DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(ULocale.US);

  /**
   * US symbols, a decimal point that is always shown, at least one integer digit and no grouping:
   * 0.5 prints as 0.50 and 1234.5 as 1234.50, never 1,234.50.
   */
  private static final LocalizedNumberFormatter BASE =
      NumberFormatter.withLocale(Locale.US)
          .decimal(NumberFormatter.DecimalSeparatorDisplay.ALWAYS)
          .integerWidth(IntegerWidth.zeroFillTo(1))
          .precision(PRECISION)
          .sign(NumberFormatter.SignDisplay.AUTO)
          .symbols(decimalFormatSymbols)
          .grouping(NumberFormatter.GroupingStrategy.OFF);

  /**
   * Plain notation on top of BASE, so large values are never switched to scientific or compact
   * form. format is the only user.
   */
  private static final LocalizedNumberFormatter TWO_DIGITS_AFTER_DECIMAL = BASE.notation(Notation.simple());

  /**
   * Shown in brackets before each machine line and as the root of the endFriendly tree. end()
   * reuses it for the closing snapshot.
   */
  private String segment;

  /**
   * Values captured once in the constructor and never updated. A later instance's fields are read
   * directly as the current state.
   */
  private long currentTimeMillis;
  private long currentThreadCpuTime;
  private long currentThreadUserTime;
  private int daemonThreadCount;
  private int peakThreadCount;
  private int threadCount;
  private long totalStartedThreadCount;
  private String compilationName;
  private long compilationTime;
  private int loadedClassCount;
  private long totalLoadedClassCount;
  private long unloadedClassCount;
  private boolean verboseClassLoading;
  private int availableProcesors;
  private double systemLoadAverage;
  private long uptime;
  private MemoryUsage heapMemoryUsage;
  private MemoryUsage nonHeapMemoryUsage;
  private int objectPendingFinalizationCount;
  private boolean verboseMemory;
  /**
   * Frozen per-collector copies keyed by collector name, so a later snapshot's collectors are
   * matched to this one's by name.
   */
  private final Map<String, GarbageCollectorMXBean> garbageCollectorMXBeans = new HashMap<>();

  /**
   * Last level passed to the instance human, which decides between the "|  " continuation marker
   * and the "\- " branch marker.
   */
  private int indentation = 0;

  /**
   * Shared baseline for timedState. It is null until initTimer runs, so timedState needs initTimer
   * to have been called first.
   */
  private static BootTimingLog previousTimedState;

  private static void separate(StringBuilder sb) {
    sb.append(SEPARATOR);
  }

  /**
   * Machine line format on LOG: "[segment] msg".
   */
  private void log(final String msg) {
    LOG.info("[" + segment + "] " + msg);
  }

  private void compare(final String label, final StringBuilder sb, final int previous, final int current, String unit) {
    compare(label, sb, (long) previous, (long) current, unit);
  }

  /**
   * Writes "label:current" plus the delta as a positive magnitude. For example, previous 10 and
   * current 12 with unit "" gives "Label:12 (up 2 from 10)", and 12 to 10 gives "Label:10 (down 2
   * from 12)".
   */
  private void compare(final String label, final StringBuilder sb, final long previous, final long current,
      String unit) {
    // A null unit becomes empty so the text "null" is not appended after each number.
    if (unit == null) {
      unit = "";
    }
    sb.append(label).append(':').append(current).append(unit);
    // Equal values print only the current value, with no parenthesised delta.
    if (previous != current) {
      sb.append(" (");
      if (previous < current) {
        sb.append("up ").append(current - previous);
      } else {
        sb.append("down ").append(previous - current);
      }
      sb.append(unit).append(" from ").append(previous).append(unit);
      sb.append(')');
    }
  }

  /**
   * Same layout as the long compare, but current, delta and previous are each scaled separately by
   * formatNanos. For example, 1,500,000 to 2,500,000 gives "L:2.50ms (up 1.00ms from 1.50ms)".
   */
  private void compareNanos(final String label, final StringBuilder sb, final long previous, final long current) {
    sb.append(label).append(':').append(formatNanos(current));
    if (previous != current) {
      sb.append(" (");
      if (previous < current) {
        sb.append("up ").append(formatNanos(current - previous));
      } else {
        sb.append("down ").append(formatNanos(previous - current));
      }
      sb.append(" from ").append(formatNanos(previous));
      sb.append(')');
    }
  }

  /**
   * Same layout with formatMs. For example, 800 to 1200 gives "L:1.20ss (up 400.00ms from
   * 800.00ms)", because each figure picks its own unit.
   */
  private void compareMs(final String label, final StringBuilder sb, final long previous, final long current) {
    sb.append(label).append(':').append(formatMs(current));
    if (previous != current) {
      sb.append(" (");
      if (previous < current) {
        sb.append("up ").append(formatMs(current - previous));
      } else {
        sb.append("down ").append(formatMs(previous - current));
      }
      sb.append(" from ").append(formatMs(previous));
      sb.append(')');
    }
  }

  /**
   * Every number printed with a unit, and the load average, passes through here, so all share the
   * two-decimal US format.
   */
  private static String format(double n) {
    return TWO_DIGITS_AFTER_DECIMAL.format(n).toString();
  }

  /**
   * Picks the largest unit the value reaches, using inclusive thresholds. 1536 gives "1.50k",
   * exactly 1024 gives "1.00k", 3*GB gives "3.00g", and 512 stays "512.00b".
   */
  private static final String formatBytes(long current) {
    String unit;
    double c = (double) current;
    if (current >= GB) {
      c /= (double) GB;
      unit = "g";
    } else if (current >= MB) {
      c /= (double) MB;
      unit = "m";
    } else if (current >= KB) {
      c /= (double) KB;
      unit = "k";
    } else {
      unit = "b";
    }
    return format(c) + unit;
  }

  /**
   * Has no microsecond step: 999,999 prints as "999999.00ns", 2,500,000 as "2.50ms" and
   * 2,000,000,000 as "2.00ss", where ss stands for seconds.
   */
  private static final String formatNanos(long current) {
    String unit;
    double c = (double) current;
    if (current >= SECONDS_IN_NANOS) {
      c /= (double) SECONDS_IN_NANOS;
      unit = "ss";
    } else if (current >= MS_IN_NANOS) {
      c /= (double) MS_IN_NANOS;
      unit = "ms";
    } else {
      unit = "ns";
    }
    return format(c) + unit;
  }

  /**
   * Only non-negative values of 1000 or more are scaled to seconds. A negative input stays in ms,
   * so -1500 prints "-1500.00ms" because the sign is shown automatically.
   */
  private static final String formatMs(long current) {
    String unit;
    double c = (double) current;
    if (current >= SECONDS_IN_MS) {
      c /= (double) SECONDS_IN_MS;
      unit = "ss";
    } else {
      unit = "ms";
    }
    return format(c) + unit;
  }

  /**
   * Each figure is scaled on its own, so a rise from 900 to 1,100 bytes reads "L:1.07k (up 200.00b
   * from 900.00b)".
   */
  private void compareBytes(final String label, final StringBuilder sb, final long previous, final long current) {
    sb.append(label).append(':').append(formatBytes(current));
    if (previous != current) {
      sb.append(" (");
      if (previous < current) {
        sb.append("up ").append(formatBytes(current - previous));
      } else {
        sb.append("down ").append(formatBytes(previous - current));
      }
      sb.append(" from ").append(formatBytes(previous));
      sb.append(')');
    }
  }

  /**
   * Init, Used and Committed are always written. Max is written only when the current max is
   * positive, since the platform reports -1 for an undefined max. With an earlier snapshot, Max
   * also needs to have changed. A null previous uses 0 as the baseline for each figure, so nonzero
   * values read as "up ... from 0.00b".
   */
  private void compare(final String label, final StringBuilder sb, MemoryUsage previous, final MemoryUsage current) {
    if (previous != null) {
      compareBytes(label + " Init", sb, previous.getInit(), current.getInit());
      separate(sb);
      compareBytes(label + " Used", sb, previous.getUsed(), current.getUsed());
      separate(sb);
      compareBytes(label + " Committed", sb, previous.getCommitted(), current.getCommitted());
      if (current.getMax() > 0 && previous.getMax() != current.getMax()) {
        separate(sb);
        compareBytes(label + " Max", sb, previous.getMax(), current.getMax());
      }
    } else {
      compareBytes(label + " Init", sb, 0, current.getInit());
      separate(sb);
      compareBytes(label + " Used", sb, 0, current.getUsed());
      separate(sb);
      compareBytes(label + " Committed", sb, 0, current.getCommitted());
      if (current.getMax() > 0) {
        separate(sb);
        compareBytes(label + " Max", sb, 0, current.getMax());
      }
    }
  }

  /**
   * Validity is reported only if it flipped or the current collector is no longer valid.
   * Collection time and count are always written.
   */
  private void compare(final StringBuilder sb, final GarbageCollectorMXBean previous,
      final GarbageCollectorMXBean current) {
    boolean previousIsValid = previous.isValid();
    boolean currentIsValid = current.isValid();
    if (previousIsValid != currentIsValid || !currentIsValid) {
      compare("Valid", sb, previous.isValid(), current.isValid());
      separate(sb);
    }
    compareMs("Collection Time", sb, previous.getCollectionTime(), current.getCollectionTime());
    separate(sb);
    compare("Collection Count", sb, previous.getCollectionCount(), current.getCollectionCount(), "");
  }

  /**
   * Used for the load average. Equality is tested on the raw doubles while all figures are rounded
   * to two places, so a change smaller than 0.005 prints as "up 0.00" or "down 0.00".
   */
  private void compare(final String label, final StringBuilder sb, final double previous, final double current,
      String unit) {
    if (unit == null) {
      unit = "";
    }
    sb.append(label).append(':').append(format(current)).append(unit);
    if (previous != current) {
      sb.append(" (");
      if (previous < current) {
        sb.append("up ").append(format(current - previous)).append(unit);
      } else {
        sb.append("down ").append(format(previous - current)).append(unit);
      }
      sb.append(" from ").append(format(previous)).append(unit);
      sb.append(')');
    }
  }

  /**
   * Prints only the current value when both are null or they are equal. A null previous adds
   * "(from null)". A null current with a non-null previous fails equals and adds "(from
   * previous)".
   */
  private void compare(final String label, final StringBuilder sb, final String previous, final String current) {
    sb.append(label).append(':').append(current);
    if (previous == null && current == null) {
      return;
    } else if (previous == null) {
      sb.append(" (from null)");
      return;
    } else if (!previous.equals(current)) {
      sb.append(" (from ").append(previous).append(')');
    }
  }

  /**
   * Booleans are shown without a direction, only "(from old)" when the value flipped.
   */
  private void compare(final String label, final StringBuilder sb, final boolean previous, final boolean current) {
    sb.append(label).append(':').append(current);
    if (previous != current) {
      sb.append(" (from ").append(previous).append(')');
    }
  }

  /**
   * Returns the wall-clock time captured when the snapshot was built, not the time of this call.
   */
  @Override
  public long getCurrentTimeMillis() {
    return currentTimeMillis;
  }

  /**
   * Uptime is the JVM's uptime in ms at each snapshot, so its change should track the change in
   * Current Time.
   */
  private void logMachineUptime(BootTimingLog current) {
    StringBuilder sb = new StringBuilder();
    compareMs("Uptime", sb, uptime, current.uptime);
    separate(sb);
    compareMs("Current Time", sb, currentTimeMillis, current.currentTimeMillis);
    log(sb.toString());
  }

  /**
   * Both times are for whichever thread built each snapshot, so the comparison only describes one
   * thread's work when both snapshots were built on the same thread.
   */
  private void logMachineThreadTime(BootTimingLog current) {
    StringBuilder sb = new StringBuilder();
    compareNanos("Current Thread Cpu Time", sb, currentThreadCpuTime, current.currentThreadCpuTime);
    separate(sb);
    compareNanos("Current Thread User Time", sb, currentThreadUserTime, current.currentThreadUserTime);
    separate(sb);
    log(sb.toString());
  }

  private void logMachineThread(BootTimingLog current) {
    StringBuilder sb = new StringBuilder();
    compare("Total Started Thread Count", sb, totalStartedThreadCount, current.totalStartedThreadCount, "");
    separate(sb);
    compare("Peak Thread Count", sb, peakThreadCount, current.peakThreadCount, "");
    separate(sb);
    compare("Thread Count", sb, threadCount, current.threadCount, "");
    separate(sb);
    compare("Daemon Thread Count", sb, daemonThreadCount, current.daemonThreadCount, "");
    log(sb.toString());
  }

  private void logMachineCompilation(BootTimingLog current) {
    StringBuilder sb = new StringBuilder();
    compare("Compilation Name", sb, compilationName, current.compilationName);
    separate(sb);
    compareMs("Compilation Time", sb, compilationTime, current.compilationTime);
    log(sb.toString());
  }

  /**
   * Currently loaded, total loaded ever, and unloaded counts come from the class-loading bean at
   * each snapshot.
   */
  private void logMachineClassCount(BootTimingLog current) {
    StringBuilder sb = new StringBuilder();
    compare("Currently Loaded Class Count", sb, loadedClassCount, current.loadedClassCount, "");
    separate(sb);
    compare("Total Loaded Class Count", sb, totalLoadedClassCount, current.totalLoadedClassCount, "");
    separate(sb);
    compare("Unloaded Class Count", sb, unloadedClassCount, current.unloadedClassCount, "");
    log(sb.toString());
  }

  /**
   * The load average uses the double overload of compare, so it is formatted to two decimals.
   */
  private void logMachineProcessors(BootTimingLog current) {
    StringBuilder sb = new StringBuilder();
    compare("Available Processors", sb, availableProcesors, current.availableProcesors, "");
    separate(sb);
    compare("System Load Average", sb, systemLoadAverage, current.systemLoadAverage, "");
    separate(sb);
    log(sb.toString());
  }

  private void logMachineVerbosity(BootTimingLog current) {
    StringBuilder sb = new StringBuilder();
    compare("Verbose Memory", sb, verboseMemory, current.verboseMemory);
    separate(sb);
    compare("Verbose ClassLoading", sb, verboseClassLoading, current.verboseClassLoading);
    log(sb.toString());
  }

  private void logMachineHeap(BootTimingLog current) {
    StringBuilder sb = new StringBuilder();
    compare("Heap", sb, heapMemoryUsage, current.heapMemoryUsage);
    log(sb.toString());
  }

  private void logMachineNonHeap(BootTimingLog current) {
    StringBuilder sb = new StringBuilder();
    compare("NonHeap", sb, nonHeapMemoryUsage, current.nonHeapMemoryUsage);
    log(sb.toString());
  }

  private void logMachineObjectPendingFinalizationCount(BootTimingLog current) {
    StringBuilder sb = new StringBuilder();
    compare("Object count pending finalization", sb,
        objectPendingFinalizationCount, current.objectPendingFinalizationCount,
        "");
    log(sb.toString());
  }

  /**
   * Walks the current snapshot's collectors, finds the earlier copy by name, and logs one "GC
   * name: ..." line per collector.
   */
  private void logMachineGC(BootTimingLog current) {
    for (GarbageCollectorMXBean garbageCollectorMXBean : current.garbageCollectorMXBeans.values()) {
      String name = garbageCollectorMXBean.getName();
      GarbageCollectorMXBean previous = garbageCollectorMXBeans.get(name);
      StringBuilder sb = new StringBuilder();
      compare(sb, previous, garbageCollectorMXBean);
      log("GC " + name + ": " + sb.toString());
    }
  }

  /**
   * The call order fixes the order of lines in the machine log. Each helper builds and logs its
   * own line.
   */
  private void logMachine(BootTimingLog current) {
    logMachineUptime(current);
    logMachineThreadTime(current);
    logMachineThread(current);
    logMachineCompilation(current);
    logMachineClassCount(current);
    logMachineProcessors(current);
    logMachineVerbosity(current);
    logMachineHeap(current);
    logMachineNonHeap(current);
    logMachineObjectPendingFinalizationCount(current);
    logMachineGC(current);
  }

  /**
   * The Uptime row adds the JVM start time, read live from the runtime bean and printed through
   * Timestamp.toString.
   */
  private void logFriendlyTime(BootTimingLog current) {
    RuntimeMXBean runtimeMXBean = ManagementFactory.getRuntimeMXBean();
    human(1, "Time");
    StringBuilder sb = new StringBuilder();
    compareMs("Uptime", sb, uptime, current.uptime);
    human(2, sb.toString() + " since " + new Timestamp(runtimeMXBean.getStartTime()));
    sb = new StringBuilder();
    compareMs("Current Time", sb, currentTimeMillis, current.currentTimeMillis);
    human(2, sb.toString());
  }

  /**
   * One level-1 heading with one level-2 row per thread counter, each built in a fresh
   * StringBuilder.
   */
  private void logFriendlyThreads(BootTimingLog current) {
    human(1, "Threads");
    StringBuilder sb = new StringBuilder();
    compare("Total Started Thread Count", sb, totalStartedThreadCount, current.totalStartedThreadCount, "");
    human(2, sb.toString());
    sb = new StringBuilder();
    compare("Peak Thread Count", sb, peakThreadCount, current.peakThreadCount, "");
    human(2, sb.toString());
    sb = new StringBuilder();
    compare("Thread Count", sb, threadCount, current.threadCount, "");
    human(2, sb.toString());
    sb = new StringBuilder();
    compare("Daemon Thread Count", sb, daemonThreadCount, current.daemonThreadCount, "");
    human(2, sb.toString());
  }

  /**
   * Laid out as a sum: the currently loaded count plus the unloaded count equals the total loaded.
   * The Unloaded row is left out when both snapshots report zero unloads.
   */
  private void logFriendlyClasses(BootTimingLog current) {
    human(1, "Classes Loaded");
    StringBuilder sb = new StringBuilder();
    compare("   Current", sb, loadedClassCount, current.loadedClassCount, "");
    human(2, sb.toString());
    if (unloadedClassCount > 0 || current.unloadedClassCount > 0) {
      sb = new StringBuilder();
      compare("+ Unloaded", sb, unloadedClassCount, current.unloadedClassCount, "");
      human(2, sb.toString());
    }
    sb = new StringBuilder();
    compare("=    Total", sb, totalLoadedClassCount, current.totalLoadedClassCount, "");
    human(2, sb.toString());
  }

  /**
   * The section appears when the current load average is available or the processor count changed.
   * The platform returns a negative average when it cannot report one. Each row appears only under
   * its own condition.
   */
  private void logFriendlyOperatingEnvironment(BootTimingLog current) {
    double loadAverage = current.systemLoadAverage;
    if (loadAverage >= 0 || availableProcesors != current.availableProcesors) {
      human(1, "Operating Environment");
      if (availableProcesors != current.availableProcesors) {
        StringBuilder sb = new StringBuilder();
        compare("Available Processors", sb, availableProcesors, current.availableProcesors, "");
        human(2, sb.toString());
      }
      if (loadAverage >= 0) {
        StringBuilder sb = new StringBuilder();
        compare("System Load Average", sb, systemLoadAverage, loadAverage, "");
        human(2, sb.toString());
      }
    }
  }

  /**
   * Heap and non-heap each get one level-2 row, using the MemoryUsage compare.
   */
  private void logFriendlyMemory(BootTimingLog current) {
    human(1, "Memory");
    StringBuilder sb = new StringBuilder();
    compare("Heap", sb, heapMemoryUsage, current.heapMemoryUsage);
    human(2, sb.toString());
    sb = new StringBuilder();
    compare("NonHeap", sb, nonHeapMemoryUsage, current.nonHeapMemoryUsage);
    human(2, sb.toString());
  }

  /**
   * Sums collection count and time over all current collectors and lists their names,
   * comma-separated, in the heading. Both rows pass the current total as both previous and
   * current, so they print the totals with no delta.
   */
  private void logFriendlyGC(BootTimingLog current) {
    long collectionCount = 0, collectionTime = 0;
    StringBuilder gcsUsed = new StringBuilder();
    for (GarbageCollectorMXBean garbageCollectorMXBean : current.garbageCollectorMXBeans.values()) {
      final String name = garbageCollectorMXBean.getName();
      final GarbageCollectorMXBean previous = garbageCollectorMXBeans.get(name);
      collectionCount += garbageCollectorMXBean.getCollectionCount();
      collectionTime += garbageCollectorMXBean.getCollectionTime();
      if (gcsUsed.length() > 0) {
        separate(gcsUsed);
      }
      gcsUsed.append(name);
    }
    human(1, "Garbage Collection (" + gcsUsed + ")");
    StringBuilder sb = new StringBuilder();
    sb = new StringBuilder();
    compareMs("Collection Time", sb, collectionTime, collectionTime);
    human(2, sb.toString());
    sb = new StringBuilder();
    compare("Collection Count", sb, collectionCount, collectionCount, "");
    human(2, sb.toString());
  }

  /**
   * A level-0 root heading, then one level-1 section per helper with level-2 rows under it.
   */
  private void logFriendly(BootTimingLog current) {
    human(0, "Application Container");
    logFriendlyTime(current);
    logFriendlyThreads(current);
    logFriendlyClasses(current);
    logFriendlyOperatingEnvironment(current);
    logFriendlyMemory(current);
    logFriendlyGC(current);
  }

  /**
   * Each output is built only when its logger has INFO enabled, so a disabled log costs no
   * formatting work.
   */
  private void log(final BootTimingLog current) {
    if (LOG.isInfoEnabled()) {
      logMachine(current);
    }
    if (LOG_FRIENDLY.isInfoEnabled()) {
      logFriendly(current);
    }
  }

  /**
   * Frozen copy of a collector's values at construction. The platform beans return live counters,
   * so keeping those beans would make earlier and later snapshots read the same numbers.
   */
  private static class GarbageCollectorMXBeanImpl implements GarbageCollectorMXBean {
    private long collectionCount;
    private long collectionTime;
    private String name;
    private boolean valid;
    private String[] memoryPoolNames;
    private ObjectName objectName;

    public GarbageCollectorMXBeanImpl(GarbageCollectorMXBean source) {
      this.collectionCount = source.getCollectionCount();
      this.collectionTime = source.getCollectionTime();
      this.name = source.getName();
      this.valid = source.isValid();
      this.memoryPoolNames = source.getMemoryPoolNames();
      this.objectName = source.getObjectName();
    }

    @Override
    public long getCollectionCount() {
      return this.collectionCount;
    }

    @Override
    public long getCollectionTime() {
      return this.collectionTime;
    }

    @Override
    public String getName() {
      return this.name;
    }

    @Override
    public boolean isValid() {
      return this.valid;
    }

    @Override
    public String[] getMemoryPoolNames() {
      return this.memoryPoolNames;
    }

    @Override
    public ObjectName getObjectName() {
      return this.objectName;
    }
  }

  /**
   * Captures every counter at construction time, so the order in which snapshots are created
   * defines the interval that a comparison covers.
   */
  BootTimingLog(String segment) {
    this.segment = segment;
    this.currentTimeMillis = System.currentTimeMillis();
    final ThreadMXBean threadMXBean = ManagementFactory.getThreadMXBean();
    final CompilationMXBean compilationMXBean = ManagementFactory.getCompilationMXBean();
    final ClassLoadingMXBean classLoadingMXBean = ManagementFactory.getClassLoadingMXBean();
    final RuntimeMXBean runtimeMXBean = ManagementFactory.getRuntimeMXBean();
    final OperatingSystemMXBean operatingSystemMXBean = ManagementFactory.getOperatingSystemMXBean();
    final MemoryMXBean memoryMXBean = ManagementFactory.getMemoryMXBean();
    final List<GarbageCollectorMXBean> garbageCollectorMXBeanList = ManagementFactory
        .getGarbageCollectorMXBeans();

    // Thread CPU and user times belong to the constructing thread only.
    this.currentThreadCpuTime = threadMXBean.getCurrentThreadCpuTime();
    this.currentThreadUserTime = threadMXBean.getCurrentThreadUserTime();
    this.daemonThreadCount = threadMXBean.getDaemonThreadCount();
    this.peakThreadCount = threadMXBean.getPeakThreadCount();
    this.threadCount = threadMXBean.getThreadCount();
    this.totalStartedThreadCount = threadMXBean.getTotalStartedThreadCount();
    this.compilationName = compilationMXBean.getName();
    this.compilationTime = compilationMXBean.getTotalCompilationTime();
    this.loadedClassCount = classLoadingMXBean.getLoadedClassCount();
    this.totalLoadedClassCount = classLoadingMXBean.getTotalLoadedClassCount();
    this.unloadedClassCount = classLoadingMXBean.getUnloadedClassCount();
    this.verboseClassLoading = classLoadingMXBean.isVerbose();
    this.uptime = runtimeMXBean.getUptime();
    this.availableProcesors = operatingSystemMXBean.getAvailableProcessors();
    // The platform returns a negative value when the load average is unavailable, and
    // logFriendlyOperatingEnvironment checks for that.
    this.systemLoadAverage = operatingSystemMXBean.getSystemLoadAverage();
    this.heapMemoryUsage = memoryMXBean.getHeapMemoryUsage();
    this.nonHeapMemoryUsage = memoryMXBean.getNonHeapMemoryUsage();
    this.objectPendingFinalizationCount = memoryMXBean.getObjectPendingFinalizationCount();
    this.verboseMemory = memoryMXBean.isVerbose();

    // Keyed by collector name. A second bean with the same name would replace the first entry.
    for (GarbageCollectorMXBean garbageCollectorMXBean : garbageCollectorMXBeanList) {
      garbageCollectorMXBeans.put(
          garbageCollectorMXBean.getName(),
          new GarbageCollectorMXBeanImpl(garbageCollectorMXBean));
    }
  }

  /**
   * Reports only the machine log's INFO level, not LOG_FRIENDLY.
   */
  public static boolean isEnabled() {
    return LOG.isInfoEnabled();
  }

  @Override
  public void end() {
    // Closes the segment by taking a fresh snapshot now, under the same segment name, and
    // comparing this one with it.
    end(new BootTimingLog(segment));
  }

  /**
   * Wall-clock runtime is split into overhead (JIT compilation plus GC time) and the remainder.
   * For example, runtime 5000 ms, compilation 1200 and gc 300 give overhead 1500 and codeExecution
   * 3500, logged as "runtime:5.00ss,overhead:1.50ss, compilation:1.20ss, gc:300.00ms,
   * codeExecution:3.50ss".
   */
  public void endMachine(final BootTimingLog current) {
    final long runtime = current.currentTimeMillis - currentTimeMillis;
    final long compilation = current.compilationTime - compilationTime;
    // GC time is the sum, over the current collectors, of each one's time minus its earlier copy's
    // time, matched by name.
    long gc = 0;
    for (GarbageCollectorMXBean garbageCollectorMXBean : current.garbageCollectorMXBeans.values()) {
      final String name = garbageCollectorMXBean.getName();
      final GarbageCollectorMXBean previous = garbageCollectorMXBeans.get(name);
      gc += (garbageCollectorMXBean.getCollectionTime() - previous.getCollectionTime());
    }
    final long overhead = compilation + gc + 0;

    // If overhead exceeds runtime, codeExecution is negative and formatMs prints it in ms, for
    // example "-250.00ms".
    final long codeExecution = runtime - overhead;

    final String runtimeString = formatMs(runtime);
    final String overheadString = formatMs(overhead);
    final String compilationString = formatMs(compilation);
    final String gcString = formatMs(gc);
    final String codeExecutionString = formatMs(codeExecution);

    LOG.info(
        "segment:" + segment + "," +
            "runtime:" + runtimeString + "," +
            "overhead:" + overheadString +
            ", compilation:" + compilationString +
            ", gc:" + gcString +
            ", codeExecution:" + codeExecutionString);

    // After the one-line summary, the full per-metric comparison follows on LOG.
    logMachine(current);
  }

  /**
   * Same time split as endMachine, drawn as a tree: Runtime at level 1, its Code Execution and
   * Overhead parts at level 2, and Overhead's parts at level 3, followed by a Space section.
   */
  public void endFriendly(final BootTimingLog current) {
    human(0, segment);

    final long runtime = current.currentTimeMillis - currentTimeMillis;
    final long compilation = current.compilationTime - compilationTime;
    long gc = 0;
    for (GarbageCollectorMXBean garbageCollectorMXBean : current.garbageCollectorMXBeans.values()) {
      final String name = garbageCollectorMXBean.getName();
      final GarbageCollectorMXBean previous = garbageCollectorMXBeans.get(name);
      gc += (garbageCollectorMXBean.getCollectionTime() - previous.getCollectionTime());
    }
    final long overhead = compilation + gc + 0;

    final long codeExecution = runtime - overhead;

    final String runtimeString = formatMs(runtime);
    final String overheadString = formatMs(overhead);
    String compilationString = formatMs(compilation);
    final String gcString = formatMs(gc);
    final String codeExecutionString = formatMs(codeExecution);

    // When classes were loaded in the interval, the compilation figure is annotated with the
    // class-count change, for example "1.20ss at Class Count:5200 (up 200 from 5000)".
    if (totalLoadedClassCount != current.totalLoadedClassCount) {
      StringBuilder sb = new StringBuilder();
      compare("Class Count", sb, totalLoadedClassCount, current.totalLoadedClassCount, "");
      compilationString += (" at " + sb.toString());
    }

    human(1, "Runtime: " + runtimeString + " (as experienced by person)");
    human(2, "Code Execution: " + codeExecutionString + " (opportunity for code improvement)");
    human(2, "Overhead: " + overheadString + " (not directly in measured code)");
    human(3, "Compilation: " + compilationString + " (improve by loading fewer classes)");
    human(3, "Garbage Collection: " + gcString + " (improve by generating fewer objects)");
    human(1, "Space");
    StringBuilder sb = new StringBuilder();
    compare("Heap", sb, heapMemoryUsage, current.heapMemoryUsage);
    human(2, sb.toString() + " (storage for Java objects)");
    sb = new StringBuilder();
    compare("NonHeap", sb, nonHeapMemoryUsage, current.nonHeapMemoryUsage);
    human(2, sb.toString() + " (metaspace)");
  }

  /**
   * Friendly output is written before the machine output when both loggers are enabled.
   */
  public void end(final BootTimingLog current) {
    if (LOG_FRIENDLY.isInfoEnabled()) {
      endFriendly(current);
    }
    if (LOG.isInfoEnabled()) {
      endMachine(current);
    }
  }

  /**
   * Threads the instance's last level through the static human so markers reflect the previous
   * line of this snapshot's tree.
   */
  private void human(int level, String msg) {
    indentation = human(indentation, level, msg);
  }

  /**
   * Level 0 is logged bare. Any other level gets level-1 spaces, then "|  " when the level matches
   * the previous line or "\- " when it differs. For example, level 2 after level 1 gives " \-
   * msg", and level 2 again gives " |  msg". It returns level so callers can pass it back as
   * previousLevel.
   */
  private static int human(int previousLevel, int level, String msg) {
    if (level == 0) {
      LOG_FRIENDLY.info(msg);
    } else {
      StringBuilder sb = new StringBuilder();
      // Only zero versus nonzero matters here: a move up or down draws a branch marker.
      int change = level - previousLevel;

      final int length = (level - 1);
      for (int i = 0; i < length; i++) {
        sb.append(' ');
      }
      if (change == 0) {
        sb.append("|  ");
      } else {
        sb.append("\\- ");
      }
      sb.append(msg);
      LOG_FRIENDLY.info(sb.toString());
    }
    return level;
  }

  public static void timedState() {
    timedState(new BootTimingLog("Timer"));
  }

  /**
   * Logs the change from the shared baseline, then makes current the new baseline, so each call
   * covers the interval since the previous call.
   */
  public static void timedState(BootTimingLog current) {
    previousTimedState.log(current);
    previousTimedState = current;
  }


  /**
   * Logs the OS, class paths, library path, JVM arguments and VM identity once, as flat lines on
   * LOG.
   */
  private static void initMachine() {
    try {
      final OperatingSystemMXBean operatingSystemMXBean =
          ManagementFactory.getOperatingSystemMXBean();
      final RuntimeMXBean runtimeMXBean = ManagementFactory.getRuntimeMXBean();
      final CompilationMXBean compilationMXBean = ManagementFactory.getCompilationMXBean();

      final String pathSeparator = System.getProperty("path.separator");

      StringBuilder sb = new StringBuilder();
      sb.append("Operating System name:").append(operatingSystemMXBean.getName())
          .append(SEPARATOR)
          .append("version:").append(operatingSystemMXBean.getVersion())
          .append(SEPARATOR)
          .append("arch:").append(operatingSystemMXBean.getArch());
      LOG.info(sb.toString());

      LOG.info("Boot ClassPath:");
      // Path lists are split on the platform's path.separator so each entry gets its own line.
      for (String path : runtimeMXBean.getBootClassPath().split(pathSeparator)) {
        LOG.info(" " + path);
      }

      LOG.info("ClassPath:");
      for (String path : runtimeMXBean.getClassPath().split(pathSeparator)) {
        LOG.info(" " + path);
      }

      LOG.info("Library Path:");
      for (String path : runtimeMXBean.getLibraryPath().split(pathSeparator)) {
        LOG.info(" " + path);
      }

      LOG.info("Input Arguments:");
      for (String path : runtimeMXBean.getInputArguments()) {
        LOG.info(" " + path);
      }

      LOG.info("Management Spec Version: " + runtimeMXBean.getManagementSpecVersion());
      LOG.info("Start Time: " + new Timestamp(runtimeMXBean.getStartTime()));
      LOG.info("Uptime: " + formatMs(runtimeMXBean.getUptime()));
      LOG.info("VmName: " + runtimeMXBean.getVmName());
      LOG.info("VmVendor: " + runtimeMXBean.getVmVendor());
      LOG.info("VmVersion: " + runtimeMXBean.getVmVersion());

      LOG.info("CompilationName: " + compilationMXBean.getName());
    } catch (Exception e) {
      LOG.error("Could not obtain MBean", e);
    }
  }

  /**
   * Static, so it carries its own indent through the three-argument human instead of the instance
   * field. It writes level-0 headings, level-1 items and level-2 path entries.
   */
  private static void initFriendly() {
    try {
      final OperatingSystemMXBean operatingSystemMXBean =
          ManagementFactory.getOperatingSystemMXBean();
      final RuntimeMXBean runtimeMXBean = ManagementFactory.getRuntimeMXBean();
      final MemoryMXBean memoryMXBean = ManagementFactory.getMemoryMXBean();
      final ClassLoadingMXBean classLoadingMXBean = ManagementFactory.getClassLoadingMXBean();
      final CompilationMXBean compilationMXBean = ManagementFactory.getCompilationMXBean();
      final String pathSeparator = System.getProperty("path.separator");
      int indent = 0;
      indent = human(indent, 0, "Hardware Environment");
      indent = human(indent, 1,
          operatingSystemMXBean.getArch() + " on " + operatingSystemMXBean.getAvailableProcessors()
              + " processors");

      indent = human(indent, 0, "Software Environment");
      indent = human(indent, 1, operatingSystemMXBean.getName() + " " + operatingSystemMXBean.getVersion());
      indent = human(indent, 1, "Java " + System.getProperty("java.version"));
      indent = human(indent, 1, runtimeMXBean.getVmName() + " " + runtimeMXBean.getVmVersion() + " from " +
          runtimeMXBean.getVmVendor() + " using bytecode compiler " + compilationMXBean.getName());

      indent = human(indent, 1, "Boot ClassPath");
      for (String path : runtimeMXBean.getBootClassPath().split(pathSeparator)) {
        indent = human(indent, 2, path);
      }

      indent = human(indent, 1, "ClassPath");
      for (String path : runtimeMXBean.getClassPath().split(pathSeparator)) {
        indent = human(indent, 2, path);
      }

      indent = human(indent, 1, "Library Path");
      for (String path : runtimeMXBean.getLibraryPath().split(pathSeparator)) {
        indent = human(indent, 2, path);
      }

      indent = human(indent, 1, "Input Arguments");
      for (String path : runtimeMXBean.getInputArguments()) {
        indent = human(indent, 2, path);
      }

      // Reflects the verbose flags as they are when this runs. init calls this before any
      // trace-driven setVerbose, so the earlier state is what gets printed.
      if (memoryMXBean.isVerbose()) {
        indent = human(indent, 1, "Verbose Memory Tracking");
      } else {
        indent = human(indent, 1, "Terse Memory Tracking");
      }
      if (classLoadingMXBean.isVerbose()) {
        indent = human(indent, 1, "Verbose ClassLoading Tracking");
      } else {
        indent = human(indent, 1, "Terse ClassLoading Tracking");
      }
    } catch (Exception e) {
      LOG.error("Could not obtain OperatingSystemMXBean or RuntimeMXBean", e);
    }
  }

  /**
   * Seeds the baseline and logs it against itself, so the first output shows each value with no
   * delta. It then registers a TimingLogTimer with the timer system.
   */
  public static void initTimer() {
    previousTimedState = new BootTimingLog("Timer");
    timedState(previousTimedState);
    AppianTimerSystem.register(new TimingLogTimer());
  }

  /**
   * Each part runs only when its logger allows it: machine details at LOG INFO, the friendly tree
   * at LOG_FRIENDLY INFO.
   */
  public static void init() {
    if (LOG.isInfoEnabled()) {
      initMachine();
    }
    if (LOG_FRIENDLY.isInfoEnabled()) {
      initFriendly();
    }
    // setVerbose changes the JVM-wide memory and class-loading verbose flags, which affect the
    // JVM's own output, not only these loggers.
    if (LOG.isTraceEnabled() || LOG_FRIENDLY.isTraceEnabled()) {
      // increase verbosity if trace enabled
      final MemoryMXBean memoryMXBean = ManagementFactory.getMemoryMXBean();
      final ClassLoadingMXBean classLoadingMXBean = ManagementFactory.getClassLoadingMXBean();
      memoryMXBean.setVerbose(true);
      classLoadingMXBean.setVerbose(true);
    }
  }
}
