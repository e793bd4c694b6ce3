package com.torneno.common;

import com.torneno.ap2.DateTimeConfig;
import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.common.config.TimeZoneConfiguration;
import com.torneno.common.i18n.LocaleConfig;
import com.torneno.common.i18n.TimeZoneInfoProvider;
import com.torneno.globalization.CalendarUtils;
import com.torneno.i18n.I18nConstants;
import com.torneno.services.ServiceContext;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.GlobalizationService;
import com.torneno.suiteapi.portal.LocaleSetting;
import com.torneno.suiteapi.portal.SiteLocaleSettings;
import com.torneno.util.BundleUtils;
import com.torneno.util.HttpTimeZoneUtils;
import com.torneno.util.ImmutableTimeZone;
import com.google.common.annotations.VisibleForTesting;
import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.SimpleDateFormat;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.jstl.core.Config;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public final class I18nUtils {

    private static final Logger LOG = Logger.getLogger(I18nUtils.class);

    // File contains i18n information related to the front end UI framework
    private static final String UI_FRAMEWORK_TEXT_BUNDLE_PATH = "text.jsp.framework.js.i18n";

    private static final String KEY_UI_DELIMITER = "uiDelimiter";

    private static final String KEY_DATETIME_SEPARATOR = "datetimeSeparator";

    // STRING values returned from getDirectionality()
    private static final String RIGHT_TO_LEFT = "rtl";

    private static final String LEFT_TO_RIGHT = "ltr";

    public static final String ARABIC_LOCALE = "ar";

    public static final Integer DST_WINDOW_DAYS_BACK = ((SuiteConfiguration) ConfigurationFactory.getConfiguration(
            SuiteConfiguration.class)).getDSTWindowDaysBack();

    public static final Integer DST_WINDOW_DAYS_FORWARD = ((SuiteConfiguration) ConfigurationFactory.getConfiguration(
            SuiteConfiguration.class)).getDSTWindowDaysForward();

    // ID = Machine readable name, "America/Los_Angeles"
    private static final int TIME_ZONE_ID_LIST_INDEX = 0;

    // DISPLAY = Human readable name,
    // "(UTC-08:00) Pacific Time (America/Los_Angeles)"
    private static final int TIME_ZONE_DISPLAY_LIST_INDEX = 1;

    private static final String REGEXP_ILLEGAL_DISPLAY_CHARS = "[^a-zA-Z.:'/, -]";

    private static final String REGEXP_ILLEGAL_PICKER_CHARS = "[^a-zA-Z.:'/ -]";

    private static final String TIMEZONE_PULLDOWN_DIVIDER = "--";

    /**
     * Hidden constructor
     */
    private I18nUtils() {}

    public static char getUiMultipleValuesDelimiter(Locale targetLocale_) {
        ResourceBundle b = BundleUtils.getBundle(UI_FRAMEWORK_TEXT_BUNDLE_PATH, targetLocale_);
        String delimiter = BundleUtils.retrieveString(b, KEY_UI_DELIMITER, ";");
        // The bundle value or the ";" default must be non-empty, because only its first character
        // is used and an empty string would throw.
        return delimiter.charAt(0);
    }

    public static String getDatetimeSeparator(Locale targetLocale_) {
        ResourceBundle b = BundleUtils.getBundle(UI_FRAMEWORK_TEXT_BUNDLE_PATH, targetLocale_);
        String separator = BundleUtils.retrieveString(b, KEY_DATETIME_SEPARATOR, " ");
        // An empty separator from the bundle would run date and time together, so it is replaced
        // by a single space.
        separator = "".equals(separator) ? " " : separator;
        return separator;
    }

    /**
     * Retrieves the date/time display formats for the session and stores their patterns, along with
     * the grouping and decimal separators, as HTTP session attributes.
     *
     * @param hs_ The HttpSession to get useful info from
     */
    public static void addDisplayFormatsToSession(HttpSession hs_) {
        Locale currentLocale = LocaleUtils.getCurrentLocale(hs_);
        // Get and set date display format
        SimpleDateFormat dateDisplayFormat = (SimpleDateFormat) CalendarUtils.getDateDisplayFormatter(hs_);
        hs_.setAttribute("dateDisplayPattern", dateDisplayFormat.toPattern());

        // Get and set time display format
        SimpleDateFormat timeDisplayFormat = (SimpleDateFormat) CalendarUtils.getTimeDisplayFormatter(hs_);
        hs_.setAttribute("timeDisplayPattern", timeDisplayFormat.toPattern());

        // Get and set date picker format
        SimpleDateFormat datePickerFormat = (SimpleDateFormat) CalendarUtils.getDatePickerFormatter(hs_);
        hs_.setAttribute("datePickerPattern", datePickerFormat.toPattern());

        // Get and set time picker format
        SimpleDateFormat timePickerFormat = (SimpleDateFormat) CalendarUtils.getTimePickerFormatter(hs_);
        hs_.setAttribute("timePickerPattern", timePickerFormat.toPattern());

        // Get and set the calendar date display format
        SimpleDateFormat calendarDateDisplayFormat = (SimpleDateFormat) CalendarUtils
                .getCalendarDateDisplayFormatter(hs_);
        hs_.setAttribute("calendarDateDisplayPattern", calendarDateDisplayFormat.toPattern());

        // Get and set the group/decimal separators.
        DecimalFormatSymbols dfs = new DecimalFormatSymbols(currentLocale);

        String groupingSeparator = dfs.getGroupingSeparator() + "";
        hs_.setAttribute("groupingSeparator", groupingSeparator);

        String decimalSeparator = dfs.getDecimalSeparator() + "";
        hs_.setAttribute("decimalSeparator", decimalSeparator);
    }

    /**
     * Gets the date display pattern string for the date.
     *
     * @param targetLocale_ The locale for the date formatter.
     * @return The date display pattern string in terms of letters. Eg. "M/d/yy".
     */
    @Deprecated
    public static String getDateDisplayPattern(Locale targetLocale_) {
        java.text.SimpleDateFormat dateDisplayFormat = getDateDisplayFormatter(targetLocale_);
        String dateDisplayPattern = dateDisplayFormat.toPattern();
        // Characters that are not letters or the listed punctuation are replaced by spaces, then
        // runs of spaces are collapsed and the ends trimmed. For example, "d.M.yy" is kept as it
        // is, while a pattern using other separators has them turned into single spaces.
        dateDisplayPattern = dateDisplayPattern.replaceAll(REGEXP_ILLEGAL_DISPLAY_CHARS, " ").replaceAll(" +", " ")
                .trim();
        return dateDisplayPattern;
    }

    /**
     * Gets the time display pattern string.
     *
     * @param targetLocale_ The locale for the time formatter.
     * @return The time display pattern string in terms of letters. Eg. "h:mm a".
     */
    @Deprecated
    public static String getTimeDisplayPattern(Locale targetLocale_) {
        java.text.SimpleDateFormat timeDisplayFormat = getTimeDisplayFormatter(targetLocale_);
        String timeDisplayPattern = timeDisplayFormat.toPattern();
        timeDisplayPattern = timeDisplayPattern.replaceAll(REGEXP_ILLEGAL_DISPLAY_CHARS, " ").replaceAll(" +", " ")
                .trim();
        return timeDisplayPattern;
    }

    /**
     * Gets the date picker pattern string for the targetLocale.
     *
     * @param targetLocale_ The locale for the date picker formatter.
     * @return The date picker pattern string in terms of letters. Eg. "M/d/yy".
     */
    @Deprecated
    public static String getDatePickerPattern(Locale targetLocale_) {
        java.text.SimpleDateFormat pickerDisplayFormat = null;
        // shortened for date picker
        pickerDisplayFormat = (java.text.SimpleDateFormat) java.text.SimpleDateFormat.getDateInstance(
                java.text.SimpleDateFormat.SHORT, targetLocale_);
        String datePickerPattern = pickerDisplayFormat.toPattern();
        // The picker pattern regex, unlike the display one, also removes commas, so picker
        // patterns never contain them.
        datePickerPattern = datePickerPattern.replaceAll(REGEXP_ILLEGAL_PICKER_CHARS, " ").replaceAll(" +", " ")
                .trim();
        return datePickerPattern;
    }

    /**
     * Gets the time picker pattern string.
     *
     * @param targetLocale_ The locale to be used for this picker.
     * @return The time picker pattern string. Eg. "h:mm a".
     */
    @Deprecated
    public static String getTimePickerPattern(Locale targetLocale_) {
        java.text.SimpleDateFormat pickerTimeFormat = null;
        pickerTimeFormat = (java.text.SimpleDateFormat) java.text.SimpleDateFormat.getTimeInstance(
                java.text.SimpleDateFormat.SHORT, targetLocale_);
        String timePickerPattern = pickerTimeFormat.toPattern();
        timePickerPattern = timePickerPattern.replaceAll(REGEXP_ILLEGAL_PICKER_CHARS, " ").replaceAll(" +", " ")
                .trim();
        return timePickerPattern;
    }

    /**
     * Gets the calendar date display pattern string.
     *
     * @param targetLocale_ The locale in which the date is formatted
     * @return the pattern of the calendar date display format
     */
    @Deprecated
    public static String getCalendarDateDisplayPattern(Locale targetLocale_) {
        java.text.SimpleDateFormat calendarDateDisplayFormat = getCalendarDateDisplayFormatter(targetLocale_);
        String calendarDateDisplayPattern = calendarDateDisplayFormat.toPattern();
        calendarDateDisplayPattern = calendarDateDisplayPattern.replaceAll(REGEXP_ILLEGAL_DISPLAY_CHARS, " ")
                .replaceAll(" +", " ").trim();
        return calendarDateDisplayPattern;
    }

    /**
     * Returns the dateTimeStringFormatter specified by the targetLocale_, associated with the
     * default time zone.
     *
     * @param targetLocale_ The locale for the date formatter.
     * @return The dateTimeStringFormatter specified by {@code targetLocale_}.
     */
    @Deprecated
    public static java.text.SimpleDateFormat getDateDisplayFormatter(Locale targetLocale_) {
        java.text.SimpleDateFormat dateDisplayFormat = null;
        dateDisplayFormat = (java.text.SimpleDateFormat) java.text.SimpleDateFormat.getDateInstance(
                DateTimeConfig.DATE_DISPLAY_FORMAT, targetLocale_);
        return dateDisplayFormat;
    }

    /**
     * Returns the dateTimeStringFormatter specified by the targetLocale_, associated with the
     * targetTimeZone_.
     *
     * @param targetLocale_ The locale for the date formatter.
     * @param targetTimeZone_ The time zone for the date formatter.
     * @return The dateTimeStringFormatter specified by {@code targetLocale_}, with associated time
     *         zone of {@code targetTimeZone_}.
     */
    @Deprecated
    public static java.text.SimpleDateFormat getDateDisplayFormatter(
            Locale targetLocale_,
            TimeZone targetTimeZone_) {
        java.text.SimpleDateFormat dateDisplayFormat = getDateDisplayFormatter(targetLocale_);
        // This sets the zone on the new instance returned by the one-argument overload, so the
        // shared configuration is left untouched.
        dateDisplayFormat.setTimeZone(targetTimeZone_);
        return dateDisplayFormat;
    }

    /**
     * Returns the timeStringFormatter specified by the targetLocale_, associated with the default
     * time zone.
     *
     * @param targetLocale_ The locale for the time formatter.
     * @return The timeStringFormatter specified by {@code targetLocale_}.
     */
    @Deprecated
    public static java.text.SimpleDateFormat getTimeDisplayFormatter(Locale targetLocale_) {
        java.text.SimpleDateFormat timeDisplayFormat = null;
        timeDisplayFormat = (java.text.SimpleDateFormat) java.text.SimpleDateFormat.getTimeInstance(
                DateTimeConfig.TIME_DISPLAY_FORMAT, targetLocale_);
        return timeDisplayFormat;
    }

    /**
     * Returns the timeStringFormatter specified by the targetLocale_, associated with the
     * targetTimeZone_.
     *
     * @param targetLocale_ The locale for the time formatter.
     * @param targetTimeZone_ The time zone for the time formatter.
     * @return The timeStringFormatter specified by {@code targetLocale_}, with associated time zone
     *         of {@code targetTimeZone_}.
     */
    @Deprecated
    public static java.text.SimpleDateFormat getTimeDisplayFormatter(
            Locale targetLocale_,
            TimeZone targetTimeZone_) {
        java.text.SimpleDateFormat timeDisplayFormat = getTimeDisplayFormatter(targetLocale_);
        timeDisplayFormat.setTimeZone(targetTimeZone_);
        return timeDisplayFormat;
    }

    @Deprecated
    public static java.text.SimpleDateFormat getDateTimeDisplayFormatter(Locale targetLocale_) {
        java.text.SimpleDateFormat dtDisplayFormat = null;
        dtDisplayFormat = (java.text.SimpleDateFormat) java.text.SimpleDateFormat.getDateTimeInstance(
                DateTimeConfig.DATE_DISPLAY_FORMAT, DateTimeConfig.TIME_DISPLAY_FORMAT, targetLocale_);
        return dtDisplayFormat;
    }

    @Deprecated
    public static java.text.SimpleDateFormat getDateTimeDisplayFormatter(
            Locale targetLocale_,
            TimeZone targetTimeZone_) {
        java.text.SimpleDateFormat dtDisplayFormat = getDateTimeDisplayFormatter(targetLocale_);
        dtDisplayFormat.setTimeZone(targetTimeZone_);
        return dtDisplayFormat;
    }

    /**
     * Returns the DateFormat which holds information about the Calendar display date.
     *
     * @param targetLocale_ The locale where this calendar is to be displayed
     * @return the formatter for the calendar display date, formatted according to the locale.
     */
    @Deprecated
    public static java.text.SimpleDateFormat getCalendarDateDisplayFormatter(Locale targetLocale_) {
        java.text.SimpleDateFormat cdDisplayFormat = null;
        cdDisplayFormat = (java.text.SimpleDateFormat) java.text.SimpleDateFormat
                .getDateInstance(DateTimeConfig.CALENDAR_DATE_DISPLAY_FORMAT, targetLocale_);
        return cdDisplayFormat;
    }

    /**
     * Returns the DateFormat which holds information about the Calendar display date.
     *
     * @param targetLocale_ The locale where this calendar is to be displayed
     * @param targetTimeZone_ The time zone for the calendar formatter.
     * @return the formatter for the given time zone and the given locale.
     */
    @Deprecated
    public static java.text.SimpleDateFormat getCalendarDateDisplayFormatter(
            Locale targetLocale_,
            TimeZone targetTimeZone_) {
        java.text.SimpleDateFormat cdDisplayFormat = getCalendarDateDisplayFormatter(targetLocale_);
        cdDisplayFormat.setTimeZone(targetTimeZone_);
        return cdDisplayFormat;
    }

    /**
     * Takes a timestamp and applies the date and time display formats using the locale in the
     * HttpSession to format the date/time. Doesn't use JS.
     *
     * @param hs_ The HttpSession to get locale information from.
     * @param timestamp_ The timestamp to display.
     * @return The formatted date/time string.
     */
    @Deprecated
    public static String formatDateTimeForDisplay(HttpSession hs_, Timestamp timestamp_) {
        // A null timestamp yields an empty string, whereas formatTimeForCalendarDisplay does no
        // such check and passes null to format.
        if (timestamp_ == null) {
            return "";
        }

        Locale currentLocale = LocaleUtils.getCurrentLocale(hs_);
        TimeZone currentTimeZone = HttpTimeZoneUtils.getCurrentTimeZone(hs_);
        java.text.SimpleDateFormat dateTimeDisplayFormat = null;
        dateTimeDisplayFormat = getDateTimeDisplayFormatter(currentLocale, currentTimeZone);
        String formattedTimestamp = dateTimeDisplayFormat.format(timestamp_);

        // Figure out if we can have a label to put at the end of the date time output.
        String timeZoneLabel = (String) hs_.getAttribute("timezoneDisplay");
        // The label is only appended when it has non-blank text, so no trailing space is ever
        // added.
        if (timeZoneLabel != null && timeZoneLabel.trim().length() > 0) {
            formattedTimestamp = formattedTimestamp + " " + timeZoneLabel;
        }

        return formattedTimestamp;
    }

    /**
     * Takes a timestamp and applies the time display format using the locale in the
     * HttpSession to format the time into a string.
     *
     * @param hs_ The HttpSession to get locale information from.
     * @param timestamp_ The timestamp to display.
     * @return The formatted time string.
     */
    @Deprecated
    public static String formatTimeForCalendarDisplay(HttpSession hs_, Timestamp timestamp_) {
        Locale currentLocale = LocaleUtils.getCurrentLocale(hs_);
        // This formatter uses the JVM default time zone, unlike formatDateTimeForDisplay, which
        // applies the session's time zone.
        java.text.SimpleDateFormat timeDisplayFormat = getTimeDisplayFormatter(currentLocale);
        String formattedTimestamp = timeDisplayFormat.format(timestamp_);

        return formattedTimestamp;
    }

    public static void addEnabledLocalesToSession(HttpSession session_) throws Exception {
        GlobalizationService gs = null;
        SiteLocaleSettings siteLocaleSettings = null;

        try {
            // Try to get it from the session.
            siteLocaleSettings = (SiteLocaleSettings) session_.getAttribute("siteLocaleSettings");

            // Not in session, query the service
            if (siteLocaleSettings == null) {
                ServiceContext sc = ServiceLocator.getAdministratorServiceContext();
                gs = ServiceLocator.getGlobalizationService(sc);
                siteLocaleSettings = gs.getSiteLocaleSettings();
            }
            LocaleSetting[] localeSettings = siteLocaleSettings.getLocaleSettings();
            Locale requestLocale = (Locale) Config.get(session_, "javax.servlet.jsp.jstl.fmt.locale");

            List enabledLocalesList = new ArrayList();
            List enabledLocalesStringList = new ArrayList();

            // With a sitewide locale, or with no locale settings at all, only the primary locale
            // is offered, even if other locales are enabled.
            if (!siteLocaleSettings.isSitewideLocale() && localeSettings != null) {
                for (int i = 0; i < localeSettings.length; i++) {
                    if (localeSettings[i].isEnabled()) {
                        Locale toAdd = localeSettings[i].getLocale();
                        enabledLocalesList.add(toAdd);
                        String localeDisplayStr = toAdd.getDisplayName(toAdd);
                        // Each entry is a pair of the locale name in its own language,
                        // capitalized, and "true" or "false" for whether it matches the JSTL
                        // locale, which is what the UI uses to mark the current selection.
                        enabledLocalesStringList.add(new String[] { StringUtils.capitalize(localeDisplayStr),
                            Boolean.toString(toAdd.equals(requestLocale)) });
                    }
                }
            } else {
                // When sitewide locale is set, grab its primary locale instead.
                Locale primaryLocale = siteLocaleSettings.getPrimaryLocale();
                enabledLocalesList.add(primaryLocale);
                String localeDisplayStr = primaryLocale.getDisplayName(primaryLocale);
                enabledLocalesStringList.add(new String[] { StringUtils.capitalize(localeDisplayStr),
                    Boolean.toString(primaryLocale.equals(requestLocale)) });
            }

            // The settings are stored even when they were just fetched, so later calls read them
            // from the session.
            session_.setAttribute("siteLocaleSettings", siteLocaleSettings);
            session_.setAttribute("enabledLocalesStrings", enabledLocalesStringList);
            session_.setAttribute("enabledLocales", enabledLocalesList);

        } catch (Exception e) {
            // The exception is logged here and then rethrown unchanged, so callers still see the
            // original failure.
            LOG.error(e, e);
            throw e;
        }
    }

    /**
     * Returns false for null settings, a null locale, a null settings array, or entries that are
     * null or disabled; a match must be exact, including country and variant.
     */
    public static boolean isLocaleEnabled(SiteLocaleSettings siteLocaleSettings_, Locale locale_) {
        if (siteLocaleSettings_ == null || locale_ == null) {
            return false;
        }
        LocaleSetting[] settings = siteLocaleSettings_.getLocaleSettings();
        if (settings == null) {
            return false;
        }
        for (final LocaleSetting setting : settings) {
            if (setting != null && setting.isEnabled()) {
                Locale settingLocale = setting.getLocale();
                if (settingLocale != null && settingLocale.equals(locale_)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void addTimeZoneAttributesToRequest(HttpServletRequest q_) {
        WebApplicationContext webApplicationContext = WebApplicationContextUtils.getWebApplicationContext(q_
                .getServletContext());
        // There is no fallback without a Spring web context, because the time zone provider bean
        // is only obtainable from it.
        if (webApplicationContext == null) {
            throw new IllegalStateException("Application Context cannot be null");
        }

        // This obtains an instance of TimeZoneInfoProvider bean
        TimeZoneInfoProvider timeZoneInfoProvider = (TimeZoneInfoProvider) webApplicationContext
                .getBean(TimeZoneInfoProvider.class);

        String[] availableIDs = timeZoneInfoProvider.getAvailableTimeZoneIDs();

        List<String[]> ids = getTimeZoneIdsFromCurrentLocale(LocaleUtils.getCurrentLocale(q_), availableIDs);
        // Callers rely on index 0 being the IDs and index 1 the friendly labels, as built by
        // configureTimeZoneList.
        q_.setAttribute("availableIDs", ids.get(0));
        q_.setAttribute("availableFriendlyIDs", ids.get(1));
    }

    // This method receives list of time zone ids and converts them into location specific time zone
    // label.
    public static List<String[]> getTimeZoneIdsFromCurrentLocale(Locale currentLocale, String[] availableIDs) {
        TimeZoneConfiguration timeZoneConfiguration = (TimeZoneConfiguration) ConfigurationFactory
                .getConfiguration(TimeZoneConfiguration.class);
        // Configured zones are keyed by language and country joined with "_", for example "en_US";
        // a locale without a country gives a key like "en_".
        List<String> timeZoneList = timeZoneConfiguration.getTimeZones(currentLocale.getLanguage() + "_"
                + currentLocale.getCountry());
        return configureTimeZoneList(availableIDs, timeZoneList.toArray(new String[timeZoneList.size()]), currentLocale);
    }

    public static String getFriendlyTimeZoneLabel(TimeZone tz, Locale locale) {
        // Only the raw offset is used, so the label ignores daylight saving time; a zone at -08:00
        // shows "(UTC-08:00)" all year.
        String hours = millisecondsToHours(tz.getRawOffset());
        String timeZoneLabel = CalendarUtils.getTimeZoneLabel(tz, locale);
        String timeZoneFriendly = "(UTC" + hours + ") " + timeZoneLabel + " (" + tz.getID() + ")";
        return timeZoneFriendly;
    }

    public static String getFriendlyTimeZoneLabel(String timeZoneId, Locale locale) {
        // An unknown ID falls back to GMT, so the label shows GMT data while still printing the
        // given ID.
        return getFriendlyTimeZoneLabel(ImmutableTimeZone.getTimeZoneOrGMT(timeZoneId), locale);
    }

    /**
     * If localIDs is empty, it will return all available time zones sorted by UTC offset.
     * Otherwise it will return the localIDs first, followed by TIMEZONE_PULLDOWN_DIVIDER and then
     * all available time zones sorted by UTC offset.
     *
     * @param availableIDs all IDs from TimeZoneInfoProvider
     * @param localIDs IDs defined in TimeZoneConfiguration
     * @param currentLocale current locale
     * @return time zone with label and ids
     */
    @VisibleForTesting
    static List<String[]> configureTimeZoneList(String[] availableIDs, String[] localIDs, Locale currentLocale) {
        // Null arrays are treated as empty so the result always holds two arrays of equal length.
        localIDs = localIDs == null ? new String[0] : localIDs;
        availableIDs = availableIDs == null ? new String[0] : availableIDs;
        // Sort all timezones by UTC offset.
        List<String> sortedTimeZoneIDs = Arrays.asList(availableIDs);
        // Arrays.asList is backed by availableIDs, so this sort reorders the caller's array in
        // place; unknown IDs sort as GMT with offset zero.
        sortedTimeZoneIDs.sort(Comparator.comparingInt(tz -> ImmutableTimeZone.getTimeZoneOrGMT(tz).getRawOffset()));

        // Configure a list containing all the information.
        //Will be used for the value and the html.
        List<String> timeZoneIds = new ArrayList<>();

        // if a local list was specified, add the list first, followed by the separator and then the rest of the time zones
        if (localIDs.length != 0) {
            // Local IDs are not removed from the full list, so a zone can appear both above and
            // below the divider.
            timeZoneIds.addAll(Arrays.asList(localIDs));
            // The divider is only added when there are local IDs, so the list never starts with
            // "--".
            timeZoneIds.add(TIMEZONE_PULLDOWN_DIVIDER);
        }

        timeZoneIds.addAll(sortedTimeZoneIDs);

        // Index 0 holds the machine-readable IDs and index 1 the display labels; both arrays line
        // up element by element, with the divider present at the same position in each.
        List<String[]> finalTzList = new ArrayList<String[]>(2);

        finalTzList.add(timeZoneIds.toArray(new String[0]));
        finalTzList.add(timeZoneIds.stream()
                .map(timeZoneId -> getTimeZoneLabel(currentLocale, timeZoneId))
                .toArray(String[]::new));

        return finalTzList;
    }

    /**
     * Returns the time zone label that will be displayed in the drop down list.
     * If timeZoneId is a divider, it will return the divider String - "--".
     * 
     * Otherwise return a human friendly String that labels the time zone,
     * e.g. (UTC-07:00) Arizona (US/Arizona)
     */
    private static String getTimeZoneLabel(Locale currentLocale, String timeZoneId) {
        // The divider passes through unchanged rather than being resolved as a zone ID, which
        // would turn it into a GMT label.
        return TIMEZONE_PULLDOWN_DIVIDER.equals(timeZoneId) ? TIMEZONE_PULLDOWN_DIVIDER
                : I18nUtils.getFriendlyTimeZoneLabel(timeZoneId, currentLocale);
    }

    /**
     * Formats a raw offset in milliseconds as a signed "hh:mm" string, for example -28800000 ms
     * becomes -480 minutes and then "-08:00", and 19800000 ms becomes 330 minutes and then
     * "+05:30".
     */
    private static String millisecondsToHours(int ms) {
        // convert ms to minutes
        int time = ms / (1000 * 60);

        // A raw offset under one minute, including zero, yields an empty string, so UTC itself is
        // labelled "(UTC)" rather than "(UTC+00:00)".
        if (time == 0) {
            return "";
        }

        boolean negative = false;
        // The sign is removed before splitting into hours and minutes so that both parts are
        // non-negative and the sign is written once in front.
        if (time < 0) {
            negative = true;
            time *= -1;
        }

        // get the remainder (ie minutes)
        int min = time % 60;
        String minutes = Integer.toString(min);
        // The hour count is taken modulo 60, which leaves real offsets unchanged since none reach
        // 60 hours.
        String hours = Integer.toString((time / 60) % 60);
        if (minutes.length() < 2) {
            minutes = "0" + minutes;
        }

        if (hours.length() < 2) {
            hours = "0" + hours;
        }

        if (negative) {
            hours = "-" + hours;
        } else {
            hours = "+" + hours;
        }

        return hours + ":" + minutes;

    }

    /**
     * Initializes a list of time values to display when the user clicks the time picker.
     *
     * @param hs_ the current session, which should have the Locale already in it
     */
    public static void setTimePickerOptionsInSession(HttpSession hs_) {
        Locale currentLocale = LocaleUtils.getCurrentLocale(hs_);
        String currentCalendaId = CalendarUtils.getCurrentCalendarID(hs_);
        DateFormat tf = CalendarUtils.getTimePickerFormatter(currentLocale, currentCalendaId);

        // Set the options, which go from 0 hours 0 minutes to 23 hours 30 minutes in half-hour steps
        String[] options = new String[48];
        // Time(0) is the epoch instant, so the options begin at midnight only when the formatter's
        // zone is UTC; in any other zone the first option is shifted by that zone's offset.
        Time time = new Time(0);
        final int HALF_HOUR = 1000 * 60 * 30;
        // 48 half-hour steps cover one day, so the last option is 23:30 after the midnight start.
        for (int h = 0; h < options.length; h++) {
            options[h] = tf.format(time);
            time.setTime(time.getTime() + HALF_HOUR);
        }
        hs_.setAttribute("TIME_PICKER_OPTIONS", options);
    }

    /**
     * Returns the directionality of the text for a particular locale ("rtl" or "ltr")
     *
     * @param isRtl
     */
    public static String getDirectionality(boolean isRtl) {
        return isRtl ? RIGHT_TO_LEFT : LEFT_TO_RIGHT;
    }

    /**
     * Returns whether or not a particular locale is right-to-left.
     */
    public static boolean isRtl(Locale locale) {
        // Matching is exact Locale equality, so a locale such as "ar_EG" counts only if it is
        // listed itself, not through its language "ar".
        return I18nConstants.getRtlLocales().contains(locale);
    }

    /**
     * Adds IS_RTL and LOCALE_RENDERING_DIRECTION attributes to the session, which indicate if the
     * current locale is a right-to-left locale, and which direction locale renders.
     *
     * @param session
     */
    public static void addRtlInfoToSession(HttpSession session, Locale locale) {
        boolean isRtl = isRtl(locale);
        session.setAttribute("IS_RTL", isRtl);
        session.setAttribute("LOCALE_RENDERING_DIRECTION", getDirectionality(isRtl));
    }

    private static Locale getPrimaryLocale(GlobalizationService gs) {
        return gs.getSiteLocaleSettings().getPrimaryLocale();
    }

    /**
     * Returns the given locale if it is supported. If it's not a valid locale, we just fall back
     * to the site's primary locale.
     */
    public static Locale getPrimaryIfInvalid(Locale locale) {
        ServiceContext sc = ServiceLocator.getAdministratorServiceContext();
        GlobalizationService gs = ServiceLocator.getGlobalizationService(sc);
        LocaleConfig localeConfig = ApplicationContextHolder.getBean(LocaleConfig.class);
        return getPrimaryIfInvalid(locale, localeConfig, gs);
    }

    @VisibleForTesting
    static Locale getPrimaryIfInvalid(Locale locale, LocaleConfig localeConfig, GlobalizationService gs) {
        // A null locale or one not in the supported set falls back to the site primary locale from
        // the service.
        if (locale != null && localeConfig.getSupportedLocales().contains(locale)) {
            return locale;
        }
        return getPrimaryLocale(gs);
    }

    /**
     * Obtains the locale the user specified in the request header.
     * In the case that the resulting locale is not supported by the instance, we fall back to a
     * supported variant of it or to the default locale.
     *
     * @param q  the request containing the header
     * @return the resolved Locale
     */
    public static Locale getLocaleFromHeaderOrPrimary(HttpServletRequest q) {
        LocaleConfig localeConfig = ApplicationContextHolder.getBean(LocaleConfig.class);
        return getLocaleFromHeaderOrPrimary(q, localeConfig);
    }

    /**
     * Returns header locale if it is in supportedLocales. Otherwise tries the header locale
     * without its variant, then only its language; if none is supported, returns defaultLocale.
     * headerLocale may be null.
     */
    public static Locale getLocaleFromHeaderOrDefault(Locale headerLocale, Set<Locale> supportedLocales, Locale defaultLocale)
            throws IllegalArgumentException {
        // Fallback order: the exact locale, then language with country and no variant, then
        // language alone, then the default. For example, "fr_CA_X" tries "fr_CA_X", then "fr_CA",
        // then "fr".
        if (headerLocale != null) {
            if (supportedLocales.contains(headerLocale)) {
                return headerLocale;
            } else {
                String language = headerLocale.getLanguage();
                String country = headerLocale.getCountry();

                Locale minusDialectLocale = new Locale(language, country);
                if (supportedLocales.contains(minusDialectLocale)) {
                    return minusDialectLocale;
                }

                Locale minusCountryLocale = new Locale(language);
                if (supportedLocales.contains(minusCountryLocale)) {
                    return minusCountryLocale;
                }
            }
        }

        return defaultLocale;
    }

    /**
     * Takes in an Accept-Language value in Java locale format, converts it to a Java Locale and
     * resolves it against the supported locales, falling back to the locale of the service context.
     */
    public static Locale getLocaleFromAcceptLanguageOrDefault(ServiceContext context, String acceptLanguage) {
        Set<Locale> supportedLocales = ApplicationContextHolder.getBean(LocaleConfig.class).getSupportedLocales();
        Locale defaultLocale = context.getLocale();

        try {
            // toLocale accepts Java-style tags such as "en_US" and throws IllegalArgumentException
            // on other forms such as "en-US", which then resolve to the context locale.
            Locale locale = org.apache.commons.lang.LocaleUtils.toLocale(acceptLanguage);
            return getLocaleFromHeaderOrDefault(locale, supportedLocales, defaultLocale);
        } catch (IllegalArgumentException e) {
            return defaultLocale;
        }
    }

    /**
     * Returns the primary locale from the session's site locale settings if present, otherwise the
     * logged-in user's locale, otherwise the site's primary locale.
     */
    private static Locale getDefaultLocaleFromHttpSessionOrPrimary(HttpServletRequest q) {
        HttpSession httpSession = q.getSession(false);

        // A session is never created here, since getSession(false) is used, and settings cached in
        // the session take precedence over the user and site lookups.
        if (httpSession != null && httpSession.getAttribute("siteLocaleSettings") != null) {
            return LocaleUtils.getPrimaryLocale(httpSession);
        }

        /*
         * We can only retrieve the default locale from the service context if the user
         * is logged in. To verify if the user is logged in, we check for an authenticated
         * user via the security context holder.
         */
        ServiceContextProvider serviceContextProvider = ApplicationContextHolder.getBean(ServiceContextProvider.class);
        SecurityContext ctx = SecurityContextHolder.getContext();
        // The service context locale is only read when an authentication is present.
        if (ctx != null && ctx.getAuthentication() != null) {
            return serviceContextProvider.get().getLocale();
        }

        GlobalizationService gs = ServiceLocator.getGlobalizationService(ServiceLocator.getAdministratorServiceContext());
        return gs.getSiteLocaleSettings().getPrimaryLocale();
    }

    @VisibleForTesting
    static Locale getLocaleFromHeaderOrPrimary(HttpServletRequest q, LocaleConfig localeConfig) {
        Locale locale = LocaleUtils.getLocaleFromHeader(q);
        Set<Locale> supportedLocales = localeConfig.getSupportedLocales();

        // An exact supported match returns early, so the session, user and site lookup for a
        // default only happens when it is needed.
        if (locale != null && supportedLocales.contains(locale)) {
            return locale;
        }

        Locale defaultLocale = getDefaultLocaleFromHttpSessionOrPrimary(q);

        // The header locale is passed again so that its variant-stripped and language-only forms
        // are tried before the default.
        return getLocaleFromHeaderOrDefault(locale, supportedLocales, defaultLocale);
    }
}
