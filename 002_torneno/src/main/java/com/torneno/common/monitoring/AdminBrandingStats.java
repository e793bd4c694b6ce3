/*
 * Immutable holder for the admin branding figures logged as metrics; the loading-bar flag is a
 * Boolean and may be null, which toString prints as null.
 */
package com.torneno.common.monitoring;

public class AdminBrandingStats {

    private final Boolean isLoadingBarColorAccent;

    public AdminBrandingStats(Boolean isLoadingBarColorAccent) {
        this.isLoadingBarColorAccent = isLoadingBarColorAccent;
    }

    public Boolean isLoadingBarColorAccent() {
        return this.isLoadingBarColorAccent;
    }

    @Override
    public String toString() {
        return "AdminBrandingStatistics [, isLoadingBarColorAccent=" + isLoadingBarColorAccent + "]";
    }
}
