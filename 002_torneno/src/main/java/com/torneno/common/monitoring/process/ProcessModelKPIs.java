/*
 * Holds four tallies of process models (high, medium and low memory usage, and low completion
 * percentage) as plain int counters that start at zero. Callers either bump a counter one step at
 * a time with its inc method or assign it outright with its setter. Two instances are equal, and
 * hash alike, exactly when all four counts match.
 */
package com.torneno.common.monitoring.process;

import java.util.Objects;

/* This class holds the high level KPIs for reporting on process memory usage, if you are looking
 * for KPIs that define process memory usage of the process memory usage for an individual process
 * look at ProcessModelMemoryStats class
 */
public class ProcessModelKPIs {

    /**
     * Each counter has no upper bound check, so incrementing past Integer.MAX_VALUE wraps to a
     * negative value under Java int arithmetic.
     */
    private int highMemoryUsage;
    private int mediumMemoryUsage;
    private int lowMemoryUsage;
    private int lowCompletionPercentage;

    public int getHighMemoryUsage() {
        return highMemoryUsage;
    }

    public void incHighMemoryUsage() { this.highMemoryUsage++; }

    public void setHighMemoryUsage(int highMemoryUsage) {
        this.highMemoryUsage = highMemoryUsage;
    }

    public int getMediumMemoryUsage() {
        return mediumMemoryUsage;
    }

    public void incMediumMemoryUsage() { this.mediumMemoryUsage++; }

    public void setMediumMemoryUsage(int mediumMemoryUsage) {
        this.mediumMemoryUsage = mediumMemoryUsage;
    }

    public int getLowMemoryUsage() {
        return lowMemoryUsage;
    }

    public void incLowMemoryUsage() { this.lowMemoryUsage++; }

    public void setLowMemoryUsage(int lowMemoryUsage) {
        this.lowMemoryUsage = lowMemoryUsage;
    }

    public int getLowCompletionPercentage() {
        return lowCompletionPercentage;
    }

    public void incLowCompletionPercentage() { this.lowCompletionPercentage++; }

    public void setLowCompletionPercentage(int lowCompletionPercentage) {
        this.lowCompletionPercentage = lowCompletionPercentage;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means a subclass instance never equals a ProcessModelKPIs, even
        // when its counts match.
        if (o == null || getClass() != o.getClass()) return false;

        ProcessModelKPIs that = (ProcessModelKPIs) o;

        return highMemoryUsage == that.highMemoryUsage &&
                mediumMemoryUsage == that.mediumMemoryUsage &&
                lowMemoryUsage == that.lowMemoryUsage &&
                lowCompletionPercentage == that.lowCompletionPercentage;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal objects always share a hash
        // code.
        return Objects.hash(highMemoryUsage, mediumMemoryUsage, lowMemoryUsage, lowCompletionPercentage);
    }

    @Override
    public String toString() {
        return "ProcessModelKPIs{" +
                "highMemoryUsage=" + highMemoryUsage +
                ", mediumMemoryUsage=" + mediumMemoryUsage +
                ", lowMemoryUsage=" + lowMemoryUsage +
                ", lowCompletionPercentage=" + lowCompletionPercentage +
                '}';
    }
}
