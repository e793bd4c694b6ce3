/*
 * Runs units of work while adding their elapsed milliseconds to a running total per
 * PerformanceLog.WorkType. Exceptions are routed to an ExceptionHandler, and the perf log is
 * written either as soon as a work fails or, on success, when done() is called. A runner holds
 * mutable timing state across calls, and TeneoQueryExecutor creates one per query call.
 */
package com.torneno.type.external.teneoimpl;

import com.appian.core.collections.Maps2;
import com.torneno.exceptions.ExceptionHandler;
import com.torneno.rdbms.PerfLogger;
import com.torneno.rdbms.PerformanceLog;
import com.google.common.base.Functions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class TimedWorkRunner {
    private final ExceptionHandler exceptionHandler;
    private final PerfLogger logger;
    private final Map<PerformanceLog.WorkType, Long> workTimings;

    public TimedWorkRunner(ExceptionHandler exceptionHandler, PerfLogger logger) {
        // Every WorkType starts at 0 so that addTime's lookup always finds an entry to add to.
        this(exceptionHandler, logger, Maps2.newHashMap(
            PerformanceLog.WorkType.values(), Functions.<PerformanceLog.WorkType>identity(), Functions.constant(0L))
        );
    }

    /**
     * The supplied map must hold an entry for every WorkType that will be run, since addTime
     * unboxes the stored value.
     */
    public TimedWorkRunner(ExceptionHandler exceptionHandler, PerfLogger logger, Map<PerformanceLog.WorkType, Long> workTimings) {
        this.exceptionHandler = exceptionHandler;
        this.logger = logger;
        // The map is copied into a mutable HashMap, so the caller's map is never changed and may
        // itself be immutable.
        this.workTimings = Maps.newHashMap(workTimings);
    }

    /**
     * Returns null when the work throws and the handler deals with it without rethrowing. An
     * unhandled checked exception is rethrown wrapped in a RuntimeException. Time is recorded
     * either way, and a failed work writes the perf log with failed set to true.
     */
    public <T> T run(TimedWork<T> work) {
        long start = System.nanoTime();
        boolean failed = true;
        T result = null;
        try {
            result = work.call();
            failed = false;
        } catch (RuntimeException e) {
            if (exceptionHandler.canHandle(e)) {
                exceptionHandler.handle(e);
            } else {
                throw e;
            }
        } catch (Exception e) {
            if (exceptionHandler.canHandle(e)) {
                exceptionHandler.handle(e);
            } else {
                throw new RuntimeException(e);
            }
        } finally {
            long end = System.nanoTime();
            addTime(start, end, work.getWorkType());
            if (failed) {
                logger.writePerfLog(failed, workTimings);
            }
        }
        return result;
    }

    public void done() {
        logger.writePerfLog(false, workTimings);
    }

    public ImmutableMap<PerformanceLog.WorkType, Long> getTimings() {
        return ImmutableMap.copyOf(workTimings);
    }

    private void addTime(long startNanos, long endNanos, PerformanceLog.WorkType workType) {
        long elapsedMs = elapsedMs(startNanos, endNanos);
        // Elapsed time is truncated to whole milliseconds, so a 1.8 ms work adds 1 and a 0.6 ms
        // work adds nothing.
        if (elapsedMs > 0) {
            long oldTime = workTimings.get(workType);
            workTimings.put(workType, oldTime + elapsedMs);
        }
    }
    private long elapsedMs(long startNanos, long endNanos) {
        return TimeUnit.NANOSECONDS.toMillis(endNanos - startNanos);
    }

    /**
     * Redeclares call so that the work type and the checked exception are part of the same
     * contract that run relies on.
     */
    public static interface TimedWork<T> extends Callable<T> {
        T call() throws Exception;
        PerformanceLog.WorkType getWorkType();
    }

    /**
     * Subclasses supply only call; the work type is fixed by the base class. ExecuteWork and
     * TransformWork do the same for their types.
     */
    public static abstract class PrepareWork<T> implements TimedWork<T> {
        @Override
        public PerformanceLog.WorkType getWorkType() {
            return PerformanceLog.WorkType.Prepare;
        }
    }

    public static abstract class ExecuteWork<T> implements TimedWork<T> {
        @Override
        public PerformanceLog.WorkType getWorkType() {
            return PerformanceLog.WorkType.Execute;
        }
    }

    public static abstract class TransformWork<T> implements TimedWork<T> {
        @Override
        public PerformanceLog.WorkType getWorkType() {
            return PerformanceLog.WorkType.Transform;
        }
    }
}
