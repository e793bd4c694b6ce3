/*
 * Checks that the users, process types and rules held by each engine service match a reference
 * service, and repairs engines that stay out of step. synchronizeBase reads the basic counts once
 * and takes the expected user count from the group service, the expected type count from process
 * design and the expected rule count from content. It then runs the rule pass, the type pass and
 * the user pass in that order. Each Engine keeps counters of failed checks across calls on the
 * same instance, and repairs (forced catch-up, rule deletion, user recreation) start only once a
 * counter reaches the caller's maxFailureCount. Process execution and analytics report one object
 * per shard, linked through getNext and mapped to array slots by shard id, and the work queue is
 * processed when the rule or type pass reports something missing.
 */
package com.torneno.common;

import com.appian.komodo.config.EngineName;
import com.torneno.ag.ExtendedGroupService;
import com.torneno.ag.ExtendedUserService;
import com.torneno.ap2.ExtendedPageService;
import com.torneno.ap2.ns.ExtendedEmailNotificationService;
import com.torneno.ap2.service.ExtendedChannelsService;
import com.torneno.ap2.service.ExtendedNotificationService;
import com.torneno.common.monitoring.EngineObjectSynchronization;
import com.torneno.content.ExtendedContentService;
import com.torneno.forums.model.ExtendedDiscussionMetadataService;
import com.torneno.process.analytics2.service.OceanService;
import com.torneno.process.design.ExtendedProcessDesignService;
import com.torneno.process.execution.service.ExtendedProcessExecutionService;
import com.torneno.services.ServiceContext;
import com.torneno.services.ServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.DuplicateNameException;
import com.torneno.suiteapi.common.exceptions.InvalidNameException;
import com.torneno.suiteapi.common.exceptions.InvalidSupervisorException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.util.ImmutableTimeZone;
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * Keeps per-engine failure state in instance fields, so the threshold logic only works if the same
 * instance is called repeatedly. A new instance starts every counter at zero.
 */
public class ObjectSynchronizer {
    private static final Logger LOG = Logger.getLogger(ObjectSynchronizer.class);

    /**
     * The group service is the reference for users, so this engine's counters are never changed;
     * it supplies only its name to the user log messages.
     */
    private final Engine groups = new Engine("groups");
    /**
     * Process design is the reference for the type count and is itself checked for rules and
     * users.
     */
    private final Engine design = new Engine("process-design");
    /**
     * Content is the reference for the rule count and is itself checked for types and users.
     */
    private final Engine content = new Engine("content");
    private final Engine portal = new Engine("portal");
    private final Engine channels = new Engine("channels");
    private final Engine forums = new Engine("forums");
    private final Engine notificationsMain = new Engine("notif");
    private final Engine notificationsEmail = new Engine("notifEmail");
    /**
     * Both arrays are indexed by shard id, so every shard id a service reports must lie in 0 to
     * length-1 or the lookup throws ArrayIndexOutOfBoundsException.
     */
    private final Engine[] analytics;
    private final Engine[] exec;

    public ObjectSynchronizer() {
        // The number of execution engine ids sizes both arrays, so analytics shards are assumed to
        // be numbered like execution shards.
        int maxEngines = ServiceLocator.getPrimary().getConnectionManager().getEngineIdsByEngineName(EngineName.EXECUTION).size();
        analytics = new Engine[maxEngines];
        exec = new Engine[maxEngines];
        for (int i = 0; i < maxEngines; i++) {
            analytics[i] = new Engine("analytics" + i);
            exec[i] = new Engine("execution" + i);
        }
    }

    /**
     * Sets the locale, time zone and calendar of the context to defaults where they are missing.
     */
    private static ServiceContext populateI18nSettings(ServiceContext serviceContext) {
        // The context is changed in place and the same object is returned, so the caller ends up
        // holding the defaults as well.
        Locale locale = serviceContext.getLocale();
        TimeZone tz = serviceContext.getTimeZone();
        String calendar = serviceContext.getCalendarID();
        if (locale == null) {
            serviceContext.setLocale(Locale.US);
        }
        if (tz == null) {
            serviceContext.setTimeZone(ImmutableTimeZone.GMT);
        }
        if (calendar == null) {
            serviceContext.setCalendarID("gregorian");
        }
        return serviceContext;
    }

    /**
     * Failure tracker for one service or shard: each counter counts failed checks since its last
     * reset, and the matching flag latches to true once the counter reaches the threshold. The
     * flag stays true until a reset, even if later checks are not counted.
     */
    static class Engine {
        private String name;
        /**
         * Read and written directly by the outer class, which clears this counter without clearing
         * retrieveUsers once a service's missing users have been collected.
         */
        private int missingUsers;
        private int missingTypes;
        private int missingRules;
        private int excessRules;
        /**
         * Latched flags read through the shouldRetrieve methods to decide whether a repair runs.
         */
        private boolean retrieveUsers;
        private boolean retrieveTypes;
        private boolean retrieveRules;
        private boolean retrieveExcessRules;

