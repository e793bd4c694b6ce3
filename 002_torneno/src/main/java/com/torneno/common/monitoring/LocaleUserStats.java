package com.torneno.common.monitoring;

import com.torneno.i18n.LocaleRepository;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * DTO to store user count statistics about locale related user settings
 */
public class LocaleUserStats {
    /* Stores map of locale strings to user counts. */
    private Map<String, Integer> localeStats;
    private int defaultLocaleUsers;

    /**
     * Return the internal locale stats with locales rather than strings representing them.
     * @return map of locales vs user counts.
     */
    public Map<Locale, Integer> getLocaleStatsAsLocales() {
        // Two keys that resolve to the same Locale would make toMap throw IllegalStateException.
        return getLocaleStats().entrySet().stream()
                .collect(Collectors.toMap(entry -> LocaleRepository.getLocale(entry.getKey()), Map.Entry::getValue));
    }

    /**
     * Returns the internal locale stats map, which is string representation.
     * Initializes localeStats to an empty map if necessary.
     * @return the locale stats
     */
    Map<String, Integer> getLocaleStats() {
        // A null map is replaced lazily, so callers always get a map that can be changed; a map
        // set later replaces it.
        if (localeStats == null) {
            localeStats = new HashMap<>();
        }
        return localeStats;
    }

    public void setLocaleStats(Map<String, Integer> localeStats) {
        this.localeStats = localeStats;
    }

    public int getDefaultLocaleUsers() {
        return defaultLocaleUsers;
    }

    public void setDefaultLocaleUsers(int defaultLocaleUsers) {
        this.defaultLocaleUsers = defaultLocaleUsers;
    }
}
