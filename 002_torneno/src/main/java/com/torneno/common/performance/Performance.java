package com.torneno.common.performance;

import com.torneno.core.expr.portable.performance.Measurement;
import com.torneno.core.expr.portable.performance.PerformanceMonitor;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.InstanceAlreadyExistsException;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.ReflectionException;

import org.apache.log4j.Logger;

public class Performance implements DynamicMBean, PerformanceMonitor {
  private static final int LOG_PERFORMANCE_EVERY = 1000;

  private static ThreadMXBean threadMXBean;
  static {
    init();
  }

  private static final Measurement.Unmeasured UNMEASURED = new Measurement.Unmeasured();

  private static final String CRNL = "\r\n";
  private static final double NANOS_PER_MS = 1000 * 1000.0;

  private final String category;
  private final ConcurrentHashMap<String, AtomicLong> total;
  private final ConcurrentHashMap<String, AtomicLong> count;

  private boolean disabled;
  private final boolean clockTime;
  private final String detail;

  private final Logger LOG;

  private static void init() {
    try {
      threadMXBean = ManagementFactory.getThreadMXBean();
      // The call is made once at class load so an unsupported CPU timer is detected before any
      // measurement starts.
      threadMXBean.getCurrentThreadCpuTime(); // Check if this environment supports the HotSpot API
    } catch (Exception e) {
      // Something is not implemented in our JVM properly
      disableCPUTime();
    }
  }

  /**
   * Initialize the performance monitor
   * 
   * @param category the category of this performance object
   * @param clockTime use clock time (true) or cpu time for measurements
   */
  public Performance(final String category, final boolean clockTime) {
    this(category, clockTime, null);
  }

  /**
   * Initialize the performance monitor
   * 
   * @param category the category of this performance object
   * @param clockTime use clock time (true) or cpu time for measurements
   */
  public Performance(final String category, final boolean clockTime, final String detail) {
    this.category = category;
    this.clockTime = clockTime;
    this.detail = detail;
    total = new ConcurrentHashMap<String, AtomicLong>();
    count = new ConcurrentHashMap<String, AtomicLong>();
    // Registration failures are ignored so a monitor still works without JMX.
    try {
      jmx();
    } catch (MalformedObjectNameException e) { // NOPMD
    } catch (InstanceAlreadyExistsException e) { // NOPMD
    } catch (MBeanRegistrationException e) { // NOPMD
    } catch (NotCompliantMBeanException e) { // NOPMD
    } catch (NullPointerException e) { // NOPMD
    }

    final String logname = "perf." + category;
    LOG = Logger.getLogger(logname);
    // Measurements are skipped unless the logger has INFO enabled at construction; enable and
    // disable override this later.
    disabled = !LOG.isInfoEnabled();
  }

  /**
   * Initialize the performance monitor
   * 
   * @param category the category of this performance object
   */
  public Performance(final String category) {
    this(category, false);
  }

  /**
   * New performance monitor created by an extant parent
   * 
   * @param parent
   * @param detail
   */
  public Performance(final PerformanceMonitor parent, final String detail) {
    // A Performance parent shares its total and count maps with this child, so records from either
    // appear in both and reset clears both.
    if (parent instanceof Performance) {
      this.detail = detail;
      final Performance performanceParent = (Performance) parent;
      category = performanceParent.getCategory();
      total = performanceParent.getTotal();
      count = performanceParent.getCount();
      clockTime = performanceParent.getClockTime();
      LOG = detail != null ? Logger.getLogger("perf." + category + "." + detail) : performanceParent.getLog();
    } else {
      category = "uncat";
      total = new ConcurrentHashMap<String, AtomicLong>();
      count = new ConcurrentHashMap<String, AtomicLong>();
      clockTime = false;
      if (detail == null) {
        this.detail = "uncat";
      } else {
        this.detail = detail;
      }
      // This logger name uses the detail argument, which may be null, not the "uncat" default
      // stored in this.detail.
      LOG = Logger.getLogger("perf." + category + "." + detail);
    }
    disabled = !LOG.isInfoEnabled();
  }

