/*
 * Works out which process model ids the monitoring reports may cover for a caller.
 * deriveAllowedProcessModelsIds returns an empty result meaning no filtering, all process model
 * ids, or the ids within one application. For an application, its process model uuids are read
 * from the application service and resolved through the process design service, which keeps only
 * models whose can-view-report property is not false. Lookup failures are counted in the shared
 * ProcessModelMemoryQueryStats and rethrown as the unchecked runtime exception.
 */
package com.torneno.common.monitoring.process;

import com.torneno.applications.ExtendedApplicationService;
import com.torneno.common.config.LegacyServiceProvider;
import com.torneno.common.paging.DictionarySubset;
import com.torneno.common.query.Filter;
import com.torneno.common.query.TypedValueQuery;
import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.portable.Value;
import com.torneno.expr.server.fn.object.ObjectPropertyName;
import com.torneno.ix.Type;
import com.torneno.object.selector.Transform;
import com.torneno.process.design.ExtendedProcessDesignService;
import com.torneno.security.auth.SecurityContext;
import com.torneno.suiteapi.applications.Application;
import com.torneno.suiteapi.applications.ApplicationNotFoundException;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.util.TypedValues;

import java.util.Arrays;
import java.util.Optional;
import java.util.Set;

import org.apache.log4j.Logger;

public class GetAllowedProcessModelIdsForMonitoringReport {
    private static final Logger LOG = Logger.getLogger(GetAllowedProcessModelIdsForMonitoringReport.class);
    /**
     * Keeps objects whose can-view-report property is not equal to false.
     */
    private static final Filter<TypedValue> CAN_VIEW_REPORT_NOT_FALSE_FILTER =
            TypedValueQuery.TypedValueBuilder.FilterOpLiteral.neq(ObjectPropertyName.CAN_VIEW_REPORT.getParameterName(),
                                TypedValues.tvBoolean(false));

    private final LegacyServiceProvider legacyServiceProvider;
    private final ExtendedProcessDesignService processDesignService;
    private final ProcessModelMemoryQueryStats processModelMemoryQueryStats;

    public GetAllowedProcessModelIdsForMonitoringReport(LegacyServiceProvider legacyServiceProvider,
            ExtendedProcessDesignService processDesignService, ProcessModelMemoryQueryStats processModelMemoryQueryStats) {
        this.legacyServiceProvider = legacyServiceProvider;
        this.processDesignService = processDesignService;
        this.processModelMemoryQueryStats = processModelMemoryQueryStats;
    }

    /**
     * Without an application, only a sysadmin with populateProcessModelIdsForSysAdmin false gets
     * the empty result. A sysadmin asking to populate, or any other user, gets all process model
     * ids with no view-report filter. With an application id, admin status is ignored and the
     * filtered ids from that application are returned.
     */
    public Optional<Long[]> deriveAllowedProcessModelsIds(SecurityContext secCtx, Long appId, boolean populateProcessModelIdsForSysAdmin) {
        if (appId == null) {
            if (secCtx.isSysAdmin() && !populateProcessModelIdsForSysAdmin) {
                return Optional.empty();  // that means to not filter result by allowed process models
            } else {
                return Optional.of(processDesignService.getAllProcessModelIds());
            }
        } else {
            return Optional.of(getProcessModelIdsInApp(appId));
        }
    }

    /**
     * An application with no process models gives an empty uuid array; if no ids come back, the
     * report classes return an empty result without querying.
     */
    Long[] getProcessModelIdsInApp(Long appId) {
        try {
            ExtendedApplicationService extendedApplicationService = legacyServiceProvider.getExtendedApplicationService();
            Application app = extendedApplicationService.getApplication(appId);
            Set<String> processModelUuids = app.getObjectsByType(Type.PROCESS_MODEL);
            String[] uuids = processModelUuids.toArray(new String[processModelUuids.size()]);
            return getVisibleProcessModelIdsByUuids(uuids);
        } catch (PrivilegeException | ApplicationNotFoundException e) {
            processModelMemoryQueryStats.recordOtherError();
            LOG.error("Process Model Monitoring Other Error Occurred: ", e);
            throw new AppianRuntimeException(e);
        }
    }

    private Long[] getVisibleProcessModelIdsByUuids(String[] uuids) {
        // One type id per uuid, index for index.
        Long[] typeIdsArray = new Long[uuids.length];
        // every uuid is looked up as a process model
        Arrays.fill(typeIdsArray, 0, typeIdsArray.length, Long.valueOf(23L));
        Long[] expectedAppianLocalTypeIds = new Long[0]; // not needed
        Long[] localIds = new Long[0]; // not needed
        Transform[] transformsArray = new Transform[0]; // not needed
        // Start 0 with batch size -1, the same pair the KPI report uses for its query.
        PagingInfo pagingInfo = new PagingInfo(0, -1);
        Value pagingInfoLimit = null; // not needed
        // Only the id property is requested; it is the one read back below.
        String[] properties = new String[] { "id" };
        DictionarySubset dictionarySubset =
                    processDesignService.getAppianObjects(typeIdsArray,
                                                          uuids,
                                                          expectedAppianLocalTypeIds,
                                                          localIds,
                                                          transformsArray,
                                                          pagingInfo,
                                                          pagingInfoLimit,
                                                          CAN_VIEW_REPORT_NOT_FALSE_FILTER,
                                                          properties);
        Value[] dictionarySubsetValues = dictionarySubset.getValue();
        // There can be fewer ids than uuids, since the filter drops models, and the order follows
        // the returned subset.
        Long[] visibleProcessModelIds = new Long[dictionarySubsetValues.length];
        for (int i = 0; i < dictionarySubsetValues.length; i++) {
            Value value = dictionarySubsetValues[i];
            Dictionary d = (Dictionary) value.getValue();
            // Each entry's id wraps a second Value holding an Integer, so it is unwrapped twice
            // and widened to Long.
            Value processModelValue = (Value) d.get("id").getValue();
            Integer id = (Integer) processModelValue.getValue();
            visibleProcessModelIds[i] = id.longValue();
        }
        return visibleProcessModelIds;
    }

}