        Engine(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * Called after a forced catch-up, which is expected to bring both rules and types up to
         * date, so both counter groups start over.
         */
        public void resetRulesAndTypes() {
            resetRules();
            resetTypes();
        }

        /**
         * Clears the excess counter and flag together with the missing ones, so an exact match
         * ends any pending excess-rule deletion.
         */
        public void resetRules() {
            missingRules = 0;
            excessRules = 0;
            retrieveRules = false;
            retrieveExcessRules = false;
        }

        public void resetTypes() {
            missingTypes = 0;
            retrieveTypes = false;
        }

        /**
         * Only synchronizeUsers calls this, on a pass where the service showed no user problem.
         */
        public void resetUsers() {
            missingUsers = 0;
            retrieveUsers = false;
        }

        /**
         * With maxFailureCount 3, the counter goes 1, 2, 3 over three failed checks and the flag
         * is set on the third; a threshold of 0 or 1 sets it on the first.
         */
        public void missingUsers(int maxFailureCount) {
            missingUsers += 1;
            if (missingUsers >= maxFailureCount) {
                retrieveUsers = true;
            }
        }

        public void missingTypes(int maxFailureCount) {
            missingTypes += 1;
            if (missingTypes >= maxFailureCount) {
                retrieveTypes = true;
            }
        }

        public void missingRules(int maxFailureCount) {
            missingRules += 1;
            if (missingRules >= maxFailureCount) {
                retrieveRules = true;
            }
        }

        /**
         * Counted separately from missing rules, so a service that alternates between too few and
         * too many rules builds up both counters until an exact match resets them.
         */
        public void excessRules(int maxFailureCount) {
            excessRules += 1;
            if (excessRules >= maxFailureCount) {
                retrieveExcessRules = true;
            }
        }

        public boolean shouldRetrieveUsers() {
            return retrieveUsers;
        }

        public boolean shouldRetrieveTypes() {
            return retrieveTypes;
        }

        public boolean shouldRetrieveRules() {
            return retrieveRules;
        }

        public boolean shouldRetrieveExcessRules() {
            return retrieveExcessRules;
        }

        @Override
        public String toString() {
            return getName();
        }
    }

    /**
     * Returns 1 if this service has fewer users than the group service or has users without a
     * uuid, and 0 otherwise, so summing over services gives the number of services with a user
     * problem.
     */
    private int synchronizeUsers(int expectedUserCount, int maxFailureCount, EngineObjectSynchronization eos, Engine engine) {
        int missingUsers = 0;
        try {
            // Each failed condition increments the counter on its own, so a service failing both
            // checks in one pass moves two steps toward the threshold.
            if (eos.getUserCount() < expectedUserCount) {
                engine.missingUsers(maxFailureCount);
                LOG.debug("Service " + groups.getName() + " has " + expectedUserCount + ", but service " + engine.getName() + " has " + eos.getUserCount() + " users" + " (" + engine.missingUsers + " consecutive occurrences).");
                missingUsers = 1;
            }
            if (eos.getUserWithoutUuidCount() > 0) {
                engine.missingUsers(maxFailureCount);
                LOG.debug("Service " + engine.getName() + " has " + eos.getUserWithoutUuidCount() + " users missing uuids");
                missingUsers = 1;
            }
            // Only a pass with neither problem clears the counter and the flag.
            if (missingUsers == 0) {
                // Users are fine
                engine.resetUsers();
            }
            return missingUsers;
        } catch (Exception e) {
            LOG.error("Service " + engine.getName() + " failed to synchronize users.", e);
            return 0;
        }
    }

    /**
     * Compares a service's rule count with the content count: fewer returns 1 and counts a miss,
     * equal resets the rule state, and more counts an excess but still returns 0.
     */
    private int synchronizeRules(int expectedRuleCount, int maxFailureCount, EngineObjectSynchronization eos, Engine engine) {
        if (eos.getRuleCount() < expectedRuleCount) {
            engine.missingRules(maxFailureCount);
            LOG.debug("Service " + content.getName() + " has " + expectedRuleCount + ", but service " + engine.getName() + " has " + eos.getRuleCount() + " rules" + " (" + engine.missingRules + " consecutive occurrences).");
            return 1;
        } else if (eos.getRuleCount() == expectedRuleCount) {
            // Rules are fine
            engine.resetRules();
            return 0;
        } else {
            // Too many rules; counted so the excess can be removed later
            engine.excessRules(maxFailureCount);
            LOG.debug("Service " + content.getName() + " has " + expectedRuleCount + ", but service " + engine.getName() + " has " + eos.getRuleCount() + " rules" + " (" + engine.excessRules + " consecutive occurrences).");
            // Returning 0 keeps excess rules out of the missing total, so they never trigger the
            // work queue; they are handled by the excess-rule methods instead.
            return 0;
        }
    }

    /**
     * Counts a miss when the service has fewer types than process design, otherwise resets the
     * type state; a higher count is treated as a match.
     */
    private int synchronizeTypes(int expectedTypeCount, int maxFailureCount, EngineObjectSynchronization eos, Engine engine) {
        if (eos.getTypeCount() < expectedTypeCount) {
            engine.missingTypes(maxFailureCount);
            LOG.debug("Service " + design.getName() + " has " + expectedTypeCount + ", but service " + engine.getName() + " has " + eos.getTypeCount() + " types" + " (" + engine.missingTypes + " consecutive occurrences).");
            return 1;
        } else {
            // Excess types are not checked
            engine.resetTypes();
            return 0;
        }
    }

    /**
     * Every service reply goes through this, so a null reply aborts the current step with
     * ObjectSynchronizerNotAvailableException, which synchronizeSafe logs at debug level.
     */
    private static EngineObjectSynchronization validateEos(EngineObjectSynchronization eos, String engineName) {
        if (eos == null) {
            throw new ObjectSynchronizerNotAvailableException(engineName);
        }
        return eos;
    }

