/*
 * Keeps a static registry from each collector type to one shared collector instance, filled when
 * the class loads. The expression collector is the exception: it is fetched from the application
 * context on its first request and cached. AggregatedDataTimer iterates getMappedCollectorTypes
 * and resolves each collector through getAggregatedDataCollector. setAggregatedDataCollector
 * replaces entries for every caller.
 */
package com.torneno.common.monitoring;

import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.common.monitoring.ldap.LdapAggregatedDataCollector;
import com.torneno.record.persist.monitoring.RecordOperationsAggregatedDataCollector;
import com.google.common.annotations.VisibleForTesting;

import java.util.HashMap;
import java.util.Set;

public final class AggregatedDataCollectorProvider {

    /**
     * Its key set is the set of types the timer processes; EXPRESSION is registered with a null
     * value so it is still included.
     */
    private static final HashMap<AggregatedDataCollectorType, AggregatedDataCollector> aggregatedDataCollectors = new HashMap<>(13);
    static {
        aggregatedDataCollectors.put(AggregatedDataCollectorType.DATA_STORE, new DataStoreAggregatedDataCollector());
        /*
         * ExpressionAggregatedDataCollector is retrieved from the spring context and
         * initialized when we first call getAggregatedDataCollector.
         */
        aggregatedDataCollectors.put(AggregatedDataCollectorType.EXPRESSION, null);
        aggregatedDataCollectors.put(AggregatedDataCollectorType.REPORT, new ReportAggregatedDataCollector());
        aggregatedDataCollectors.put(AggregatedDataCollectorType.REST, new RestAggregatedDataCollector());
        aggregatedDataCollectors.put(AggregatedDataCollectorType.SAIL, new SailAggregatedDataCollector());
        aggregatedDataCollectors.put(AggregatedDataCollectorType.SMART_SERVICES, new SmartServicesAggregatedDataCollector());
        aggregatedDataCollectors.put(AggregatedDataCollectorType.WEB_API, new WebApiAggregatedDataCollector());
        aggregatedDataCollectors.put(AggregatedDataCollectorType.OFFLINE, new OfflineAggregatedDataCollector());
        aggregatedDataCollectors.put(AggregatedDataCollectorType.LDAP, new LdapAggregatedDataCollector());
        // Obtained from the collector's static accessor rather than constructed here.
        aggregatedDataCollectors.put(AggregatedDataCollectorType.PRODUCT_METRICS, ProductMetricsAggregatedDataCollector.getCollector());
        aggregatedDataCollectors.put(AggregatedDataCollectorType.ENGINE_CALL, new EngineCallAggregatedDataCollector());
        aggregatedDataCollectors.put(AggregatedDataCollectorType.WORK_POLLER, new WorkPollerAggregatedDataCollector());
        aggregatedDataCollectors.put(AggregatedDataCollectorType.PUSH_NOTIFICATION, new PushNotificationAggregatedDataCollector());
        aggregatedDataCollectors.put(AggregatedDataCollectorType.RECORD_OPERATIONS, new RecordOperationsAggregatedDataCollector());
    }

    private AggregatedDataCollectorProvider() {}

    /**
     * For EXPRESSION, a null entry triggers a bean lookup whose result is stored, so later calls
     * return the cached bean. Any other type is returned as stored, and a type never put in the
     * map yields null.
     */
    public static AggregatedDataCollector getAggregatedDataCollector(AggregatedDataCollectorType adc) {
        if (adc == AggregatedDataCollectorType.EXPRESSION && aggregatedDataCollectors.get(adc) == null) {
            aggregatedDataCollectors.put(
                    AggregatedDataCollectorType.EXPRESSION, ApplicationContextHolder.getBean(ExpressionAggregatedDataCollector.class));
        }
        return aggregatedDataCollectors.get(adc);
    }

    /**
     * HashMap.keySet returns a live view, not a copy, so types added later through
     * setAggregatedDataCollector appear in it.
     */
    public static Set<AggregatedDataCollectorType> getMappedCollectorTypes() {
        return aggregatedDataCollectors.keySet();
    }

    @VisibleForTesting
    public static void setAggregatedDataCollector(AggregatedDataCollectorType adc, AggregatedDataCollector aggregatedDataCollector) {
        aggregatedDataCollectors.put(adc, aggregatedDataCollector);
    }
}