  public void enable() {
    disabled = false;
  }

  public void disable() {
    disabled = true;
  }

  /**
   * Get the time limit in nanoseconds depending on whether CPU time is available A call to this method outside of a performance monitor must later be checked by {@link #isTimeoutInNanos(long)}
   * 
   * @param ns amount of time from now in nanoseconds in which a timeout will occur
   * @return a time value of now plus ns in CPU time or nanos time
   */
  public static long getTimeoutInNanos(final long ns) {
    // Timeouts from this method are CPU time when available, so they must be checked with
    // isTimeoutInNanos, which reads the same clock.
    if (threadMXBean == null) {
      return System.nanoTime() + ns;
    } else {
      try {
        return threadMXBean.getCurrentThreadCpuTime() + ns;
      } catch (Exception e) {
        // Something is not implemented in our JVM properly
        disableCPUTime();
        return System.nanoTime() + ns;
      }
    }
  }

  /**
   * Is a timeout based on nanosecond time that was set outside of a performance object? This method checks getCurrentThreadCpuTime()
   * 
   * @param timeoutInNs
   * @return true if timeoutInNs is in the past for the current timer
   */
  public static boolean isTimeoutInNanos(final long timeoutInNs) {
    if (threadMXBean == null) {
      return System.nanoTime() > timeoutInNs;
    } else {
      try {
        return threadMXBean.getCurrentThreadCpuTime() > timeoutInNs;
      } catch (Exception e) {
        // Something is not implemented in our JVM properly
        disableCPUTime();
        return System.nanoTime() > timeoutInNs;
      }
    }
  }

  private static void disableCPUTime() {
    // Clearing the shared static field switches every instance and the static timeout helpers to
    // System.nanoTime from then on.
    threadMXBean = null;
  }

  /**
   * Start a measurement.
   * 
   * @param detail the detail significant to this measurement
   * @return record of start time
   */
  public Measurement begin(final String detail) {
    // A non-null detail of this monitor prefixes the measurement detail, as in "parse" plus "load"
    // giving "parse.load".
    return disabled ? UNMEASURED : beginDetail(this.detail != null ? this.detail + "." + detail : detail);
  }

  /**
   * Start a measurement.
   * 
   * @return record of start time
   */
  public Measurement begin() {
    return disabled ? UNMEASURED : beginDetail(detail != null ? detail : "body"); // default detail string
  }

  private Measurement beginDetail(final String detail) {
    // CPU time is used only when the thread MXBean is available and clockTime is false; otherwise
    // elapsed time is wall clock from System.nanoTime.
    if (threadMXBean == null || clockTime) {
      return new Measurement(this, detail, System.nanoTime());
    } else {
      try {
        return new Measurement(this, detail, threadMXBean.getCurrentThreadCpuTime());
      } catch (Exception e) {
        // Something is not implemented in our JVM properly
        disableCPUTime();
        return new Measurement(this, detail, System.nanoTime());
      }
    }
  }

  /**
   * Lookup how long has elapsed since a start
   * 
   * @param start nanosecond timing
   * @return how long before now thread.getCPUTime was called
   */
  public long elapsed(final long start) {
    try {
      // The start value must come from the same clock used here, so a measurement begun on CPU
      // time and ended after CPU time was disabled mixes two clocks.
      return (threadMXBean == null || clockTime ? System.nanoTime() : threadMXBean.getCurrentThreadCpuTime()) - start;
    } catch (Exception e) {
      // Something is not implemented in our JVM properly
      disableCPUTime();
      // When the CPU clock fails, this measurement reports zero elapsed time and later calls fall
      // back to System.nanoTime.
      return 0;
    }
  }

