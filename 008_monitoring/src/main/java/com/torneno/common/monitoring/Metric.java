package com.torneno.common.monitoring;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Utility class to work with reliability metrics.
 */
public class Metric {
    private final AtomicLong count;
    private final AtomicLong total;
    private final AtomicLong min;
    private final AtomicLong max;
    private final long recordingThreshold;

    public Metric() {
        // A threshold of 1 means values of zero or below are dropped by record() and do not affect
        // count, min, max or mean.
        this.recordingThreshold = 1;
        count = new AtomicLong();
        total = new AtomicLong();
        // min starts at Long.MAX_VALUE so the first recorded value always replaces it; getMin
        // hides this value while count is 0.
        min = new AtomicLong(Long.MAX_VALUE);
        max = new AtomicLong();
    }

    /**
     * Enables including 0 values for all metrics, for exceptional cases where we want 0 values to be included in min, avg, etc.
     *
     * @param includeZero if true, records all values; if false, does not record 0 values.
     */
    public Metric(boolean includeZero) {
        this.recordingThreshold = includeZero ? 0 : 1;
        count = new AtomicLong();
        total = new AtomicLong();
        min = new AtomicLong(Long.MAX_VALUE);
        max = new AtomicLong();
    }

    /**
     * Used to rebuild a Metric from individually stored values such as count, total, min, and max.
     */
    public Metric(int count, int total, int min, int max) {
        this.recordingThreshold = 1;
        this.count = new AtomicLong(count);
        this.total = new AtomicLong(total);
        // Rebuilt metrics use the given min as it stands, with no MAX_VALUE sentinel.
        this.min = new AtomicLong(min);
        this.max = new AtomicLong(max);
    }

    /**
     * Record the count of an event. This is used when an event occurred before detailed logging was turned on, and should not
     * be attributed to detailed logging calculations for min, average, max, etc.
     * 
     */
    public void recordMultiple(long times) {
        // total, min and max are set to 0 instead of being accumulated, so the mean and range read
        // as 0 after this call.
        count.addAndGet(times);
        total.set(0);
        min.set(0);
        max.set(0);
    }

    /**
     * Record the value of an event.
     * 
     */
    public void record(long value) {
        // Values below the threshold are dropped before anything is updated, so count stays in
        // step with total.
        if(value < recordingThreshold){
            return;
        }
        // Each field is updated atomically on its own, so a concurrent reader may see count
        // updated before total.
        count.incrementAndGet();
        total.addAndGet(value);

        long minValue;
        do {
            minValue = min.get();
        } while (value < minValue && !min.compareAndSet(minValue, value));

        long maxValue;
        do {
            maxValue = max.get();
        } while (value > maxValue && !max.compareAndSet(maxValue, value));
    }

    /**
     * Resets the state of the object.
     */
    public void reset() {
        count.set(0);
        total.set(0);
        min.set(Long.MAX_VALUE);
        max.set(0);
    }

    public long getCount() {
        return count.get();
    }

    public long getTotal() { return total.get(); }

    public long getMin() {
        if (count.get() == 0)
            return 0;
        else
            return min.get();
    }

    public long getMax() {
        return max.get();
    }

    public String getMean() {
        if (count.get() == 0)
            return "0.0";
        else
            return getMeanAsFormattedString();
    }

    /**
     * @return The mean taken over count and total, rounded to one decimal place.
     */
    private String getMeanAsFormattedString() {
        // The mean is recalculated from the raw total and count on every call.
        long test = Math.round((total.get() * 10.0) / count.get());
        // For example, total 7 and count 3 gives round(23.33) = 23, which becomes "2.3".
        return String.valueOf(test / 10.0);
    }

    @Override
    public boolean equals(Object o) {
        // Equality compares derived values (min, max, count, mean), not the raw total, so totals 7
        // and 8 over 3 events both give mean "2.3"/"2.7" and differ, but totals that round to the
        // same mean compare equal.
        if (this == o) return true;
        if (o == null || ! (o instanceof Metric)) return false;

        Metric that = (Metric) o;

        boolean areEqual = true;

        // First check if min are different
        long thisMin = this.getMin();
        long thatMin = that.getMin();
        if(thisMin != thatMin) {
            areEqual = false;
        }

        // If min is still true, check if maxes are different
        if (areEqual && this.getMax() != that.getMax()) {
            areEqual = false;
        }

        // If max is still true, check if counts are different
        if (areEqual && this.getCount() != that.getCount()) {
            areEqual = false;
        }

        // If count is still true, check if means are different
        if (areEqual && !this.getMean().equals(that.getMean())) {
            areEqual = false;
        }

        return areEqual;
    }

    @Override
    public int hashCode() {
        // Hash the same values that equals compares
        int countInt = Long.hashCode(getCount());
        // Uses the same derived values as equals, so metrics that are equal also hash the same.
        int meanInt = getMean().hashCode();
        int minInt = Long.hashCode(getMin());
        int maxInt = Long.hashCode(getMax());

        // Just need a general way to weight the ints so that something like count of 7 and min of 5 is hashed differently than count of 5 and min of 7
        return countInt + 17 * meanInt + 29 * minInt + 47 * maxInt;
    }

    @Override
    public String toString() {
        // count and max print as their atomic values; min and mean go through their getters, so an
        // empty metric prints min as 0.
        return "[" + count + ", " + getMean() + ", " + getMin() + ", " + max + "]";
    }
}
