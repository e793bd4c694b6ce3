/*
 * Replaces deprecated time zone IDs with a mapped replacement zone for every user profile, active
 * and deactivated, and for the site's primary time zone, once per installation. finish checks a
 * migration flag, runs the user pass and then the site pass, and sets the flag only after both
 * return. An exception in either pass therefore leaves the flag unset, and the whole migration
 * runs again on the next start. The user pass pages through users with getUsersToUpdate, which
 * rewrites each matching profile's zone in memory and collects it. A single batch call then writes
 * all collected usernames with their new zone IDs.
 */
package com.torneno.common.initialize;

import com.torneno.ag.ExtendedUserProfileService;
import com.torneno.common.config.ConfigObject;
import com.torneno.services.ServiceContext;
import com.torneno.services.ServiceContextFactory;
import com.torneno.suiteapi.common.Constants;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.personalization.UserProfile;
import com.torneno.suiteapi.personalization.UserService;
import com.torneno.suiteapi.portal.GlobalizationService;
import com.torneno.suiteapi.portal.SiteTimeZoneSettings;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableMap;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.BiFunction;
import java.util.stream.IntStream;

import org.apache.log4j.Logger;

public class MigrateInvalidTimeZones extends ConfigObject {

    /**
     * getUsersToUpdate requests pages of this size and also uses it to find the last page: any
     * page that returns a different count ends paging.
     */
    @VisibleForTesting
    static final int PAGE_SIZE = 100;

    private static final Logger LOG = Logger.getLogger(MigrateInvalidTimeZones.class);
    private static final boolean DEBUG_ENABLED = LOG.isDebugEnabled();
    /**
     * Passed as the first argument of findAllUsersPaging in the active-user query.
     */
    private static final boolean CASE_SENSITIVE = true;

    public static final String MIGRATION_FLAG_NAME = "InvalidTimeZone";
    /**
     * This is the version checked and recorded on the flag named by MIGRATION_FLAG_NAME.
     */
    public static final int INITIAL_INVALID_TIMEZONE_MIGRATION = 1;

    /**
     * This map relates deprecated time zone IDs to the time zone IDs that they
     * became a part of.
     */
    public static final Map<String, TimeZone> DEPRECATED_TIME_ZONES = ImmutableMap.<String, TimeZone>builder(
    ).put(
        "America/Sitka", TimeZone.getTimeZone("America/Anchorage")
    ).put(
        "America/Metlakatla", TimeZone.getTimeZone("America/Anchorage")
    ).put(
        "America/Creston", TimeZone.getTimeZone("America/Dawson_Creek")
    ).put(
        "America/Bahia_Banderas", TimeZone.getTimeZone("America/Mexico_City")
    ).put(
        "America/North_Dakota/Beulah", TimeZone.getTimeZone("America/Denver")
    ).put(
        "America/Kralendijk", TimeZone.getTimeZone("America/Curacao")
    ).put(
        "America/Lower_Princes", TimeZone.getTimeZone("America/Curacao")
    ).put(
        "Europe/Busingen", TimeZone.getTimeZone("Europe/Berlin")
    ).put(
        "Asia/Hebron", TimeZone.getTimeZone("Asia/Jerusalem")
    ).put(
        "Africa/Juba", TimeZone.getTimeZone("Africa/Khartoum")
    ).put(
        "Asia/Chita", TimeZone.getTimeZone("Asia/Irkutsk")
    ).put(
        "Asia/Khandyga", TimeZone.getTimeZone("Asia/Yakutsk")
    ).put(
        "Asia/Ust-Nera", TimeZone.getTimeZone("Asia/Vladivostok")
    ).put(
        "Pacific/Chuuk", TimeZone.getTimeZone("Etc/GMT-10")
    ).put(
        "Asia/Srednekolymsk", TimeZone.getTimeZone("Etc/GMT-11")
    ).put(
        "Pacific/Pohnpei", TimeZone.getTimeZone("Etc/GMT-11")
    ).put(
        "Pacific/Bougainville", TimeZone.getTimeZone("Etc/GMT-11")
    ).put(
        "Antarctica/Troll", TimeZone.getTimeZone("Etc/GMT")
    ).build();

