/*
 * Writes timing rows for Ecore-to-typed-value conversion to a dedicated log4j logger, one row per
 * aggregated timing in a context, tagged with the thread and an operation number; the nested
 * layout formats these rows as CSV.
 */
package com.torneno.type.data.ecore;

import com.torneno.common.logging.CsvLayout;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;

public class EcoreToTvConversionPerfLogger {

  public static final Logger LOG = Logger.getLogger("com.appian.perflogs.ecore-tv-conversion-trace");

  private static final List<String> FIELD_NAMES = ImmutableList.of
      ("Timestamp",
       "Thread",
       "Op Id",
       "Type",
       "Ecore Type",
       "Field Path",
       "Count",
       "Time (ms)");
  private static AtomicLong opIdCounter = new AtomicLong(0);

  public static void logTimings(EcoreContext context) {
    if (!LOG.isInfoEnabled()) {
      return;
    }
    long threadId = Thread.currentThread().getId();
    // Each call takes one ID that all of its rows share, and the atomic counter keeps IDs distinct
    // across threads.
    long opId = opIdCounter.getAndIncrement();
    for (ConversionAggregateTime timing : context.getTimings()) {
      // Truncates, so 1,999,999 ns is logged as 1 ms.
      long elapsedMs = TimeUnit.NANOSECONDS.toMillis(timing.getElapsedNanos());
      // There are seven values for eight column names: Timestamp is left to the layout, which is
      // set to add one, and Field Path is always blank.
      List<Serializable> data = Lists.newArrayList((Serializable)
          threadId,
          opId,
          timing.getTo(),
          timing.getFrom(),
          "",
          timing.getCount(),
          elapsedMs);
      LOG.info(data);
    }
  }

  public static boolean isEnabled() {
    return LOG.isInfoEnabled();
  }

  public static class TraceLayout extends CsvLayout {
    public TraceLayout() {
      setColumnNamesList(FIELD_NAMES);
      setAddTimestamp(true);
    }
  }
}
