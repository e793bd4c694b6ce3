/*
 * Holds the latest immutable accumulator in an AtomicReference; observe swaps in the next one,
 * retrying on contention, and returns it.
 */
package com.torneno.common.monitoring.advanced;

import java.util.concurrent.atomic.AtomicReference;

public class StatsAccumulator {
    private final AtomicReference<WelfordAccumulator> current = new AtomicReference<>(
        WelfordAccumulator.initial());

    public StatSnapshot observe(double value) {
        return current.updateAndGet((prev) -> prev.observe(value));
    }

    public final StatSnapshot snapshot() {
        return current.get();
    }
}