    @Override
    public void finish() throws Exception {
        final MigrationFlag migrationFlag = new DefaultMigrationFlag(MIGRATION_FLAG_NAME);

        // None of DEPRECATED_TIME_ZONES' values is also a key. Profiles migrated before a failed
        // run therefore hold unmatched IDs and are not queued again when the migration reruns.
        if (migrationFlag.hasMigrationOccurred(INITIAL_INVALID_TIMEZONE_MIGRATION)) {
            return;
        }

        migrateUserTimeZones();
        migrateSystemTimeZone();
        migrationFlag.setMigrationOccurred(INITIAL_INVALID_TIMEZONE_MIGRATION);
    }

    /**
     * Looks up the site's primary zone ID in DEPRECATED_TIME_ZONES and saves the settings only
     * when there is a replacement. A null primary zone or an unmapped ID leaves the stored
     * settings untouched.
     */
    private void migrateSystemTimeZone() {

        final ServiceContext adminSc = ServiceContextFactory.getAdministratorServiceContext();
        final GlobalizationService globalizationService = ServiceLocator.getGlobalizationService(adminSc);
        final SiteTimeZoneSettings siteTimeZoneSettings = globalizationService.getSiteTimeZoneSettings();

        final TimeZone primaryTimeZone = siteTimeZoneSettings.getPrimaryTimeZone();
        if (primaryTimeZone == null) {
            return;
        }

        final String originalTimeZoneId = primaryTimeZone.getID();

        // For example, a primary zone of America/Sitka maps to America/Anchorage and is saved.
        // America/Anchorage itself is not a key, so get returns null and nothing is written.
        final TimeZone correspondingValidTimeZone = DEPRECATED_TIME_ZONES.get(originalTimeZoneId);
        if (correspondingValidTimeZone != null) {
            siteTimeZoneSettings.setPrimaryTimeZone(correspondingValidTimeZone);
            globalizationService.setSiteTimeZoneSettings(siteTimeZoneSettings);
            if (DEBUG_ENABLED) {
                LOG.debug("Updated primary Time Zone from " + originalTimeZoneId + " to " + correspondingValidTimeZone);
            }
        }
    }

