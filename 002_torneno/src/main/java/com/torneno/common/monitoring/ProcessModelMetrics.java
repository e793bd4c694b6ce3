/*
 * Maps ProcessModelStats to one CSV row of process model counts and limits, covering models by
 * state, cleanup settings, deadlines, alerts, node kinds, forms, flows and role map sizes. The
 * header built by Layout and the data from getStatsAsList both iterate ProcessModelColumn in
 * declaration order, so adding a column takes a new constant plus a matching case in
 * getDataForColumn. Unlike the memory metrics classes, Layout configures CsvLayout through
 * setters, joining the names into one comma-separated string and turning on the timestamp, rather
 * than passing a list and a timestamp format to the constructor.
 */
package com.torneno.common.monitoring;

import com.torneno.common.logging.CsvLayout;
import com.torneno.process.design.ProcessModelStats;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Metrics related to process models
 *
 */
public final class ProcessModelMetrics {

    private ProcessModelMetrics() { }

    /**
     * Forty-one constants, whose order is the column order of the logged row. Reordering them
     * keeps the header and the data aligned with each other, but it changes the column positions
     * seen by anything that reads the log.
     */
    public enum ProcessModelColumn {
        PUBLISHED_MODELS("Published Models"),
        DRAFT_MODELS("Draft Models"),
        VERSION_MODELS("Past Versions of Models"),
        MODEL_ATTACHMENTS("Model Attachments"),
        MODEL_NOTES("Model Notes"),
        NO_CLEANUP("Models Configured Without Cleanup"),
        ARCHIVE_CLEANUP("Models Configured for Archive Cleanup"),
        DELETE_CLEANUP("Models Configured for Delete Cleanup"),
        DEFAULT_CLEANUP("Models Configured for Default Cleanup"),
        MAX_ARCHIVE_DELAY("Maximum Archive Delay"),
        MAX_DELETE_DELAY("Maximum Deletion Delay"),
        DEADLINES("Models with Deadlines"),
        SWIM_LANES("Swim Lanes"),
        INITIATOR_ALERTS("Models Alerting Initiator"),
        MODEL_OWNER_ALERTS("Models Alerting Owners"),
        EXPRESSION_ALERTS("Models Alerting by Expression"),
        USER_GROUP_ALERTS("Models Alerting Users and Groups"),
        NODES("Nodes"),
        MIN_NODES("Minimum Nodes in a Model"),
        MAX_NODES("Maximum Nodes in a Model"),
        ATTENDED_NODES("Attended Nodes"),
        MNI_NODES("MNI Nodes"),
        PARALLEL_MNI_NODES("Parallel MNI Nodes"),
        REPEATING_NODES("Repeating Nodes"),
        SCHEDULED_NODES("Scheduled Nodes"),
        ESCALATING_NODES("Escalating Nodes"),
        QUICK_TASKS("Quick Tasks"),
        NODE_ATTACHMENTS("Node Attachments"),
        NODE_NOTES("Node Notes"),
        MODEL_FORMS("Model Forms"),
        NODE_FORMS("Node Forms"),
        DYNAMIC_FORMS("Dynamic Forms"),
        JSP_FORMS("JSP Forms"),
        INTERNAL_FORMS("Internal Forms"),
        MOBILE_FORMS("Mobile Forms"),
        UNCHAINED_FLOWS("Unchained Flows"),
        CHAINED_FLOWS("Chained Flows"),
        MAX_ROLE_MAP_GROUPS("Maximum Role Map Groups"),
        MAX_ROLE_MAP_USERS("Maximum Role Map Users"),
        MEAN_ROLE_MAP_GROUPS("Mean Role Map Groups"),
        MEAN_ROLE_MAP_USERS("Mean Role Map Users");

        /**
         * Exposed through getColumnName, like the column names in the other metrics enums. A label
         * must not contain a comma: the header is a comma-joined string, so a comma would split
         * one label into two header names.
         */
        private String label;

        ProcessModelColumn(String label) {
            this.label = label;
        }

        public String getColumnName() {
            return label;
        }

    }