    /**
     * Once the design engine's excess flag is set, finds rule uuids that design has and content
     * lacks and passes them to the design service for deletion.
     */
    private void retrieveExcessDesignRules(ServiceContext adminSc, EngineObjectSynchronization eosDesign, EngineObjectSynchronization eosContent) {
        ExtendedProcessDesignService extendedProcessDesignService = (ExtendedProcessDesignService) ServiceLocator.getService(adminSc, "extended-process-design-service");
        ExtendedContentService extendedContentService = (ExtendedContentService) ServiceLocator.getService(adminSc, "extended-content-service");
        if (design.shouldRetrieveExcessRules()) {
            // Rule lists are fetched only when the held object has none, and setRuleList stores
            // them on the caller's objects, so the content list fetched here is reused by the
            // execution shards in the same pass.
            if (eosDesign.getRuleList() == null) {
                EngineObjectSynchronization eos = validateEos(extendedProcessDesignService.determineObjectSynchronization(new String[]{"ruleList"}), "Process Design");
                eosDesign.setRuleList(eos.getRuleList());
            }
            if (eosContent.getRuleList() == null) {
                EngineObjectSynchronization eos = validateEos(extendedContentService.determineObjectSynchronization(new String[]{"ruleList"}), "Content");
                eosContent.setRuleList(eos.getRuleList());
            }
            // Design's list is the expected one and content's the found one; for example design
            // {a, b, c} and content {a, c} give {b} to delete.
            String[] deletedRuleUuids = missing(design, eosDesign.getRuleList(), eosContent.getRuleList(), "deleted rules");
            int deletedRuleCount = extendedProcessDesignService.deleteRuleUuids(deletedRuleUuids);
            if (LOG.isDebugEnabled()) {
                LOG.debug("Marked " + deletedRuleCount + " rules as deleted in " + eosDesign);
            }
        }
    }

    /**
     * Same as the design version, for one execution shard, using the shared content object when
     * the caller passes one.
     */
    private void retrieveExcessExecRules(ServiceContext adminSc, Engine engine, EngineObjectSynchronization eosExecShard, EngineObjectSynchronization eosContent) {
        ExtendedProcessExecutionService extendedProcessExecutionService = (ExtendedProcessExecutionService) ServiceLocator.getService(adminSc, "extended-process-execution-service");
        ExtendedContentService extendedContentService = (ExtendedContentService) ServiceLocator.getService(adminSc, "extended-content-service");
        if (engine.shouldRetrieveExcessRules()) {
            if (eosExecShard.getRuleList() == null) {
                EngineObjectSynchronization eos = validateEos(extendedProcessExecutionService.determineObjectSynchronization(new String[]{"ruleList"}), "Process Execution");
                eosExecShard.setRuleList(eos.getRuleList());
            }
            // A null argument is replaced by a fresh holder, but that holder is local to this
            // call, so its fetched content list is not kept for later shards.
            if (eosContent == null) {
                eosContent = new EngineObjectSynchronization();
            }
            if (eosContent.getRuleList() == null) {
                EngineObjectSynchronization eos = validateEos(extendedContentService.determineObjectSynchronization(new String[]{"ruleList"}), "Content");
                eosContent.setRuleList(eos.getRuleList());
            }
            String[] deletedRuleUuids = missing(engine, eosExecShard.getRuleList(), eosContent.getRuleList(), "deleted rules");
            int deletedRuleCount = extendedProcessExecutionService.deleteRuleUuids(deletedRuleUuids);
            if (LOG.isDebugEnabled()) {
                LOG.debug("Marked " + deletedRuleCount + " rules as deleted in " + engine);
            }
        }
    }

    /**
     * Rule pass: checks design first and then each execution shard against the content rule count,
     * forcing a catch-up on services whose missing flag is set and deleting excess rules where
     * that flag is set. Returns true only when at least one service was missing rules.
     */
    private boolean synchronizeAllRules(ServiceContext adminSc, int maxFailureCount, int expectedRuleCount, EngineObjectSynchronization eosDesign, EngineObjectSynchronization eosExec) {
        ExtendedProcessDesignService extendedProcessDesignService = (ExtendedProcessDesignService) ServiceLocator.getService(adminSc, "extended-process-design-service");
        ExtendedProcessExecutionService extendedProcessExecutionService = (ExtendedProcessExecutionService) ServiceLocator.getService(adminSc, "extended-process-execution-service");
        // Starts empty and is filled with the content rule list the first time an excess check
        // needs it, so content is asked for its list at most once per pass.
        EngineObjectSynchronization eosContent = new EngineObjectSynchronization();
        int missingRules = 0;

        // Design
        try {
            missingRules += synchronizeRules(expectedRuleCount, maxFailureCount, eosDesign, design);
            // A forced catch-up resets both rule and type state for design, so design starts
            // counting again from zero.
            if (design.shouldRetrieveRules()) {
                extendedProcessDesignService.catchupForce();
                design.resetRulesAndTypes();
            }
        } catch (Exception e) {
            LOG.error("Could not synchronize rules to service " + design.getName(), e);
        }
        // Runs outside the try, so an exception here, including a null reply from validateEos,
        // leaves this method and ends the whole synchronization run.
        retrieveExcessDesignRules(adminSc, eosDesign, eosContent);

        // Exec
        EngineObjectSynchronization eosExecShard = eosExec;
        try {
            // Walks the shard chain until getNext returns null; an exception from any shard ends
            // the loop, and the catch below then returns false even if earlier shards were missing
            // rules.
            while (eosExecShard != null) {
                int shardId = eosExecShard.getShardId();
                Engine engine = exec[shardId];
                missingRules += synchronizeRules(expectedRuleCount, maxFailureCount, eosExecShard, engine);
                if (engine.shouldRetrieveRules()) {
                    try {
                        extendedProcessExecutionService.catchupForce(shardId);
                    } catch (Exception engineException) {
                        LOG.error("Could not synchronize rules to service " + engine.getName(), engineException);
                    }
                    // The shard's state is reset even when the catch-up failed, so a failing
                    // catch-up is retried only after the counter reaches the threshold again.
                    engine.resetRulesAndTypes();
                }
                retrieveExcessExecRules(adminSc, engine, eosExecShard, eosContent);
                eosExecShard = eosExecShard.getNext();
            }
            // Reached only when every shard was checked without an exception.
            return reportMissingRules(missingRules);
        } catch (Exception e) {
            LOG.error("Could not synchronize rules to service exec", e);
        }

        return false;
    }

