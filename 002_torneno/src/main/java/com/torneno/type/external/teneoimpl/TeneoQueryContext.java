/*
 * Gathers everything one Teneo query needs into a single holder of final fields, built once per
 * query and then read by TeneoQueryExecutor, which copies the fields into its own, and by the
 * result converters, which read the data store, query name and entity name from it. The
 * constructor takes the data store and derives the store configuration, data source key and type
 * service from it, so these always belong to the same store.
 */
package com.torneno.type.external.teneoimpl;

import com.torneno.rdbms.PerformanceLog;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.external.config.DataStoreConfig;
import com.torneno.type.external.config.Entity;
import com.google.common.base.MoreObjects;

import java.util.Set;

import org.eclipse.emf.ecore.EClass;

/** All the stuff needed to execute a query with the Teneo implementation. */
class TeneoQueryContext {

    final TeneoDataStore dataStore;
    final DataStoreConfig dataStoreConfig;
    final String dataSourceKey;
    final String queryName;
    final String hbEntityName;

    final Entity entity;
    final Datatype entityAppianType;
    final EClass entityEmfType;
    final Set<String> userGroupUuids;

    final PerformanceLog perflog;
    final TypeService typeService;
    final String recordTypeUuid;

    public TeneoQueryContext(TeneoDataStore dataStore, String queryName, String hbEntityName, Entity entity,
            Datatype entityAppianType, EClass entityEmfType, Set<String> userGroupUuids, PerformanceLog perflog,
            String recordTypeUuid) {
        this.dataStore = dataStore;
        // The data store must be non-null, since the configuration and then its data source key
        // are read from it here.
        this.dataStoreConfig = dataStore.getDataStoreConfig();
        this.dataSourceKey = dataStoreConfig.getDataSourceKey();
        this.hbEntityName = hbEntityName;
        this.queryName = queryName;
        this.entity = entity;
        this.entityAppianType = entityAppianType;
        this.entityEmfType = entityEmfType;
        this.userGroupUuids = userGroupUuids;
        this.perflog = perflog;
        this.typeService = dataStore.getTypeService();
        this.recordTypeUuid = recordTypeUuid;
    }

    @Override
    public String toString() {
        // Only the query name, the Hibernate entity name and the datatype are reported, enough to
        // tell queries apart in log output.
        return MoreObjects.toStringHelper(this)
            .add("queryName", queryName)
            .add("entity", hbEntityName)
            .add("datatype", entityAppianType)
            .toString();
    }

}
