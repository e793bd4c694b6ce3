/*
 * Immutable running statistics: each observe returns a new instance holding count, mean, extremes,
 * the sum of squared deviations m2, and the variance and sigma derived from m2. Accumulation
 * starts from the shared INITIAL value, whose fields are NaN. Because instances never change,
 * StatsAccumulator can replace them atomically.
 */
package com.torneno.common.monitoring.advanced;

import java.util.Objects;

/**
 * Welford accumulator used to calculate the variance of a sequence of numbers.
 */
class WelfordAccumulator implements StatSnapshot {
    private final double mean;
    private final long count;
    private final double min;
    private final double max;
    private final double m2;
    private final double variance;
    private final double sigma;

    private WelfordAccumulator(
        long count,
        double mean,
        double min,
        double max,
        double m2,
        double variance,
        double sigma
    ) {
        this.count = count;
        this.mean = mean;
        this.min = min;
        this.max = max;
        this.m2 = m2;
        this.variance = variance;
        this.sigma = sigma;
    }

    public WelfordAccumulator observe(double newValue) {
        // Welford's update: m2 grows by the product of the deviations from the old and the new
        // mean, and variance divides by the count, giving the population variance. Example: from
        // the single value 2, observing 4 gives count 2, delta 2, mean 3, delta2 1, m2 2, variance
        // 1 and sigma 1.
        long newCount = count + 1;

        double delta = newValue - mean;
        double newMean = mean + delta / newCount;
        double delta2 = newValue - newMean;
        double newM2 = m2 + delta * delta2;
        double newVariance = newM2 / newCount;
        double newSigma = Math.sqrt(newVariance);

        return new WelfordAccumulator(
            newCount,
            newMean,
            Math.min(min, newValue),
            Math.max(max, newValue),
            newM2,
            newVariance,
            newSigma
        );
    }

    public long getCount() {
        return count;
    }

    public double getMean() {
        return mean;
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    public double getM2() {
        return m2;
    }

    public double getVariance() {
        return variance;
    }

    public double getSigma() {
        return sigma;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        WelfordAccumulator that = (WelfordAccumulator) o;
        // Variance and sigma are left out because they follow from m2 and count; hashCode uses the
        // same five fields.
        return Double.compare(that.mean, mean) == 0 && count == that.count && Double.compare(
            that.min,
            min
        ) == 0 && Double.compare(that.max, max) == 0 && Double.compare(that.m2, m2) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mean, count, min, max, m2);
    }

    @Override
    public String toString() {
        return "MetricStats{"
            + "mean="
            + mean
            + ", count="
            + count
            + ", min="
            + min
            + ", max="
            + max
            + ", m2="
            + m2
            + ", variance="
            + variance
            + ", sigma="
            + sigma
            + '}';
    }

    /**
     * Starting state, with count 0 and NaN in every other field.
     */
    private static final class InitialMetricStats extends WelfordAccumulator {

        public InitialMetricStats() {
            super(0, Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN);
        }

        @Override
        public WelfordAccumulator observe(double newValue) {
            return new WelfordAccumulator(1, newValue, newValue, newValue, 0, 0, 0);
        }
    }

    private static final WelfordAccumulator INITIAL = new InitialMetricStats();

    public static WelfordAccumulator initial() {
        return INITIAL;
    }
}