    /**
     * missingRules is the number of services that returned 1, not a number of rules.
     */
    private boolean reportMissingRules(int missingRules) {
        if (missingRules > 0) {
            LOG.warn(missingRules + " services were missing rules.");
            return true;
        }

        return false;
    }

    /**
     * True if any checked service or shard has its user flag set; the group service is not
     * included because it is the reference.
     */
    private boolean shouldRetrieveUsers() {
        boolean retrieve = design.shouldRetrieveUsers();
        retrieve |= content.shouldRetrieveUsers();
        retrieve |= portal.shouldRetrieveUsers();
        retrieve |= channels.shouldRetrieveUsers();
        retrieve |= forums.shouldRetrieveUsers();
        retrieve |= notificationsMain.shouldRetrieveUsers();
        retrieve |= notificationsEmail.shouldRetrieveUsers();
        // The loops stop at the first flagged shard because one flagged shard is enough.
        for (int i = 0; i < analytics.length; i++) {
            if (analytics[i].shouldRetrieveUsers()) {
                retrieve = true;
                break;
            }
        }
        for (int i = 0; i < exec.length; i++) {
            if (exec[i].shouldRetrieveUsers()) {
                retrieve = true;
                break;
            }
        }

        return retrieve;
    }

    /**
     * Type pass: checks content and then each execution shard against the design type count,
     * forcing a catch-up where the type flag is set. Returns true only when at least one service
     * was missing types.
     */
    private boolean synchronizeAllTypes(ServiceContext adminSc, int maxFailureCount, int expectedTypeCount, EngineObjectSynchronization eosContent, EngineObjectSynchronization eosExec) {
        ExtendedContentService extendedContentService = (ExtendedContentService) ServiceLocator.getService(adminSc, "extended-content-service");
        ExtendedProcessExecutionService extendedProcessExecutionService = (ExtendedProcessExecutionService) ServiceLocator.getService(adminSc, "extended-process-execution-service");
        int missingTypes = 0;

        // Content
        try {
            missingTypes += synchronizeTypes(expectedTypeCount, maxFailureCount, eosContent, content);
            if (content.shouldRetrieveTypes()) {
                extendedContentService.catchupForce();
                // Only reached when the catch-up returned, so a failed catch-up leaves content
                // flagged and it is tried again on the next pass.
                content.resetRulesAndTypes();
            }
        } catch (Exception e) {
            LOG.error("Could not synchronize types to service " + content.getName(), e);
        }

        // Exec
        try {
            EngineObjectSynchronization eosExecShard = eosExec;
            while (eosExecShard != null) {
                int shardId = eosExecShard.getShardId();
                Engine engine = exec[shardId];
                // Unlike the rule pass, each shard has its own try, so one failing shard does not
                // stop the others.
                try {
                    missingTypes += synchronizeTypes(expectedTypeCount, maxFailureCount, eosExecShard, engine);
                    if (engine.shouldRetrieveTypes()) {
                        extendedProcessExecutionService.catchupForce(shardId);
                        engine.resetRulesAndTypes();
                    }
                } catch (Exception engineException) {
                    LOG.error("Could not synchronize types to service " + engine.getName(), engineException);
                }
                eosExecShard = eosExecShard.getNext();
            }
            // The count and the warning cover only the shards that were checked without error.
            if (missingTypes > 0) {
                LOG.warn(missingTypes + " services were missing types.");
                return true;
            }
        } catch (Exception e) {
            LOG.error("Could not synchronize types to service exec", e);
        }

        return false;
    }

