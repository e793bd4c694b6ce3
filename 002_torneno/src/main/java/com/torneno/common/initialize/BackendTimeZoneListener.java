/*
 * Synchronises the backend services' time zone data with the running ICU version. The constructor
 * reads each service's stored version once. For the two multi-server services it keeps the ids of
 * servers whose version differs. For the two single-version services it keeps the service only
 * when its version differs, and stores null otherwise. Each zone the loader reports is then
 * written only to those stale targets, and `setTimeZoneVersion` stamps the new version on the same
 * set.
 */
package com.torneno.common.initialize;

import com.torneno.forums.model.ExtendedDiscussionMetadataService;
import com.torneno.globalization.BackendTimeZoneMultiple;
import com.torneno.globalization.TimeZoneLoader;
import com.torneno.globalization.TimezoneVersion;
import com.torneno.process.analytics2.service.OceanService;
import com.torneno.process.design.ExtendedProcessDesignService;
import com.torneno.process.execution.service.ExtendedProcessExecutionService;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.portal.BackendTimeZoneSimple;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class BackendTimeZoneListener extends TimeZoneLoader.TimeZoneListener {

    private static final Logger LOG = Logger.getLogger(BackendTimeZoneListener.class);

    private final ExtendedDiscussionMetadataService dmcs;
    private final ExtendedProcessDesignService pds;
    private final ExtendedProcessExecutionService pes;
    private final OceanService pas;
    private final String timezoneVersion;
    /**
     * Servers needing an update. An empty list means every server is already current, and these
     * services are then skipped.
     */
    private final List<Integer> pesTimezoneVersionsServerIds;
    private final List<Integer> pasTimezoneVersionsServerIds;

    public BackendTimeZoneListener(ExtendedDiscussionMetadataService dmcsLocal, ExtendedProcessDesignService pdsLocal, ExtendedProcessExecutionService pes, OceanService pas, String timezoneVersion) throws PrivilegeException {
        this.pes = pes;
        this.pas = pas;
        this.timezoneVersion = timezoneVersion;
        pesTimezoneVersionsServerIds = getServerIds(getTimezoneVersionsToUpdate(pes.getTimezoneVersion(), timezoneVersion));
        pasTimezoneVersionsServerIds = getServerIds(getTimezoneVersionsToUpdate(pas.getTimezoneVersion(), timezoneVersion));
        // Null here means the service already has the current version, so later writes to it are
        // skipped.
        pds = timezoneVersion.equals(pdsLocal.getTimezoneVersion())?null:pdsLocal;
        dmcs = timezoneVersion.equals(dmcsLocal.getTimezoneVersion())?null:dmcsLocal;
    }

    /**
     * Keeps only the entries whose version differs from `timezoneVersion` and changes those
     * objects to the new version in place. For example, servers 1 at "a" and 2 at "b" with current
     * "b" yield just server 1, now marked "b".
     */
    private static TimezoneVersion[] getTimezoneVersionsToUpdate(TimezoneVersion[] existentTimezoneVersions, String timezoneVersion) {
        List<TimezoneVersion> tzSet = new ArrayList<TimezoneVersion>();
        for (TimezoneVersion existentTimezoneVersion : existentTimezoneVersions) {
            if (!timezoneVersion.equals(existentTimezoneVersion.getTimezoneVersion())) {
                existentTimezoneVersion.setTimezoneVersion(timezoneVersion);
                tzSet.add(existentTimezoneVersion);
            }
        }
        return tzSet.toArray(new TimezoneVersion[tzSet.size()]);
    }

    @Override
    public void setTimeZoneVersion() {
        // Stamps the version only on targets chosen in the constructor. Services that were already
        // current are left untouched.
        if (pesTimezoneVersionsServerIds.size()>0) {
            pes.setTimezoneVersion(timezoneVersion, pesTimezoneVersionsServerIds);
        }
        if (pasTimezoneVersionsServerIds.size()>0) {
            pas.setTimezoneVersion(timezoneVersion, pasTimezoneVersionsServerIds);
        }
        if (pds!=null) {
            pds.setTimezoneVersion(timezoneVersion);
        }
        if (dmcs!=null) {
            dmcs.setTimezoneVersion(timezoneVersion);
        }
    }

    /**
     * Extracts server ids in array order, and returns an empty list for an empty array.
     */
    private static List<Integer> getServerIds(TimezoneVersion[] timezoneVersions) {
        int timezoneVersionsLength = timezoneVersions.length;
        List<Integer> serverIds = new ArrayList<Integer>(timezoneVersionsLength);
        for (TimezoneVersion timezoneVersion : timezoneVersions) {
            serverIds.add(timezoneVersion.getServerId());
        }
        return serverIds;
    }

    @Override
    public void timeZoneAdded(BackendTimeZoneSimple tz) {
        // Single-version services take the plain zone.
        if (pds!=null) {
            pds.setTimeZone(tz);
        }
        int pesTimezoneVersionsLength = pesTimezoneVersionsServerIds.size();
        if (pesTimezoneVersionsLength>0) {
            // Multi-server services take the zone wrapped together with the stale server ids, so
            // only those servers receive it.
            pes.setTimeZone(new BackendTimeZoneMultiple(tz, pesTimezoneVersionsServerIds));
        }
        int pasTimezoneVersionsLength = pasTimezoneVersionsServerIds.size();
        if (pasTimezoneVersionsLength>0) {
            pas.setTimeZone(new BackendTimeZoneMultiple(tz, pasTimezoneVersionsServerIds));
        }
        if (dmcs!=null) {
            dmcs.setTimeZone(tz);
        }
    }
}