  /**
   * Set the elapsed time on the performance object
   * 
   * @param detail
   * @param elapsed time in nanoseconds
   */
  public void record(final String detail, final long elapsed) {
    long totalElapsed = 0;
    AtomicLong place = new AtomicLong(0L);
    // putIfAbsent keeps one counter per detail under concurrent callers; the thread whose new
    // counter wins adds to it and leaves totalElapsed at 0 for the log line.
    AtomicLong record = total.putIfAbsent(detail, place);
    if (record == null) {
      place.addAndGet(elapsed);
    } else {
      totalElapsed = record.addAndGet(elapsed); // This is the elapsed updated
    }

    place = new AtomicLong(1L);
    // The first record of a detail stores a count of 1 directly, so only later records increment
    // and reach the periodic debug log.
    record = count.putIfAbsent(detail, place);
    Long totalCount = 0L;
    if (record != null) {
      totalCount = record.addAndGet(1L);
      // Log periodically to give some overall metric
      if (0 == totalCount % LOG_PERFORMANCE_EVERY && LOG.isDebugEnabled()) {
        LOG.debug(new Object[] { category, detail, totalCount, totalElapsed });
      }
    }
  }

  /**
   * Increment a count of things
   * 
   * @param detail
   */
  public void count(final String detail) {
    count(detail, 1L);
  }

  public void count(final String detail, final long addition) {
    final AtomicLong place = new AtomicLong(addition);
    final AtomicLong record = count.putIfAbsent(detail, place);
    if (record != null) {
      record.addAndGet(addition);
    }
  }

  public void reset() {
    total.clear();
    count.clear();
  }

  public void print(final StringBuilder sb) {
    printTimers(sb);
    printCounters(sb);
  }

  private void printTimers(final StringBuilder sb) {
    boolean init = false; // Have displayed the initial line
    final Set<Map.Entry<String, AtomicLong>> set = total.entrySet();
    for (Map.Entry<String, AtomicLong> entry : set) {
      final String key = entry.getKey();
      final AtomicLong value = entry.getValue();
      final AtomicLong counter = count.get(key);
      // A timer without a matching counter prints with count -1, so no per-iteration average is
      // added.
      long count = -1;
      if (counter != null) {
        count = counter.get();
        if (!init) {
          init = true;
          sb.append("Timers").append(CRNL);
        }
        sb.append(count).append(" calls on ");
      }
      final long ns = value.get();
      // For example 2,500,000 ns over 5 calls prints 2.5ms and 0.5ms per iteration.
      final double ms = ns / NANOS_PER_MS;
      sb.append(key).append(" in ").append((ms)).append("ms");
      if (count >= 1) {
        if (!init) {
          init = true;
          sb.append("Timers").append(CRNL);
        }
        sb.append(", ").append((ms / count)).append("ms per iteration");
      }
      sb.append(CRNL);
    }
  }

  private void printCounters(final StringBuilder sb) {
    final Set<Map.Entry<String, AtomicLong>> set = count.entrySet();
    boolean init = false; // Have displayed the initial line
    for (Map.Entry<String, AtomicLong> entry : set) {
      final String key = entry.getKey();
      final AtomicLong counter = entry.getValue();
      final long count = counter.get();
      // Counters that also have a timer were already printed under Timers, so only pure counters
      // are listed here.
      if (total.get(key) == null) {
        if (!init) {
          init = true;
          sb.append(CRNL).append("Counters").append(CRNL);
        }
        sb.append(count).append(" calls on ").append(key).append(CRNL);
      }
    }
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder();
    print(sb);
    return sb.toString();
  }

  public void print() {
    final StringBuilder sb = new StringBuilder();
    print(sb);
    System.out.println(sb.toString());
  }

  // ////////////// JMX /////////////////////

  private static final String COUNT = "count.";
  private static final int COUNT_LENGTH = COUNT.length();
  private static final String TOTAL = "nanos.";
  private static final int TOTAL_LENGTH = TOTAL.length();

