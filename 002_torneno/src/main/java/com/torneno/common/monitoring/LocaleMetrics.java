package com.torneno.common.monitoring;

import com.appian.i18n.SupportedLocales;
import com.torneno.common.i18n.LocaleDisplayUtils;
import com.torneno.common.logging.CsvHeaderLayout;
import com.torneno.common.logging.CsvLayout;
import com.torneno.suiteapi.portal.LocaleSetting;
import com.torneno.suiteapi.portal.SiteLocaleSettings;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;

/**
 * Functionality related to generating Locale Usage Metrics.
 */
public final class LocaleMetrics {
    private static final String DEFAULT_LOCALE_COLUMN = "Primary Locale";
    private static final String DEFAULT_IS_SITEWIDE = "Primary Is Site-wide";
    private static final String USERS_USING_DEFAULT = "Users with Default Locale";
    private static final String LOCALE_ENABLED_FORMAT = "%s [%s] is enabled";
    private static final String LOCALE_USER_COUNT_FORMAT = "%s [%s] user count";

    private LocaleMetrics() {
    }

    /**
     * The column order must match the value order produced by getStatsAsList.
     */
    public static class Layout extends CsvLayout {
        /**
         * Sets up the layout of CSV locale metrics
         */
        public Layout() {
            super(CsvHeaderLayout.TimestampFormat.NUMERIC_TIMESTAMP);

            List<String> columns = new ArrayList<>();
            columns.add("Timestamp");
            columns.add(DEFAULT_LOCALE_COLUMN);
            columns.add(DEFAULT_IS_SITEWIDE);
            columns.add(USERS_USING_DEFAULT);
            //add columns for each supported locale
            for (Locale locale : SupportedLocales.getAllLocalesMergeOrder()) {
                String languageDisplay = locale.getDisplayLanguage(Locale.US);
                if (!Strings.isNullOrEmpty(locale.getCountry())) {
                    // A country is added only for regional locales, e.g. "English (United States)
                    // [en_US] is enabled".
                    languageDisplay += " (" + LocaleDisplayUtils.standardizeCountry(locale.getCountry(), Locale.US) + ")";
                }
                columns.add(String.format(LOCALE_ENABLED_FORMAT, languageDisplay, locale));
                columns.add(String.format(LOCALE_USER_COUNT_FORMAT, languageDisplay, locale));
            }
            setColumnNames(StringUtils.join(columns, ","));
        }
    }

    /**
     * Given the objects from which to obtain the stats, return all of the locale metrics as a list.
     *
     * @param siteLocaleSettings from which to obtain the default site locale, sitewide status, and user settings
     * @param localeUserStats    from which to obtain individual user locale settings
     * @return a list of each initial metric, followed by enabled and user stats for all supported locales.
     */
    public static List<Object> getStatsAsList(SiteLocaleSettings siteLocaleSettings, LocaleUserStats localeUserStats) {
        List<Object> dataList = new ArrayList<>();
        dataList.add(siteLocaleSettings.getPrimaryLocale());
        dataList.add(siteLocaleSettings.isSitewideLocale());
        dataList.add(localeUserStats.getDefaultLocaleUsers());

        List<LocaleSetting> localeSettings = Arrays.asList(siteLocaleSettings.getLocaleSettings());

        for (Locale locale : SupportedLocales.getAllLocalesMergeOrder()) {
            // Only the first setting for a locale is used if several match.
            Optional<LocaleSetting> localeSettingOptional = localeSettings.stream()
                    .filter(localeSetting -> locale.equals(localeSetting.getLocale()))
                    .findFirst();
            dataList.addAll(getStatsForLocale(locale, localeSettingOptional, localeUserStats));
        }
        return dataList;
    }

    private static List<Object> getStatsForLocale(Locale locale, Optional<LocaleSetting> localeSettingOptional, LocaleUserStats localeUserStats) {
        List<Object> dataList = new ArrayList<>();
        if (localeSettingOptional.isPresent()) {
            LocaleSetting localeSetting = localeSettingOptional.get();
            dataList.add(localeSetting.isEnabled());
            Integer count = localeUserStats.getLocaleStatsAsLocales().get(locale);
            if (count != null) {
                dataList.add(count);
            } else {
                dataList.add(0); //there might be no entry for this locale among the users
            }
        } else {
            // A supported locale missing from the site settings is reported as disabled with zero
            // users.
            dataList.add(false);
            dataList.add(0);
        }
        return dataList;
    }
}
