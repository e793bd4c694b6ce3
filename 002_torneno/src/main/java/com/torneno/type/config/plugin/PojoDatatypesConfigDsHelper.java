package com.torneno.type.config.plugin;

import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suite.cfg.FeatureToggleConfiguration;
import com.torneno.type.config.pojo.PojoTypeImportResult;
import com.torneno.type.external.DataStoreConfigWithValidationResult;
import com.torneno.type.external.DataStoreSchemaService;
import com.torneno.type.external.SchemaValidationResult;
import com.torneno.type.external.config.PersistedDataStoreConfig;
import com.google.common.base.Strings;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Helper methods for {@link PojoDatatypesConfig} that validate and update the schemas of the data stores that depend
 * on imported data types. Failures are logged and never propagated.
 */
final class PojoDatatypesConfigDsHelper {

    private PojoDatatypesConfigDsHelper () {}


    /**
     * Uses the PojoDatatypesConfig logger, so these messages appear under that class's category
     * rather than this helper's.
     */
    private static final Logger LOG = Logger.getLogger(PojoDatatypesConfig.class);

    /**
     * Loads the {@link DataStoreSchemaService} from the Appian application context.
     */
    static DataStoreSchemaService getDataStoreSchemaService() {
        // Looked up on every call rather than cached, so it resolves whatever bean the application
        // context currently holds.
        return ApplicationContextHolder.getBean(DataStoreSchemaService.class);
    }


    /**
     * See if the feature toggle for this is enabled.
     *
     * @return true if this feature toggle is enabled, false otherwise
     */
    static boolean isDTEEnabledForDataStores() {
        return ConfigurationFactory.getConfiguration(FeatureToggleConfiguration.class).isDTEEnabledForDataStores();
    }


    /**
     * Gets the set of new top-level datatypeIds from a given PojoTypeImportResult and, if it is not empty, invokes
     * {@link #validateAndUpdateDataStoreSchemas(String, Set, DataStoreSchemaService)} with that set.
     *
     * @param key an arbitrary string reference that is used in any log messages
     * @param ir a PojoTypeImportResult which contains the Datatypes which have been imported
     * @param dsss a DataStoreSchemaService that is then used to validate any DataStore dependent on the
     *             imported datatypes.
     */
    static void validateAndUpdateDataStoreSchemas(String key, PojoTypeImportResult ir, DataStoreSchemaService dsss) {
        Set<Long> datatypeIds = ir.getNewTopLevelDatatypeIds();
        // An empty set means nothing was imported, so the schema service is never called for it.
        if (!datatypeIds.isEmpty())
            validateAndUpdateDataStoreSchemas(key, datatypeIds, dsss);
    }


    /**
     *
     * @param key an arbitrary string reference that is used in any log messages
     * @param datatypeIds a collection of Datatype Ids that have been imported or updated.
     * @param dsss a DataStoreSchemaService that is then used to validate any DataStore dependent on
     * any of the datatypes in the datatypeIds set.
     */
    static void validateAndUpdateDataStoreSchemas(String key, Set<Long> datatypeIds, DataStoreSchemaService dsss) {
        // First validate all impacted datastores. If there are none we are done. Otherwise log the ones that will not
        // be updated and update every datastore that should be updated automatically.
        LOG.debug(key + ": Validating the schemas of the data stores that are dependents of the " + datatypeIds.size() + " imported data types.");

        // Declared outside the try so the whole validate-and-update sequence sits inside one
        // Throwable catch.
        SchemaValidationResult validationResults = null;
        try {
            validationResults = dsss.validateDataStoreSchemas(datatypeIds);
            // With no impacted data stores, nothing is logged beyond this line and no update is
            // attempted.
            if (validationResults.numImpactedDataStores() == 0) {
                LOG.debug(key + ": There are no impacted data stores");
                return;
            }
            LOG.debug(key + ": There are " + validationResults.numImpactedDataStores() + " impacted data store(s).");

            if (validationResults.numValidDataStores() > 0)
                LOG.debug(key + ": " + validationResults.numValidDataStores() + " data store(s) are already valid.");

            List<DataStoreConfigWithValidationResult> dsWillNotUpdate = validationResults.dataStoresThatWillNotAutoUpdate();
            // Both lists are null-checked because the validation result may return null instead of
            // an empty list.
            if (dsWillNotUpdate != null && !dsWillNotUpdate.isEmpty()) {
                // These DSs will not be updated automatically.
                LOG.debug(key + ": The following " + dsWillNotUpdate.size() + " data store(s) will not be updated:");
                for (DataStoreConfigWithValidationResult dsValidationResult : dsWillNotUpdate) {
                    logDataStoreValidationResult(key, dsValidationResult.getDsc(), dsValidationResult);
                }
            }

            List<DataStoreConfigWithValidationResult> dsWillUpdate = validationResults.dataStoresThatWillAutoUpdate();
            if (dsWillUpdate != null && !dsWillUpdate.isEmpty()) {
                // Gather the DSs to update into a set and log the validation result of each one.
                LOG.debug(key + ": The following " + dsWillUpdate.size() + " data store(s) will be automatically updated:");
                // Collecting into a set means each data store config is passed to the update once,
                // even if the list holds it more than once.
                Set<PersistedDataStoreConfig> datastores = Sets.newHashSet();
                for (DataStoreConfigWithValidationResult dsValidationResult : dsWillUpdate) {
                    datastores.add(dsValidationResult.getDsc());
                    logDataStoreValidationResult(key, dsValidationResult.getDsc(), dsValidationResult);
                }

                // The count comes from the set but the names come from the list, so the two can
                // differ when the list has duplicates.
                LOG.debug(key + ": Updating the schemas of " + datastores.size()
                          + " data store(s): " + getDataStoreNames(validationResults.dataStoresThatWillAutoUpdate()));
                // This call catches its own failures, so an update error is logged with the update
                // message and never reaches the catch below.
                updateDataStoreSchemas(dsss, key, datastores);
            }

        } catch (Throwable e) {
            LOG.error(key + ": Unexpected failure occurred while validating the schemas of the data stores that are " +
                      "dependents of the imported data types.", e);
        }
    }