    /**
     * User pass: reuses the basic-count objects for design, execution, analytics and content, asks
     * the remaining five services for their user counts, checks every service and shard against
     * the group service count, and recreates missing users when some service has reached the
     * threshold.
     */
    private void synchronizeAllUsers(ServiceContext adminSc, int maxFailureCount, int expectedUserCount, EngineObjectSynchronization eosDesign, EngineObjectSynchronization eosExec, EngineObjectSynchronization eosAnalytics, EngineObjectSynchronization eosContent) {
        ExtendedPageService extendedPageService = (ExtendedPageService) ServiceLocator.getService(adminSc, "extended-portal-page-service");
        ExtendedChannelsService extendedChannelsService = (ExtendedChannelsService) ServiceLocator.getService(adminSc, "extended-channels-service");
        ExtendedDiscussionMetadataService extendedDiscussionMetadataService = (ExtendedDiscussionMetadataService) ServiceLocator.getService(adminSc, "extended-discussion-metadata-service");
        ExtendedNotificationService extendedNotificationService = (ExtendedNotificationService) ServiceLocator.getService(adminSc, "extended-notification-service");
        ExtendedEmailNotificationService extendedEmailNotificationService = (ExtendedEmailNotificationService) ServiceLocator.getService(adminSc, "extended-notification-email-service");

        // We already have eosDesign, eosExec, eosAnalytics, and eosContent
        EngineObjectSynchronization eosPortal = validateEos(extendedPageService.determineObjectSynchronization(new String[]{"userCount", "userWithoutUuidList"}), "Portal");
        EngineObjectSynchronization eosChannels = validateEos(extendedChannelsService.determineObjectSynchronization(new String[]{"userCount", "userWithoutUuidList"}), "Channels");
        EngineObjectSynchronization eosForums = validateEos(extendedDiscussionMetadataService.determineObjectSynchronization(new String[]{"userCount", "userWithoutUuidList"}), "Forums");
        EngineObjectSynchronization eosNotificationService = validateEos(extendedNotificationService.determineObjectSynchronization(new String[]{"userCount", "userWithoutUuidList"}), "Notifications Main");
        EngineObjectSynchronization eosNotificationEmailService = validateEos(extendedEmailNotificationService.determineObjectSynchronization(new String[]{"userCount", "userWithoutUuidList"}), "Notifications Email");

        //Synchronize Users
        int missingUsers = 0;
        // Each call adds 0 or 1, so missingUsers ends up as the number of services and shards with
        // a user problem.
        missingUsers += synchronizeUsers(expectedUserCount, maxFailureCount, eosDesign, design);
        missingUsers += synchronizeUsers(expectedUserCount, maxFailureCount, eosContent, content);
        missingUsers += synchronizeUsers(expectedUserCount, maxFailureCount, eosPortal, portal);
        missingUsers += synchronizeUsers(expectedUserCount, maxFailureCount, eosChannels, channels);
        missingUsers += synchronizeUsers(expectedUserCount, maxFailureCount, eosForums, forums);
        missingUsers += synchronizeUsers(expectedUserCount, maxFailureCount, eosNotificationService, notificationsMain);
        missingUsers += synchronizeUsers(expectedUserCount, maxFailureCount, eosNotificationEmailService, notificationsEmail);
        EngineObjectSynchronization eosAnalyticsShard = eosAnalytics;
        while (eosAnalyticsShard != null) {
            // Analytics shards are looked up by their own shard id in the analytics array.
            missingUsers += synchronizeUsers(expectedUserCount, maxFailureCount, eosAnalyticsShard, analytics[eosAnalyticsShard.getShardId()]);
            eosAnalyticsShard = eosAnalyticsShard.getNext();
        }
        EngineObjectSynchronization eosExecShard = eosExec;
        while (eosExecShard != null) {
            missingUsers += synchronizeUsers(expectedUserCount, maxFailureCount, eosExecShard, exec[eosExecShard.getShardId()]);
            eosExecShard = eosExecShard.getNext();
        }

        //Synchronize Missing Users
        if (missingUsers > 0) {
            // Two conditions apply: some service had a problem on this pass, and some service's
            // flag has latched from earlier passes. A problem below the threshold everywhere only
            // logs this warning.
            LOG.warn(missingUsers + " services were missing users.");
            if (shouldRetrieveUsers()) {
                try {
                    // Any failure during collection or recreation is logged with a warning and
                    // swallowed, so the user pass never throws from here.
                    synchronizeMissingUsers(adminSc);
                } catch (Exception e) {
                    LOG.warn("Could not recreate " + missingUsers + " missing users.");
                }
            }
        }
    }

    /**
     * Collects this service's missing usernames and its users without a uuid into the shared set.
     * The methods below follow the same steps for their services.
     */
    private void synchronizeMissingUsersDesign(ServiceContext adminSc, String[] expectedUserList, Set<String> missingUsernamesSet) {
        // Design
        try {
            // Tests the counter, not the flag, so a service with a problem below the threshold is
            // still included once some other service has triggered recreation.
            if (design.missingUsers > 0) {
                ExtendedProcessDesignService extendedProcessDesignService = (ExtendedProcessDesignService) ServiceLocator.getService(adminSc, "extended-process-design-service");
                EngineObjectSynchronization eosDesignList = validateEos(extendedProcessDesignService.determineObjectSynchronization(new String[]{"userList", "userWithoutUuidList"}), "Process Design");
                String[] missingUsernames = missing(design, expectedUserList, eosDesignList.getUserList(), "users");
                Collections.addAll(missingUsernamesSet, missingUsernames);
                // Users without a uuid are added as well, so they go into the same recreation call
                // as users that are absent.
                Collections.addAll(missingUsernamesSet, eosDesignList.getUserWithoutUuidList());
                design.missingUsers = 0; // users for this engine were found (not necessarily fixed)
            }
        } catch (Exception e) {
            LOG.error("Could not synchronize users to service " + design.getName(), e);
        }
    }

    /**
     * Same steps for the content service.
     */
    private void synchronizeMissingUsersContent(ServiceContext adminSc, String[] expectedUserList, Set<String> missingUsernamesSet) {
        // Content
        try {
            if (content.missingUsers > 0) {
                ExtendedContentService extendedContentService = (ExtendedContentService) ServiceLocator.getService(adminSc, "extended-content-service");
                EngineObjectSynchronization eosContentList = validateEos(extendedContentService.determineObjectSynchronization(new String[]{"userList", "userWithoutUuidList"}), "Content");
                String[] missingUsernames = missing(content, expectedUserList, eosContentList.getUserList(), "users");
                Collections.addAll(missingUsernamesSet, missingUsernames);
                Collections.addAll(missingUsernamesSet, eosContentList.getUserWithoutUuidList());
                content.missingUsers = 0; // users for this engine were found (not necessarily fixed)
            }
        } catch (Exception e) {
            LOG.error("Could not synchronize users to service " + content.getName(), e);
        }
    }

