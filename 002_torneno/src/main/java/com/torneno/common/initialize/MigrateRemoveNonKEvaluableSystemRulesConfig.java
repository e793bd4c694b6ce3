package com.torneno.common.initialize;

import com.torneno.common.config.ConfigObject;
import com.torneno.content.ExtendedContentService;
import com.torneno.core.expr.portable.collections.ImmutableSet;
import com.torneno.core.util.DigestingByteArrayOutputStream;
import com.torneno.expr.server.environment.BundledAppsRuleProvider;
import com.torneno.process.analytics2.service.OceanService;
import com.torneno.process.design.ExtendedProcessDesignService;
import com.torneno.process.execution.service.ExtendedProcessExecutionService;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.AppianException;

import java.io.InputStream;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Removes explicitly non K evaluable system rules from platform services whenever that rule set
 * changes.
 */
public final class MigrateRemoveNonKEvaluableSystemRulesConfig extends ConfigObject {

    private static Logger LOG = Logger.getLogger(MigrateRemoveNonKEvaluableSystemRulesConfig.class);

    /**
     * Prefix for a hash-based migration flag.
     */
    static final String MIGRATION_FLAG_NAME = "BlacklistSystemRules_";

    @Override
    public void parse(InputStream resource, String path) throws Exception {}

    @Override
    public void finish() throws AppianException {
        migrate();
    }

    private void migrate() throws AppianException {
        LOG.info("Determining non K evaluable system rules");

        if (removeNonKEvaluableSystemRules()) {
            LOG.info("Completed non K evaluable system rules migration");
        } else {
            LOG.info("Non K evaluable system rules migration skipped");
        }
    }

    /**
     * Removes any outdated non K evaluable system rule from parts of the appian platform
     *
     * @return true if the migration ran and was recorded, false if it was skipped
     * @throws AppianException
     */
    public static boolean removeNonKEvaluableSystemRules() throws AppianException {
        final BundledAppsRuleProvider bundledAppsRuleProvider = BundledAppsRuleProvider.getInstance();

        // Get the list of explicitly blacklisted rules not evaluable by K engine
        final ImmutableSet<String> nonKEvaluableRules = bundledAppsRuleProvider.getExplicitlyNonKEvaluableRules();

        // The hash of the blacklisted rules is recorded in the migration flag,
        // so a changed list of rules allows another invocation of the removal
        final MigrationFlag migrationFlag = new HashMigrationFlag(MIGRATION_FLAG_NAME);
        final String hash = getHashForNonKEvaluableList(nonKEvaluableRules);
        // The flag is keyed by the rule-set hash, so an unchanged set skips removal and a changed
        // set reruns it.
        final boolean migrationHasOccurred = migrationFlag.hasMigrationOccurred(hash);

        if (!migrationHasOccurred) {
            LOG.info("Performing blacklisted system rules migration");

            String[] nonKEvaluableSystemRules = nonKEvaluableRules.toArray(new String[nonKEvaluableRules.size()]);
            removeNonKEvaluableSystemRules(nonKEvaluableSystemRules);
            // Recorded only after all removals return without throwing.
            migrationFlag.setMigrationOccurred(hash);

            // Rereads the flag, so a true result means the hash was actually recorded.
            return migrationFlag.hasMigrationOccurred(hash);
        }
        return false;
    }

    /**
     * Gets a hash of non K evaluable system rules
     *
     * @param nonKEvaluableList  Set of system rules to hash
     * @return HEX Encoded Number
     */
    private static String getHashForNonKEvaluableList(final Set<String> nonKEvaluableList) {
        // The digest depends on the order in which the set iterates, so equal sets iterating
        // differently could hash differently.
        try (final DigestingByteArrayOutputStream outputStream = new DigestingByteArrayOutputStream()) {
            for (String sysRule: nonKEvaluableList) {
                outputStream.writeString(sysRule);
            }

            return Long.toHexString(outputStream.getDigest());
        }
    }

    /**
     * Removes non K evaluable system rules from parts of the Appian platform
     *
     * @param nonKEvaluableRules  An array of system rules to remove
     */
    public static void removeNonKEvaluableSystemRules(String[] nonKEvaluableRules) {
        // A null or empty list returns before any service is looked up.
        if (nonKEvaluableRules == null || nonKEvaluableRules.length == 0) {
            return;
        }

        final ServiceContext serviceContext = ServiceLocator.getAdministratorServiceContext();

        final ExtendedContentService extendedContentService = (ExtendedContentService) ServiceLocator.getService(serviceContext,
            "extended-content-service");
        final ExtendedProcessDesignService epds = (ExtendedProcessDesignService) ServiceLocator.getService(serviceContext,
            "extended-process-design-service");
        final OceanService pas = (OceanService) ServiceLocator.getProcessAnalyticsService2(serviceContext);
        final ExtendedProcessExecutionService epes = (ExtendedProcessExecutionService) ServiceLocator
            .getService(serviceContext, "extended-process-execution-service");

        // Rules are removed from content, process design, analytics and execution services in that
        // order; an exception stops later removals.
        extendedContentService.removeSystemRulesInBlacklist(nonKEvaluableRules);
        epds.removeSystemRulesInBlacklist(nonKEvaluableRules);
        pas.removeSystemRulesInBlacklist(nonKEvaluableRules);
        epes.removeSystemRulesInBlacklist(nonKEvaluableRules);
    }
}
