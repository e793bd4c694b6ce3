package com.torneno.tempo.common;

/**
 * Sort fields allowed when creating a feed. When implementing generation of a feed for a specific field,
 * make sure to include {@link FeedEntry#getId()} as a tie-breaker field to preserve stable sorting.
 */
public enum SortBy {
    PUB_TIME_NEWEST_FIRST("pt"),
    MOD_TIME_NEWEST_FIRST("mt"),
    PUB_TIME_OLDEST_FIRST("pto"),
    MOD_TIME_OLDEST_FIRST("mto");

    private final String key;

    private SortBy(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /**
     * Indicates whether the sort by is for publish time.
     *
     * @return true if a type of publish time
     */
    public boolean isPubTime() {
        // Both publish-time orders return true; the modified-time orders return false.
        return this == SortBy.PUB_TIME_NEWEST_FIRST || this == SortBy.PUB_TIME_OLDEST_FIRST;
    }

    /**
     * Indicates if the sort is newest first.
     *
     * @return true if a type of newest first
     */
    public boolean isNewestFirst() {
        return this == SortBy.PUB_TIME_NEWEST_FIRST || this == SortBy.MOD_TIME_NEWEST_FIRST;
    }

    public static SortBy valueOfKey(String key) {
        for (SortBy sortBy : values()) {
            if (sortBy.getKey().equals(key)) {
                return sortBy;
            }
        }
        // Unknown or null keys fall back to publish time, newest first, and never return null.
        return PUB_TIME_NEWEST_FIRST;
    }
}