    /**
     * Same steps for the portal service.
     */
    private void synchronizeMissingUsersPortal(ServiceContext adminSc, String[] expectedUserList, Set<String> missingUsernamesSet) {
        // Portal
        try {
            if (portal.missingUsers > 0) {
                ExtendedPageService extendedPageService = (ExtendedPageService) ServiceLocator.getService(adminSc, "extended-portal-page-service");
                EngineObjectSynchronization eosPortalList = validateEos(extendedPageService.determineObjectSynchronization(new String[]{"userList", "userWithoutUuidList"}), "Portal");
                String[] missingUsernames = missing(portal, expectedUserList, eosPortalList.getUserList(), "users");
                Collections.addAll(missingUsernamesSet, missingUsernames);
                Collections.addAll(missingUsernamesSet, eosPortalList.getUserWithoutUuidList());
                portal.missingUsers = 0; // users for this engine were found (not necessarily fixed)
            }
        } catch (Exception e) {
            LOG.error("Could not synchronize users to service " + portal.getName(), e);
        }
    }

    /**
     * Same steps for the channels service.
     */
    private void synchronizeMissingUsersChannels(ServiceContext adminSc, String[] expectedUserList, Set<String> missingUsernamesSet) {
        // Channels
        try {
            if (channels.missingUsers > 0) {
                ExtendedChannelsService extendedChannelsService = (ExtendedChannelsService) ServiceLocator.getService(adminSc, "extended-channels-service");
                EngineObjectSynchronization eosChannelsList = validateEos(extendedChannelsService.determineObjectSynchronization(new String[]{"userList", "userWithoutUuidList"}), "Channels");
                String[] missingUsernames = missing(channels, expectedUserList, eosChannelsList.getUserList(), "users");
                Collections.addAll(missingUsernamesSet, missingUsernames);
                Collections.addAll(missingUsernamesSet, eosChannelsList.getUserWithoutUuidList());
                channels.missingUsers = 0; // users for this engine were found (not necessarily fixed)
            }
        } catch (Exception e) {
            LOG.error("Could not synchronize users to service " + channels.getName(), e);
        }
    }

    /**
     * Same steps for the forums service.
     */
    private void synchronizeMissingUsersForums(ServiceContext adminSc, String[] expectedUserList, Set<String> missingUsernamesSet) {
        // Forums
        try {
            if (forums.missingUsers > 0) {
                ExtendedDiscussionMetadataService extendedDiscussionMetadataService = (ExtendedDiscussionMetadataService) ServiceLocator.getService(adminSc, "extended-discussion-metadata-service");
                EngineObjectSynchronization eosForumsList = validateEos(extendedDiscussionMetadataService.determineObjectSynchronization(new String[]{"userList", "userWithoutUuidList"}), "Forums");
                String[] missingUsernames = missing(forums, expectedUserList, eosForumsList.getUserList(), "users");
                Collections.addAll(missingUsernamesSet, missingUsernames);
                Collections.addAll(missingUsernamesSet, eosForumsList.getUserWithoutUuidList());
                forums.missingUsers = 0; // users for this engine were found (not necessarily fixed)
            }
        } catch (Exception e) {
            LOG.error("Could not synchronize users to service " + forums.getName(), e);
        }
    }

    /**
     * Same steps for the main notification service.
     */
    private void synchronizeMissingUsersNotificationsMain(ServiceContext adminSc, String[] expectedUserList, Set<String> missingUsernamesSet) {
        // Notifications Main
        try {
            if (notificationsMain.missingUsers > 0) {
                ExtendedNotificationService extendedNotificationService = (ExtendedNotificationService) ServiceLocator.getService(adminSc, "extended-notification-service");
                EngineObjectSynchronization eosNotificationList = validateEos(extendedNotificationService.determineObjectSynchronization(new String[]{"userList", "userWithoutUuidList"}), "Notifications Main");
                String[] missingUsernames = missing(notificationsMain, expectedUserList, eosNotificationList.getUserList(), "users");
                Collections.addAll(missingUsernamesSet, missingUsernames);
                Collections.addAll(missingUsernamesSet, eosNotificationList.getUserWithoutUuidList());
                notificationsMain.missingUsers = 0; // users for this engine were found (not necessarily fixed)
            }
        } catch (Exception e) {
            LOG.error("Could not synchronize users to service " + notificationsMain.getName(), e);
        }
    }

    /**
     * Same steps for the email notification service.
     */
    private void synchronizeMissingUsersNotificationsEmail(ServiceContext adminSc, String[] expectedUserList, Set<String> missingUsernamesSet) {
        // Notifications Email
        try {
            if (notificationsEmail.missingUsers > 0) {
                ExtendedEmailNotificationService extendedEmailNotificationService = (ExtendedEmailNotificationService) ServiceLocator.getService(adminSc, "extended-notification-email-service");
                EngineObjectSynchronization eosNotificationEmailList = validateEos(extendedEmailNotificationService.determineObjectSynchronization(new String[]{"userList", "userWithoutUuidList"}), "Notifications Email");
                String[] missingUsernames = missing(notificationsEmail, expectedUserList, eosNotificationEmailList.getUserList(), "users");
                Collections.addAll(missingUsernamesSet, missingUsernames);
                Collections.addAll(missingUsernamesSet, eosNotificationEmailList.getUserWithoutUuidList());
                notificationsEmail.missingUsers = 0; // users for this engine were found (not necessarily fixed)
            }
        } catch (Exception e) {
            LOG.error("Could not synchronize users to service " + notificationsEmail.getName(), e);
        }
    }