    /**
     * Logs success only when no failures are reported. Otherwise it logs one warning per failed
     * data store and nothing for the ones that succeeded.
     */
    static void updateDataStoreSchemas(DataStoreSchemaService dsss, String key, Set<PersistedDataStoreConfig> datastores) {
        try {
            Map<PersistedDataStoreConfig, String> updateResults = dsss.updatePersistedDataStoreSchemas(datastores).getUpdateFailures();
            if (updateResults.isEmpty()) {
                // The names are sorted so the success line is stable, whatever order the set
                // iterates in.
                List<String> dataStoreNames = datastores.stream().map(PojoDatatypesConfigDsHelper::getDataStoreName).collect(Collectors.toList());
                Collections.sort(dataStoreNames);
                LOG.info(key + ": All " + datastores.size() + " data store(s) have been successfully updated: " +
                         StringUtils.join(dataStoreNames, ", "));
            } else {
                // Log a warning for every DS that failed to update.
                LOG.warn(key + ": The following " + updateResults.size() + " data store(s) failed to update:");
                for (Map.Entry<PersistedDataStoreConfig, String> dsUpdateError : updateResults.entrySet()) {
                    LOG.warn(key + ": Data store " + getDataStoreName(dsUpdateError.getKey()) + " - " + dsUpdateError.getValue());
                }
            }


        } catch (Throwable e) {
            LOG.error(key + ": Unexpected failure occurred while updating the schemas of the data stores that are " +
                      "dependents of the imported data types.", e);
        }
    }


    /**
     * Returns an empty string for a null or empty list. A separator goes only between entries, for
     * example "\"A\" [id=1], \"B\" [id=2]".
     */
    private static String getDataStoreNames(List<DataStoreConfigWithValidationResult> dscList) {
        StringBuilder sb = new StringBuilder();
        if (dscList != null) {
            for (DataStoreConfigWithValidationResult dsc : dscList) {
                if (sb.length() > 0)
                    sb.append(", ");
                sb.append(getDataStoreName(dsc.getDsc()));
            }
        }
        return sb.toString();
    }


    /**
     * Formats a data store as its quoted name plus its id. For example, name Orders and id 5 give
     * "\"Orders\" [id=5]".
     */
    private static String getDataStoreName(PersistedDataStoreConfig dsc) {
        return "\"" + dsc.getName() + "\" [id=" + dsc.getId() + "]";
    }


    static void logDataStoreValidationResult(String key, PersistedDataStoreConfig dsc, DataStoreConfigWithValidationResult dsValidationResult) {
        String prefix = key + ": Data store " + getDataStoreName(dsc) + " - ";

        // Messages are always rendered in Locale.US, so the log text does not depend on the server
        // or user locale. Null or empty messages are skipped.
        for (String msg : dsValidationResult.getValidationResult().getLocalizedMessages(Locale.US, true)) {
            if (!Strings.isNullOrEmpty(msg))
                LOG.debug(prefix + msg);
        }
    }



}
