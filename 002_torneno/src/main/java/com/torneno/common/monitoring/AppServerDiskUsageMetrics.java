/*
 * Turns a list of SystemDiskPartition entries into CSV rows for app server disk usage. Each row
 * holds the directory name, partition total, partition used and folder size, with the sizes
 * converted to megabytes. The header list is built once at class load as Timestamp followed by the
 * column labels. Layout reuses that list.
 */
package com.torneno.common.monitoring;

import com.torneno.common.logging.CsvLayout;

import java.util.ArrayList;
import java.util.List;

public class AppServerDiskUsageMetrics {

    public static final String LOG_FOLDER_DISPLAY_NAME = "Logs";
    public static final String COLLABORATION_FOLDER_NAME_PREFIX = "Document Partition ";
    public static final String PROCESS_MODEL_FOLDER_NAME = "Process Models";
    public static final String NEWS_FEED_INDEX_FOLDER_NAME = "News Feed Index";
    public static final String SEARCH_INDEX_FOLDER_NAME = "Search Indexes";

    private static final long serialVersionUID = 1L;
    /**
     * Filled once by the static block below and shared by every Layout instance.
     */
    private static final List<String> appServerDiskUsageColumnNames = new ArrayList<>();

    /**
     * Row values follow this declaration order, not the case order in getDataForColumn.
     */
    public enum AppServerDiskUsageColumn {
        DIRECTORY_NAME          ("Directory"),
        DISK_PARTITION_TOTAL    ("Partition Space Available (MB)"),
        DISK_PARTITION_USED     ("Partition Space Used (MB)"),
        FOLDER_SIZE             ("Directory Space Used (MB)")
        ;

        private String label;

        private AppServerDiskUsageColumn(String label) {
            this.label = label;
        }

        public String getColumnName() {
            return label;
        }
    }

    static {
        appServerDiskUsageColumnNames.add("Timestamp");
        for (AppServerDiskUsageColumn column : AppServerDiskUsageColumn.values()) {
            appServerDiskUsageColumnNames.add(column.getColumnName());
        }
    }

    /**
     * Starts empty, so getFoldersStatsAsLists returns an empty list until setFolders is called. A
     * null list would make that loop throw NullPointerException.
     */
    private List<SystemDiskPartition> folders = new ArrayList<>();

    public List<SystemDiskPartition> getFolders() {
        return folders;
    }

    public void setFolders(List<SystemDiskPartition> folders) {
        this.folders = folders;
    }

    /**
     * One row per folder, in list order.
     */
    public List<List<Object>> getFoldersStatsAsLists() {
        List<List<Object>> dataList = new ArrayList<>();
        for (SystemDiskPartition folder : folders) {
            dataList.add(getFolderStats(folder));
        }
        return dataList;
    }

    public List<Object> getFolderStats(SystemDiskPartition folder) {
        List<Object> list = new ArrayList<>();
        for (AppServerDiskUsageColumn column : AppServerDiskUsageColumn.values()) {
            list.add(getDataForColumn(column, folder));
        }
        return list;
    }

    /**
     * Byte sizes go through MetricsUtil.toMegabytes; the -1L default is not reached with the
     * current constants.
     */
    public Object getDataForColumn(AppServerDiskUsageColumn column, SystemDiskPartition folder) {
        switch(column) {
            case DIRECTORY_NAME:
                return folder.getName();
            case FOLDER_SIZE:
                return MetricsUtil.toMegabytes(folder.getFolderSize());
            case DISK_PARTITION_TOTAL:
                return MetricsUtil.toMegabytes(folder.getPartitionTotalSize());
            case DISK_PARTITION_USED:
                return MetricsUtil.toMegabytes(folder.getPartitionUsedSize());
            default:
                return -1L;
        }
    }

    public static class Layout extends CsvLayout {
        public Layout() {
            super(appServerDiskUsageColumnNames, true);
        }
    }

}