    /**
     * Builds two page-fetching functions with the same (startIndex, pageSize) signature so
     * getUsersToUpdate can walk active and deactivated users the same way. All changes are then
     * written in one batch call.
     */
    private void migrateUserTimeZones() {
        final ServiceContext adminSc = ServiceContextFactory.getAdministratorServiceContext();
        final ExtendedUserProfileService extendedUserProfileService = (ExtendedUserProfileService) ServiceLocator.getService(adminSc,
            "personalization-extended-user-profile-service");
        final UserService userService = ServiceLocator.getUserService(adminSc);

        // Active users are read from the extended profile service, sorted ascending by username.
        // Paging by start index relies on that ordering being the same between calls.
        final BiFunction<Integer, Integer, ResultPage> pageActiveUsers = (startIndex, pageSize) -> extendedUserProfileService
            .findAllUsersPaging(CASE_SENSITIVE, startIndex, pageSize, UserProfile.SORT_BY_USERNAME, Constants.SORT_ORDER_ASCENDING);

        // Deactivated profiles from the user service are given the time zone held by the extended
        // profile service before being returned. This lets getUsersToUpdate judge both kinds of
        // user by the same time zone data.
        final BiFunction<Integer, Integer, ResultPage> pageDeactivatedUsers = (startIndex, pageSize) -> {
            final ResultPage resultPage = userService.getDeactivatedUsersPaging(startIndex, pageSize, UserProfile.SORT_BY_USERNAME,
                Constants.SORT_ORDER_ASCENDING);

            final UserProfile[] results = (UserProfile[]) resultPage.getResults();
            // Create the usernames from the deactivated users
            final String[] usernames = new String[results.length];
            for (int i = 0; i < results.length; i++) {
                usernames[i] = results[i].getUsername();
            }
            // The loop below pairs results[i] with users[i] by index. It relies on getUsers
            // returning exactly one profile per username, in the same order.
            final UserProfile[] users = extendedUserProfileService.getUsers(usernames);
            // store timezones from extended profile results in deactivated profile results
            for (int i = 0; i < results.length; i++) {
                results[i].setTimeZone(users[i].getTimeZone());
            }

            return resultPage;
        };

        final List<UserProfile> profilesToUpdate = new LinkedList<>();

        // all active users
        this.getUsersToUpdate(pageActiveUsers, profilesToUpdate);
        // all deactivated users
        this.getUsersToUpdate(pageDeactivatedUsers, profilesToUpdate);

        // The write call is skipped when nothing matched. The two arrays are parallel:
        // usernames[i] receives timeZoneIds[i]. getTimeZone is non-null here because only profiles
        // that were given a mapped zone were added.
        if (!profilesToUpdate.isEmpty()) {
            final String[] usernames = new String[profilesToUpdate.size()];
            final String[] timeZoneIds = new String[profilesToUpdate.size()];
            IntStream.range(0, profilesToUpdate.size()).forEach((i) -> {
                final UserProfile profile = profilesToUpdate.get(i);
                usernames[i] = profile.getUsername();
                timeZoneIds[i] = profile.getTimeZone().getID();
            });
            try {
                extendedUserProfileService.setTimeZonesForUsers(usernames, timeZoneIds);
            } catch (final PrivilegeException e) {
                // Turns the checked PrivilegeException into an unchecked exception. It propagates
                // out of finish, so the migration flag is not set and the run is retried on the
                // next start.
                throw new IllegalStateException("Administrator did not have privileges for writing users!");
            }
        }
        if (DEBUG_ENABLED) {
            LOG.debug("Completed user time zone migration.");
        }
    }

    /**
     * Calls getUsers with start indexes 0, 100, 200 and so on, and stops after the first page
     * whose count is not exactly PAGE_SIZE. For example, 250 users give pages of 100, 100 and 50.
     * An exact multiple such as 200 costs one extra call that returns an empty page. Matching
     * profiles are changed in place and appended to profilesToUpdate.
     */
    private void getUsersToUpdate(BiFunction<Integer, Integer, ResultPage> getUsers, List<UserProfile> profilesToUpdate) {
        boolean continuePaging = true;
        int nextStartIndex = 0;
        while (continuePaging) {
            final ResultPage results = getUsers.apply(nextStartIndex, PAGE_SIZE);
            continuePaging = (results.getNumResults() == PAGE_SIZE);
            nextStartIndex += PAGE_SIZE;

            final UserProfile[] userProfileObjects = (UserProfile[]) results.getResults();
            for (UserProfile p : userProfileObjects) {
                final TimeZone originalTimeZone = p.getTimeZone();
                // Profiles with no time zone are skipped and keep none.
                if (originalTimeZone != null) {
                    final String originalTimeZoneId = originalTimeZone.getID();

                    final TimeZone correspondingValidTimeZone = DEPRECATED_TIME_ZONES.get(originalTimeZoneId);
                    if (correspondingValidTimeZone != null) {
                        p.setTimeZone(correspondingValidTimeZone);
                        profilesToUpdate.add(p);
                        if (DEBUG_ENABLED) {
                            LOG.debug("Queuing up user time zone migration for " + p.getUsername() + ": from " + originalTimeZoneId + " to "
                                + correspondingValidTimeZone);
                        }
                    }
                }
            }
        }
    }
}