    /**
     * Fetches the user lists for all execution shards in one call and then handles each shard
     * whose counter is above zero.
     */
    private void synchronizeMissingUsersExec(ServiceContext adminSc, String[] expectedUserList, Set<String> missingUsernamesSet) {
        // Exec
        try {
            ExtendedProcessExecutionService extendedProcessExecutionService = (ExtendedProcessExecutionService) ServiceLocator.getService(adminSc, "extended-process-execution-service");
            // Unlike the single services, the lists are fetched even when no shard has a counter
            // above zero.
            EngineObjectSynchronization eosExecList = validateEos(extendedProcessExecutionService.determineObjectSynchronization(new String[]{"userList", "userWithoutUuidList"}), "Process Execution");
            while (eosExecList != null) {
                int shardId = eosExecList.getShardId();
                Engine engine = exec[shardId];
                if (engine.missingUsers > 0) {
                    try {
                        // The inner try keeps a failure on one shard from skipping the others.
                        String[] missingUsernames = missing(engine, expectedUserList, eosExecList.getUserList(), "users");
                        Collections.addAll(missingUsernamesSet, missingUsernames);
                        Collections.addAll(missingUsernamesSet, eosExecList.getUserWithoutUuidList());
                    } catch (Exception engineException) {
                        LOG.error("Could not synchronize users to " + engine.getName(), engineException);
                    }
                    // The counter is cleared even when collecting this shard's names failed.
                    engine.missingUsers = 0; // users for this engine were found (not necessarily fixed)
                }
                eosExecList = eosExecList.getNext();
            }
        } catch (Exception e) {
            LOG.error("Could not synchronize users to service exec", e);
        }
    }

    /**
     * Same per-shard steps as execution, for the analytics shards.
     */
    private void synchronizeMissingUsersAnalytics(ServiceContext adminSc, String[] expectedUserList, Set<String> missingUsernamesSet) {
        // Analytics
        try {
            OceanService oceanService = (OceanService) ServiceLocator.getProcessAnalyticsService2(adminSc);
            EngineObjectSynchronization eosAnalyticsList = validateEos(oceanService.determineObjectSynchronization(new String[]{"userList", "userWithoutUuidList"}), "Process Analytics");
            while (eosAnalyticsList != null) {
                int shardId = eosAnalyticsList.getShardId();
                Engine engine = analytics[shardId];
                if (engine.missingUsers > 0) {
                    try {
                        String[] missingUsernames = missing(engine, expectedUserList, eosAnalyticsList.getUserList(), "users");
                        Collections.addAll(missingUsernamesSet, missingUsernames);
                        Collections.addAll(missingUsernamesSet, eosAnalyticsList.getUserWithoutUuidList());
                    } catch (Exception engineException) {
                        LOG.error("Could not synchronize users to " + analytics[shardId].getName(), engineException);
                    }
                    engine.missingUsers = 0; // users for this engine were found (not necessarily fixed)
                }
                eosAnalyticsList = eosAnalyticsList.getNext();
            }
        } catch (Exception e) {
            LOG.error("Could not synchronize users to service analytics", e);
        }
    }

    /**
     * Takes the full user list from the group service, gathers names missing on any service or
     * lacking a uuid, and asks the user service to recreate them in one call.
     */
    private void synchronizeMissingUsers(ServiceContext adminSc) throws InvalidNameException, DuplicateNameException, InvalidSupervisorException, PrivilegeException {
        ExtendedGroupService extendedGroupService = (ExtendedGroupService) ServiceLocator.getService(adminSc, "personalization-extended-group-service");
        EngineObjectSynchronization eosGroups = validateEos(extendedGroupService.determineObjectSynchronization(new String[]{"userList"}), "Personalization");
        String[] expectedUserList = eosGroups.getUserList();
        // No reference list means nothing can be compared, so the collection steps are skipped and
        // no counter is cleared.
        if (expectedUserList == null || expectedUserList.length == 0) {
            return;
        }
        // A Set so that usernames missing from several services are collected once
        Set<String> missingUsernamesSet = new HashSet<>();

        // Each step catches its own exceptions, so a failure on one service still lets the later
        // ones add their names.
        synchronizeMissingUsersDesign(adminSc, expectedUserList, missingUsernamesSet);
        synchronizeMissingUsersContent(adminSc, expectedUserList, missingUsernamesSet);
        synchronizeMissingUsersPortal(adminSc, expectedUserList, missingUsernamesSet);
        synchronizeMissingUsersChannels(adminSc, expectedUserList, missingUsernamesSet);
        synchronizeMissingUsersForums(adminSc, expectedUserList, missingUsernamesSet);
        synchronizeMissingUsersNotificationsMain(adminSc, expectedUserList, missingUsernamesSet);
        synchronizeMissingUsersNotificationsEmail(adminSc, expectedUserList, missingUsernamesSet);
        synchronizeMissingUsersExec(adminSc, expectedUserList, missingUsernamesSet);
        synchronizeMissingUsersAnalytics(adminSc, expectedUserList, missingUsernamesSet);

        //recreate the missing users through the user service
        ExtendedUserService extendedUserService;
        String[] missingUsernamesArray = missingUsernamesSet.toArray(new String[0]);
        // The user service is called only when at least one name was collected; the set holds each
        // name once, even if several services miss it.
        if (missingUsernamesArray.length > 0) {
            extendedUserService = (ExtendedUserService) ServiceLocator.getService(adminSc, "personalization-extended-user-service");
            extendedUserService.recreateExistingDistributedUsers(missingUsernamesArray);
        }
    }

