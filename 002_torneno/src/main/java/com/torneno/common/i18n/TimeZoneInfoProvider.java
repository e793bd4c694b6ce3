/*
 * Builds an in-memory table of time zone JSON at startup and serves it per locale. `init` runs a
 * `TimeZoneLoader` over the supported locales with two listeners. `JsonTimeZoneListener` fills
 * `idToJson` with one JSON string per zone id, and `BackendTimeZoneListener` pushes the same zones
 * to the backend services whose stored time zone data version differs from ICU's. Lookups then
 * parse the stored string and replace its encoded names with text for the caller's locale.
 */
package com.torneno.common.i18n;

import com.torneno.common.initialize.BackendTimeZoneListener;
import com.torneno.common.initialize.JsonTimeZoneListener;
import com.torneno.core.expr.portable.TimeZoneIdProvider;
import com.torneno.forums.model.ExtendedDiscussionMetadataService;
import com.torneno.globalization.TimeZoneLoader;
import com.torneno.process.analytics2.service.OceanService;
import com.torneno.process.design.ExtendedProcessDesignService;
import com.torneno.process.execution.service.ExtendedProcessExecutionService;
import com.torneno.suiteapi.common.LocaleString;
import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.google.common.collect.Maps;
import com.ibm.icu.util.TimeZone;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

public final class TimeZoneInfoProvider implements TimeZoneIdProvider {

    private static final Logger LOG = Logger.getLogger(TimeZoneInfoProvider.class);

    /**
     * Zone id to serialized JSON. It is written only by `JsonTimeZoneListener` during `init` and
     * read afterwards; the expected size just presizes the map.
     */
    private final Map<String, String> idToJson = Maps.newHashMapWithExpectedSize(650);
    private final ExtendedDiscussionMetadataService dmcs;
    private final ExtendedProcessDesignService pds;
    private final ExtendedProcessExecutionService pes;
    private final OceanService pas;
    private final LocaleConfig localeConfig;
    /**
     * Null until `init` runs, so `getAvailableTimeZoneIDs` needs `init` to have completed first.
     */
    private String[] availableTimeZoneIds;

    public TimeZoneInfoProvider(LocaleConfig localeConfig, ExtendedDiscussionMetadataService dmcs, ExtendedProcessDesignService pds, ExtendedProcessExecutionService pes, OceanService pas) {
        this.localeConfig = localeConfig;
        this.dmcs = Preconditions.checkNotNull(dmcs);
        this.pds = Preconditions.checkNotNull(pds);
        this.pes = Preconditions.checkNotNull(pes);
        this.pas = Preconditions.checkNotNull(pas);
    }

    @PostConstruct
    public void init() throws Exception {
        // Both listeners get the same ICU data version so they compare and record one consistent
        // value.
        TimeZoneLoader timeZoneLoader = new TimeZoneLoader(localeConfig.getSupportedLocales());
        String timezoneVersion = TimeZone.getTZDataVersion();
        JsonTimeZoneListener jsonTimeZoneListener = new JsonTimeZoneListener(idToJson, timezoneVersion);
        BackendTimeZoneListener defaultTimeZoneListener = new BackendTimeZoneListener(dmcs, pds, pes, pas, timezoneVersion);
        timeZoneLoader.loadRegisteredTimeZones(new TimeZoneLoader.TimeZoneListener[] {jsonTimeZoneListener, defaultTimeZoneListener});

        Set<String> timeZoneKeySet = idToJson.keySet();
        // Taken from the map's key set, so the order follows `HashMap` iteration and is not
        // sorted.
        availableTimeZoneIds = timeZoneKeySet.toArray(new String[timeZoneKeySet.size()]);
    }

    /**
     * Get time zone information with its names resolved for the given locale
     *
     * @param timeZoneId the {@link String} timezone id
     * @param locale the {@link Locale} used to resolve the names
     * @return {@link JSONObject} timezone info
     */
    public JSONObject getTimeZoneInfoAsJson(String timeZoneId, Locale locale) {
        try {
            // Parses a fresh object on every call, so the in-place name replacement below never
            // alters the cached string.
            JSONObject json = new JSONObject(idToJson.get(timeZoneId));
            // Zones stored without a `names` key come back unchanged.
            if (!json.has("names")) {
                return json;
            }

            JSONArray names = json.getJSONArray("names");
            for(int i = 0; i < names.length(); i++) {
                LocaleString localeString = new LocaleString(names.getString(i));
                // Each slot holds an encoded `LocaleString` (short standard, long standard, short
                // daylight, long daylight) and is overwritten with the text for `locale`.
                names.put(i, localeString.get(locale));
            }
            return json.put("names", names);

        } catch (ParseException e) {
            LOG.warn("There was a problem while retrieving the time zone information for the timeZoneId: " + timeZoneId);
            // A `ParseException` from decoding a name is rethrown unchecked, which lets
            // `getTimeZoneInfoAsJsonString` catch it as a `RuntimeException`.
            throw Throwables.propagate(e);
        }
    }

    public String getTimeZoneInfoAsJsonString(String timeZoneId, Locale locale) {
        try {
            JSONObject json = getTimeZoneInfoAsJson(timeZoneId, locale);
            return json.toString();
        } catch (RuntimeException e) {
            LOG.warn("There was a problem while retrieving the time zone information for the timeZoneId: " + timeZoneId);
            // Falls back to the raw stored JSON, whose names are still in encoded form, rather
            // than failing the caller.
            return idToJson.get(timeZoneId);
        }
    }

    public String[] getAvailableTimeZoneIDs() {
        // Returns a copy so callers cannot change the shared array.
        return Arrays.copyOf(availableTimeZoneIds, availableTimeZoneIds.length);
    }
}
