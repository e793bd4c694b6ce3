/*
 * Rewrites invalid JNDI data source keys on published data store configs, once per installation. A
 * persisted flag guards the run: if version JBOSS7_JNDI_ABSOLUTE_MIGRATION is already recorded,
 * finish returns at once. Otherwise it pages through the children of the data store config root
 * and fixes each qualifying config in place. The flag is recorded only after the last page, so any
 * exception before that leaves it unset and the whole pass runs again on the next call.
 */
package com.torneno.common.initialize;

import com.torneno.common.JndiHelper;
import com.torneno.common.config.ConfigObject;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.Constants;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.ContentFilter;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.type.external.config.PersistedDataStoreConfig;
import com.torneno.type.external.config.content.DataStoreConfigContent;
import com.torneno.type.external.config.content.DataStoreConfigRepositoryContentImpl;

import org.apache.log4j.Logger;

/**
 * One time migration of invalid data store JNDI names
 */
public class MigrateDataStoreJndiNames extends ConfigObject {
    // logger
    private static final Logger LOG = Logger.getLogger(MigrateDataStoreJndiNames.class);

    // paging
    private static final int PAGE_SIZE                 = 100;

    // content fields
    private static final Integer[] UPDATE_FIELDS       = { Content.COLUMN_ATTRIBUTES };

    // fixed content filter to match
    private static final ContentFilter filter          = new ContentFilter(64, 100000);

    // persisted flag to indicate migration
    static final String MIGRATION_FLAG_NAME            = "DataStoreJndi";

    // migration version
    public static final int JBOSS7_JNDI_ABSOLUTE_MIGRATION = 1;

    // state
    private int index;

    @Override
    public void finish() throws Exception {
        MigrationFlag flag = new DefaultMigrationFlag(MIGRATION_FLAG_NAME);
        if (flag.hasMigrationOccurred(JBOSS7_JNDI_ABSOLUTE_MIGRATION)) {
            return;
        }

        ServiceContext ctx = ServiceLocator.getAdministratorServiceContext();
        ContentService cs = ServiceLocator.getContentService(ctx);

        // Paging stops at the first empty page. Because each nextPage call advances the offset, a
        // final page of fewer than 100 results is followed by one more query that returns none.
        for (ResultPage page = nextPage(cs); page.getNumResults() > 0; page = nextPage(cs)) {
            Object[] results = page.getResults();

            // Every result is cast to DataStoreConfigContent, so the filter is relied on to return
            // only that type.
            for (Object o : results) {
                // find and update data store configs in the repository
                DataStoreConfigContent c = (DataStoreConfigContent) o;
                PersistedDataStoreConfig config = c.getDataStoreConfig();

                String existingDataSourceKey = config.getDataSourceKey();

                // only update published configs
                // only update invalid JNDI references
                if (!config.isDraft() && JndiHelper.invalidDataSourceKey(existingDataSourceKey)) {
                    String newDataSourceKey = JndiHelper.fixDataSourceKey(existingDataSourceKey);

                    if (LOG.isDebugEnabled()) {
                        LOG.debug("Existing data store [id=" + config.getId() + "; uuid=" + config.getUuid() + "] found using invalid JNDI name [" +
                                  existingDataSourceKey + "]; modifying the datasource JNDI name to [" + newDataSourceKey + "].");
                    }

                    config.setDataSourceKey(newDataSourceKey);
                    // Writes only the attributes column on the config's current version id,
                    // carrying the changed data source key.
                    cs.updateVersionFields(c, c.getVersionId(), UPDATE_FIELDS, Content.UNIQUE_NONE);
                }
            }
        }

        // record that we've done the migration
        flag.setMigrationOccurred(JBOSS7_JNDI_ABSOLUTE_MIGRATION);
    }

    /**
     * Returns the page at the current offset in ascending content id order, then moves index
     * forward by PAGE_SIZE: the first call reads offsets 0 to 99, the second 100 to 199. index
     * starts at 0 and is never reset, so one instance pages through only once.
     */
    private ResultPage nextPage(ContentService cs) throws Exception {
        long containerId = DataStoreConfigRepositoryContentImpl.DATA_STORE_CONFIGS_CONTENT_ROOT_ID;
        ResultPage next = cs.getAllChildrenAndVersionsPaging(containerId, filter, index, PAGE_SIZE, ContentConstants.COLUMN_ID, Constants.SORT_ORDER_ASCENDING);
        index += PAGE_SIZE;
        return next;
    }
}