    /**
     * Returns the entries of expect that are absent from found, keeping expect's order unless
     * debug logging is on, in which case the array is sorted before it is returned.
     */
    private static String[] missing(Engine engine, String[] expect, String[] found, String objectType) {
        // Only a starting capacity for the list; the list grows past it as needed.
        List<String> missing = new ArrayList<>(Math.max(0, found.length - expect.length));
        // Copying found into a set makes each membership test constant time rather than a scan of
        // the array; Guava's copyOf throws NullPointerException if found contains a null element.
        ImmutableSet foundSet = ImmutableSet.copyOf(found);
        for (String check : expect) {
            if (!foundSet.contains(check)) {
                missing.add(check);
            }
        }
        String[] missingArray = missing.toArray(new String[0]);

        if (LOG.isDebugEnabled()) { // logs the missing names in batches of MAX_LIMIT
            // Sorts the returned array in place, so its order depends on the log level.
            Arrays.sort(missingArray);
            final int MAX_LIMIT = 100;
            // Logs the names in chunks of 100 with an exclusive upper bound; for 250 names the
            // messages cover 0 through 100, 100 through 200 and 200 through 250.
            for (int i = 0, length = missingArray.length; i < length; i += MAX_LIMIT) {
                int limit = Math.min(missingArray.length, i + MAX_LIMIT);
                if (i < limit) {
                    StringBuilder sb = new StringBuilder("Service " + engine.getName() + " is missing " + objectType + " (" + i + " through " + limit + "):");
                    for (int j = i; j < limit; j++) {
                        if (j != i) {
                            sb.append(',');
                        }
                        sb.append('"').append(missingArray[j]).append('"');
                    }
                    LOG.debug(sb.toString());
                }
            }
        }

        return missingArray;
    }

    /**
     * Used for call sites that don't handle an ObjectSynchronizerNotAvailableException.
     * All other exceptions are caught and logged, with a more severe log if it is not due to
     * an ObjectSynchronizerNotAvailableException.
     */
    public void synchronizeSafe(String callerDescription, int maxFailureCount) {
        // ObjectSynchronizerNotAvailableException comes from validateEos when a service returns
        // null; any other exception is logged at error level so callers never see it.
        try {
            synchronize(callerDescription, maxFailureCount);
        } catch (ObjectSynchronizerNotAvailableException e) {
            LOG.debug("Object Synchronizer currently not available due to username rename.", e);
        } catch (Exception e) {
            LOG.error("Object Synchronizer currently not available due to unexpected error.", e);
        }
    }

    /**
     * Unlike synchronizeSafe, this lets any exception reach the caller.
     */
    void synchronize(String callerDescription, int maxFailureCount) {
        synchronizeBase(callerDescription, maxFailureCount, false);
    }

    /**
     * Runs the same steps but processes the work queue through its test entry point.
     */
    void synchronizeTest(String callerDescription, int maxFailureCount) {
        synchronizeBase(callerDescription, maxFailureCount, true);
    }

    /**
     * Runs one full synchronization: basic counts from the reference and engine services, then
     * rules, types and users in that order, then the work queue if needed.
     */
    void synchronizeBase(String callerDescription, int maxFailureCount, boolean isUnitTest) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Synchronize objects (" + callerDescription + ")");
        }
        // Set by the rule and type passes only; the user pass never causes the work queue to be
        // processed.
        boolean processWorkPoller = false;

        // Retrieve the basic counts from each service
        ServiceContext adminSc = populateI18nSettings(ServiceContextFactory.getAdministratorServiceContext());
        // Every run starts from the administrator context with locale, time zone and calendar
        // filled in.
        ExtendedGroupService extendedGroupService = (ExtendedGroupService) ServiceLocator.getService(adminSc, "personalization-extended-group-service");
        ExtendedProcessDesignService extendedProcessDesignService = (ExtendedProcessDesignService) ServiceLocator.getService(adminSc, "extended-process-design-service");
        ExtendedContentService extendedContentService = (ExtendedContentService) ServiceLocator.getService(adminSc, "extended-content-service");
        ExtendedProcessExecutionService extendedProcessExecutionService = (ExtendedProcessExecutionService) ServiceLocator.getService(adminSc, "extended-process-execution-service");
        OceanService oceanService = (OceanService) ServiceLocator.getProcessAnalyticsService2(adminSc);

        EngineObjectSynchronization eosGroupsBareUserCount = validateEos(extendedGroupService.determineObjectSynchronization(EngineObjectSynchronization.BASIC_COUNTS), "Personalization");
        int expectedUserCount = eosGroupsBareUserCount.getUserCount();
        EngineObjectSynchronization eosDesign = validateEos(extendedProcessDesignService.determineObjectSynchronization(EngineObjectSynchronization.BASIC_COUNTS), "Process Design");
        int expectedTypeCount = eosDesign.getTypeCount();
        EngineObjectSynchronization eosContent = validateEos(extendedContentService.determineObjectSynchronization(EngineObjectSynchronization.BASIC_COUNTS), "Content");
        int expectedRuleCount = eosContent.getRuleCount();
        EngineObjectSynchronization eosAnalytics = validateEos(oceanService.determineObjectSynchronization(EngineObjectSynchronization.BASIC_COUNTS), "Process Analytics");
        // Any null reply here throws before any pass runs, so no counters change in that run. The
        // rule pass runs before the type pass, so a catch-up forced there resets the type counters
        // before types are checked.
        EngineObjectSynchronization eosExec = validateEos(extendedProcessExecutionService.determineObjectSynchronization(EngineObjectSynchronization.BASIC_COUNTS), "Process Execution");

        //Synchronize All Rules
        processWorkPoller |= synchronizeAllRules(adminSc, maxFailureCount, expectedRuleCount, eosDesign, eosExec);

        //Synchronize All Types
        processWorkPoller |= synchronizeAllTypes(adminSc, maxFailureCount, expectedTypeCount, eosContent, eosExec);

        //Synchronize All Users
        synchronizeAllUsers(adminSc, maxFailureCount, expectedUserCount, eosDesign, eosExec, eosAnalytics, eosContent);


        // Process work from the worker queue as necessary
        if (processWorkPoller) {
            // The queue is processed once per run, however many services were missing rules or
            // types.
            if (isUnitTest) {
                ProcessWorkQueue.processTest();
            } else {
                ProcessWorkQueue.process();
            }
        }
    }
}