    /**
     * Builds the header as a single string, Timestamp followed by the forty-one labels, joined
     * with commas by commons-lang StringUtils.join, for forty-two names in total.
     */
    public static class Layout extends CsvLayout {
        public Layout() {
            List<String> columns = new ArrayList<String>();
            columns.add("Timestamp");
            for (ProcessModelColumn column : ProcessModelColumn.values()) {
                columns.add(column.getColumnName());
            }
            this.setColumnNames(StringUtils.join(columns, ","));
            // getStatsAsList returns no timestamp value, so the first header column depends on
            // this setting rather than on the data list.
            this.setAddTimestamp(true);
        }
    }

    /**
     * Returns forty-one values, one per constant in declaration order. Each value is whatever the
     * matching getter returns, autoboxed, and no rounding is applied here, unlike the memory
     * metrics classes.
     */
    public static List<Object> getStatsAsList(ProcessModelStats processModelStats) {
        List<Object> dataList = new ArrayList<>();

        for (ProcessModelColumn column : ProcessModelColumn.values()) {
            dataList.add(getDataForColumn(processModelStats, column));
        }

        return dataList;
    }

    private static Object getDataForColumn(ProcessModelStats stats, ProcessModelColumn column) {
        // Each case returns one getter's value unchanged, including the mean role map values, and
        // MIN_NODES and MAX_NODES read the per-model minimum and maximum getters. Every current
        // constant has a case, so default is reached only when a new constant is added without
        // one; it then logs a null cell instead of throwing.
        switch(column) {
            case PUBLISHED_MODELS:
                return stats.getPublishedModels();
            case DRAFT_MODELS:
                return stats.getDraftModels();
            case VERSION_MODELS:
                return stats.getVersionModels();
            case MODEL_ATTACHMENTS:
                return stats.getModelAttachments();
            case MODEL_NOTES:
                return stats.getModelNotes();
            case NO_CLEANUP:
                return stats.getNoCleanup();
            case ARCHIVE_CLEANUP:
                return stats.getArchiveCleanup();
            case DELETE_CLEANUP:
                return stats.getDeleteCleanup();
            case DEFAULT_CLEANUP:
                return stats.getDefaultCleanup();
            case MAX_ARCHIVE_DELAY:
                return stats.getMaxArchiveDelay();
            case MAX_DELETE_DELAY:
                return stats.getMaxDeleteDelay();
            case DEADLINES:
                return stats.getDeadlines();
            case SWIM_LANES:
                return stats.getSwimLanes();
            case INITIATOR_ALERTS:
                return stats.getInitiatorAlerts();
            case MODEL_OWNER_ALERTS:
                return stats.getModelOwnerAlerts();
            case EXPRESSION_ALERTS:
                return stats.getExpressionAlerts();
            case USER_GROUP_ALERTS:
                return stats.getUserGroupAlerts();
            case NODES:
                return stats.getNodes();
            case MIN_NODES:
                return stats.getMinNodesPerModel();
            case MAX_NODES:
                return stats.getMaxNodesPerModel();
            case ATTENDED_NODES:
                return stats.getAttendedNodes();
            case MNI_NODES:
                return stats.getMniNodes();
            case PARALLEL_MNI_NODES:
                return stats.getParallelMniNodes();
            case REPEATING_NODES:
                return stats.getRepeatingNodes();
            case SCHEDULED_NODES:
                return stats.getScheduledNodes();
            case ESCALATING_NODES:
                return stats.getEscalatingNodes();
            case QUICK_TASKS:
                return stats.getQuickTasks();
            case NODE_ATTACHMENTS:
                return stats.getNodeAttachments();
            case NODE_NOTES:
                return stats.getNodeNotes();
            case MODEL_FORMS:
                return stats.getModelForms();
            case NODE_FORMS:
                return stats.getNodeForms();
            case DYNAMIC_FORMS:
                return stats.getDynamicForms();
            case JSP_FORMS:
                return stats.getJspForms();
            case INTERNAL_FORMS:
                return stats.getInternalForms();
            case MOBILE_FORMS:
                return stats.getMobileForms();
            case UNCHAINED_FLOWS:
                return stats.getUnchainedFlows();
            case CHAINED_FLOWS:
                return stats.getChainedFlows();
            case MAX_ROLE_MAP_GROUPS:
                return stats.getMaxRoleMapGroups();
            case MAX_ROLE_MAP_USERS:
                return stats.getMaxRoleMapUsers();
            case MEAN_ROLE_MAP_GROUPS:
                return stats.getMeanRoleMapGroups();
            case MEAN_ROLE_MAP_USERS:
                return stats.getMeanRoleMapUsers();
            default:
                return null;
        }
    }

}
