/*
 * Read-only view of a running count, mean, extremes, variance and sigma.
 */
package com.torneno.common.monitoring.advanced;

public interface StatSnapshot {
    long getCount();

    double getMean();

    double getMin();

    double getMax();

    double getVariance();

    double getSigma();

}