  @Override
  public Object getAttribute(String attribute) throws AttributeNotFoundException, MBeanException, ReflectionException {
    // Attribute names carry a "count." or "nanos." prefix, as listed by getMBeanInfo, which
    // selects the map.
    if (attribute.startsWith(COUNT)) {
      attribute = attribute.substring(COUNT_LENGTH);
      final AtomicLong atomicLong = count.get(attribute);
      if (atomicLong == null) {
        throw new AttributeNotFoundException();
      }
      return atomicLong.longValue();
    } else if (attribute.startsWith(TOTAL)) {
      attribute = attribute.substring(TOTAL_LENGTH);
      final AtomicLong atomicLong = total.get(attribute);
      if (atomicLong == null) {
        throw new AttributeNotFoundException();
      }
      return atomicLong.longValue();
    } else {
      throw new AttributeNotFoundException();
    }
  }

  @Override
  public AttributeList getAttributes(final String[] names) {
    final AttributeList list = new AttributeList();
    // Names that are not found are left out of the result instead of failing the whole request.
    for (String name : names) {
      try {
        final Object value = getAttribute(name);
        list.add(new Attribute(name, value));
      } catch (AttributeNotFoundException e) { // NOPMD
      } catch (MBeanException e) { // NOPMD
      } catch (ReflectionException e) { // NOPMD
      }
    }
    return list;
  }

  @Override
  public MBeanInfo getMBeanInfo() {
    final SortedSet<String> names = new TreeSet<String>();
    for (String name : total.keySet()) {
      names.add("nanos." + name);
    }
    for (String name : count.keySet()) {
      names.add("count." + name);
    }
    final MBeanAttributeInfo[] attrs = new MBeanAttributeInfo[names.size()];
    final Iterator<String> it = names.iterator();

    // The TreeSet gives attributes in sorted name order, and its size matches the array length so
    // the iterator is never exhausted early.
    for (int i = 0; i < attrs.length; i++) {
      final String name = it.next();
      attrs[i] = new MBeanAttributeInfo(name, "java.lang.String", "Property " + name, true, false, false);
    }
    final MBeanOperationInfo[] opers = { new MBeanOperationInfo("reset", "Reset performance measurements", null, "void", MBeanOperationInfo.ACTION), };
    return new MBeanInfo(this.getClass().getName(), category, attrs, null, opers, null);
  }

  @Override
  public Object invoke(final String actionName, final Object[] params, final String[] signature) throws MBeanException, ReflectionException {
    if ("reset".equals(actionName)) {
      reset();
      return null;
    } else {
      throw new IllegalArgumentException();
    }
  }

  @Override
  public void setAttribute(final Attribute attribute) throws AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException {
    throw new InvalidAttributeValueException("Cannot set " + attribute);
  }

  @Override
  public AttributeList setAttributes(final AttributeList attributes) {
    return null;
  }

  /**
   * Allow JMX enhancements to this performance tool
   * 
   * @return true if registered with at least one MBean server
   */
  protected boolean jmx() throws MalformedObjectNameException, NullPointerException, InstanceAlreadyExistsException, MBeanRegistrationException,
      NotCompliantMBeanException {
    final ObjectName objectName = new ObjectName("Appian:type=Performance");
    final String agentId = null; // Allow any MBean server
    int registered = 0;

    final ArrayList<MBeanServer> servers = MBeanServerFactory.findMBeanServer(agentId);
    if (servers != null) {
      for (MBeanServer server : servers) {
        // Only the first instance registered under this fixed name is exposed on each server;
        // later instances stay unregistered.
        if (!server.isRegistered(objectName)) {
          final ObjectInstance objectInstance = server.registerMBean(this, objectName);
          if (objectInstance != null) {
            registered++;
          }
        }
      }
    }
    return registered > 0;
  }

  // //////////////////////////////
  // Getters on private elements
  // //////////////////////////////

  private String getCategory() {
    return category;
  }

  private ConcurrentHashMap<String, AtomicLong> getTotal() {
    return total;
  }

  private ConcurrentHashMap<String, AtomicLong> getCount() {
    return count;
  }

  private Logger getLog() {
    return LOG;
  }

  private boolean getClockTime() {
    return clockTime;
  }
}
