/*
 * Serializes each zone reported by the loader into JSON and stores it in the shared map under the
 * zone id, replacing any earlier entry for that id.
 */
package com.torneno.common.initialize;

import com.torneno.globalization.TimeZoneLoader;
import com.torneno.suiteapi.portal.BackendTimeZone;
import com.torneno.suiteapi.portal.BackendTimeZoneSimple;

import java.sql.Timestamp;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonTimeZoneListener extends TimeZoneLoader.TimeZoneListener {

    final Map<String, String> idToJson;
    final String            timezoneVersion;

    public JsonTimeZoneListener(Map<String, String> idToJson, String timezoneVersion) {
        this.idToJson = idToJson;
        this.timezoneVersion = timezoneVersion;
    }

    /**
     * A no-op, since the map records no data version.
     */
    @Override
    public void setTimeZoneVersion() {
    }

    @Override
    public void timeZoneAdded(BackendTimeZoneSimple tz) {
        JSONObject json = new JSONObject();

        if(tz instanceof BackendTimeZone) {
            Timestamp[] ts = ((BackendTimeZone)tz).getTransitions();
            Integer[] offsets = ((BackendTimeZone)tz).getTransitionsOffset();
            // The transition and offset arrays are read pairwise, so they are expected to be the
            // same length.
            int len = ts.length;

            // Each step appends two values to a flat `transitions` array: hours since the epoch,
            // then the offset from the raw offset in minutes. For example, 7,200,000 ms becomes 2
            // hours, and an offset 3,600,000 ms above raw becomes 60. If a `BackendTimeZone` has
            // no transitions, no `transitions` key is written at all.
            for(int i = 0; i < len ; i++){
                // parse timestamps to hours
                json.accumulate("transitions", ts[i].getTime() / 1000 / 3600);

                // offset diffs are in minutes
                int offset = offsets[i] - tz.getRawOffset();
                if(offset != 0) offset = offset/1000/60;
                json.accumulate("transitions", offset);
            }
        } else {
            // stub value for time zones with no transitions
            json.put("transitions", new JSONArray());
        }

        json.put("id", tz.getId());

        // The order here is short standard, long standard, short daylight, long daylight.
        // `TimeZoneInfoProvider` resolves these slots in place by index.
        json.put("names", new JSONArray()
            .put(tz.getShortStandard().toEncodedString())
            .put(tz.getLongStandard().toEncodedString())
            .put(tz.getShortDaylight().toEncodedString())
            .put(tz.getLongDaylight().toEncodedString()));
        // std_offset is in minutes
        json.put("std_offset", tz.getRawOffset()/1000/60);
        idToJson.put(tz.getId(), json.toString());
    }

}
