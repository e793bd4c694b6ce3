/*
 * Builds the action-metrics CSV row. The ActionColumn constants fix both the header order used by
 * Layout and the order of values that getStatsAsList reads from ApplicationActionStats. Before
 * that, populateActionMetrics fills in the starred and offline counts on those stats. It counts
 * the actions for each process model across all applications and resolves those models to ids. It
 * then weights each model's favorite count and offline flag by that action count. Callers must
 * populate the stats before turning them into a list, or those two columns hold whatever the stats
 * already had.
 */
package com.torneno.common.monitoring;

import com.torneno.applications.ApplicationActionStats;
import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.common.logging.CsvLayout;
import com.torneno.process.ProcessUtils;
import com.torneno.process.design.ExtendedProcessDesignService;
import com.torneno.services.ServiceContext;
import com.torneno.suite.cfg.MobileConfiguration;
import com.torneno.suiteapi.applications.Application;
import com.torneno.suiteapi.applications.ApplicationAction;
import com.torneno.suiteapi.applications.ApplicationService;
import com.torneno.suiteapi.common.Constants;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public final class ActionMetrics {

    private ActionMetrics() {
    }

    /**
     * Declaration order is the CSV column order; a new constant needs a matching case in
     * getDataForColumn, or its cell comes out null.
     */
    public enum ActionColumn {
        TOTAL_ACTIONS ("Total Actions"),
        OFFLINE_ACTIONS ("Offline Actions"),
        STARRED_ACTIONS ("Starred Actions"),
        TOTAL_APPLICATIONS_WITH_ACTIONS ("Total Applications With Actions"),
        MAXIMUM_ACTIONS_PER_APPLICATION ("Maximum Actions per Application");

        private String label;

        ActionColumn(String label) {
            this.label = label;
        }

        public String getColumnName() {
            return label;
        }
    }

    public static class Layout extends CsvLayout {
        public Layout() {
            List<String> columns = new ArrayList<>();
            columns.add("Timestamp");
            for (ActionColumn column : ActionColumn.values()) {
                columns.add(column.getColumnName());
            }
            // The header starts with Timestamp and then one name per ActionColumn; getStatsAsList
            // leaves out the timestamp, and the layout is set to add it.
            setColumnNames(StringUtils.join(columns, ","));
            setAddTimestamp(true);
        }
    }

    public static List<Object> getStatsAsList(ApplicationActionStats actionStats) {
        List<Object> dataList = new ArrayList<>();

        for (ActionColumn column : ActionColumn.values()) {
            dataList.add(getDataForColumn(actionStats, column));
        }

        return dataList;
    }

    private static Object getDataForColumn(ApplicationActionStats stats, ActionColumn column) {
        switch (column) {
            case TOTAL_ACTIONS:
                return stats.getTotalActionCount();
            case OFFLINE_ACTIONS:
                return stats.getOfflineActionCount();
            case STARRED_ACTIONS:
                return stats.getStarredActionCount();
            case TOTAL_APPLICATIONS_WITH_ACTIONS:
                return stats.getTotalApplicationsWithActions();
            case MAXIMUM_ACTIONS_PER_APPLICATION:
                return stats.getMaximumActionsPerApplication();
            default:
                return null;
        }
    }

    public static void populateActionMetrics(ApplicationActionStats stats, ServiceContext sc) {
        final ApplicationService as = ServiceLocator.getApplicationService(sc);
        ExtendedProcessDesignService epds = (ExtendedProcessDesignService) ServiceLocator.getService(sc, "extended-process-design-service");

        //fetching all the applications
        ResultPage r = as.getApplicationsPaging(0, -1, Application.COLUMN_NAME, Constants.SORT_ORDER_ASCENDING, false);
        Application[] apps =  (Application[]) r.getResults();

        //gathering processModelUuids and counts for each
        HashMap<String, Integer> pmCounts = new HashMap<>();
        for (Application app: apps) {
            for (ApplicationAction action: app.getActions()) {
                String pmUuid = action.getProcessModelUuid();
                // Counts how many actions point at each process model uuid; two actions in
                // different applications that use the same model give that uuid a count of 2.
                Integer count = pmCounts.containsKey(pmUuid) ? pmCounts.get(pmUuid) : 0;
                pmCounts.put(pmUuid, count + 1);
            }
        }
        // The uuid order is fixed once here; the id, favorite-count and offline arrays below are
        // all read by the same index i, so they rely on lining up with this list.
        List<String> pmUuidList = new ArrayList<>(pmCounts.keySet());

        //getting corresponding pmIds for pmUuids
        List<Long> pmIdList = ProcessUtils.findAvailableProcessModelIds(pmUuidList, sc);
        String[] pmUuids = pmUuidList.toArray(new String[pmUuidList.size()]);
        Long[] pmIds = pmIdList.toArray(new Long[pmIdList.size()]);

        //Finding number of starred actions
        int starredCount = 0;
        int[] processModelsFavoritedCounts = epds.getProcessModelFavoritedCounts(pmIds);

        for (int i = 0; i < pmUuids.length; i++) {
            // Each favorite of a model counts once per action that uses it: a model behind 2
            // actions and favorited 3 times adds 6.
            starredCount += pmCounts.get(pmUuids[i]) * processModelsFavoritedCounts[i];
        }
        stats.setStarredActionCount(starredCount);

        //Finding number of offline actions
        int offlineCount = 0;
        MobileConfiguration config = ApplicationContextHolder.getBean(MobileConfiguration.class);
        // When mobile offline support is disabled, the offline count stays 0 and the design
        // service is not queried.
        if (config.isMobileOfflineEnabled()) {
            boolean[] areActionsOfflineEnabled = epds.checkActionsOfflineEnabled(pmIds);

            for (int i = 0; i < pmUuids.length; i++) {
                // Adds the model's full action count when its actions are offline-enabled.
                offlineCount += areActionsOfflineEnabled[i] ? pmCounts.get(pmUuids[i]) : 0;
            }
        }
        stats.setOfflineActionCount(offlineCount);
    }
}
