/*
 * Carries four user counts from the code that computes them to the metrics log. The constructor
 * sets each count once and the class has no setters, so the values stay as built.
 */
package com.torneno.common.monitoring;

/**
 * Holder for the user counts that the user metrics log writes.
 */
public class UserStats {
    private long totalUsers;
    private long activeUsers;
    private long activeSystemAdmins;
    private long tempoUsers;

    /**
     * Arguments go in field order, and no count is checked, so a negative value passes through
     * unchanged.
     */
    public UserStats(long totalUsers, long activeUsers, long activeSystemAdmins, long tempoUsers) {
        this.totalUsers = totalUsers;
        this.activeUsers = activeUsers;
        this.activeSystemAdmins = activeSystemAdmins;
        this.tempoUsers = tempoUsers;
    }

    public long getTotalUsers() {
        return totalUsers;
    }

    public long getActiveUsers() {
        return activeUsers;
    }

    public long getActiveSystemAdmins() {
        return activeSystemAdmins;
    }

    public long getTempoUsers() {
        return tempoUsers;
    }
}
