package com.torneno.common.monitoring;

import java.util.concurrent.TimeUnit;

/**
 * Stopwatch class is used for measuring elapsed or phase time. When instantiated, stored time is set as the reference.
 * Phase elapsed times can be recorded by calling the measure methods.
 *
 */
public final class Stopwatch {

    private final long startTime;
    private long phaseStartTime;

    /**
     * Timer used for elapsed or phase time measurements.
     *
     * Upon instantiation, all times are set equal to now()
     */
    public Stopwatch() {
        // nanoTime is monotonic and only meaningful as a difference, never as a wall-clock time.
        startTime = System.nanoTime();
        phaseStartTime = startTime;
    }

    /**
     * Measures the time in nanoseconds since the stopwatch was started.
     */
    public long measureNanos() {
        // Also moves the phase start, so a following measurePhaseNanos counts from this call
        // rather than from the previous phase.
        phaseStartTime = System.nanoTime();
        return phaseStartTime - startTime;
    }

    /**
     * Measures the time in milliseconds since the stopwatch was started.
     */
    public long measureMillis() {
        // Truncates toward zero, e.g. 1,999,999 ns gives 1 ms.
        return TimeUnit.NANOSECONDS.toMillis(measureNanos());
    }

    /**
     * Measures the time in nanoseconds since the previous call to a time measuring method or the start of the
     * stopwatch, whichever is most recent.
     */
    public long measurePhaseNanos() {
        long currentTime = System.nanoTime();
        long duration = currentTime - phaseStartTime;
        phaseStartTime = currentTime;
        return duration;
    }

    /**
     * Measures the time in milliseconds since the previous call to a time measuring method or the start of the
     * stopwatch, whichever is most recent.
     */
    public long measurePhaseMillis() {
        return TimeUnit.NANOSECONDS.toMillis(measurePhaseNanos());
    }

    @Override
    public String toString() {
        return "Stopwatch{" +
                "startTime=" + startTime +
                ", phaseStartTime=" + phaseStartTime +
                '}';
    }
}
