package com.torneno.common.monitoring;

/**
 * Represents the logical environment that metric data collection belongs to.
 *
 * This is used to accommodate logging data from multiple environments that use a shared codebase.
 */
public enum Environment {
    /**
     * Chooses which columns appear in metric output through AggregatedColumn.isShownInEnvironment.
     */
    LOW_CODE_PLATFORM,
    PORTALS_SERVICE,
}
