/*
 * Collects content statistics and turns them into CSV rows. ContentColumn fixes the column order
 * and header labels, Layout writes Timestamp followed by those labels, and getStatsAsList reads
 * one ContentStats value per column in the same order. populateCollabStatMetrics fills the
 * download and upload figures from the collaboration statistics services, and
 * populateDefaultObjectsMetrics pages through all applications to count default user and admin
 * group entries; both write into a ContentStats that getStatsAsList later reads.
 */
package com.torneno.common.monitoring;

import com.torneno.common.logging.CsvLayout;
import com.torneno.content.ContentStats;
import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.expr.server.fn.object.ObjectPropertyName;
import com.torneno.object.AppianObjectListFacade;
import com.torneno.object.AppianObjectSelection;
import com.torneno.object.AppianObjectSelectionResult;
import com.torneno.object.AppianObjectService;
import com.torneno.object.selector.Select;
import com.torneno.object.selector.SelectType;
import com.torneno.suiteapi.collaboration.DocumentStatistics;
import com.torneno.suiteapi.collaboration.StatisticsService;
import com.torneno.suiteapi.collaboration.UserStatistics;
import com.torneno.suiteapi.common.Constants;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.torneno.suiteapi.common.paging.SortInfo;
import com.torneno.suiteapi.content.ContentStatisticsService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public final class ContentMetrics {

    /**
     * Page size used when paging through applications in populateDefaultObjectsMetrics.
     */
    static final int APPS_BATCH_SIZE = 100;

    private ContentMetrics() {}

    /**
     * Enumerated data type representing all content metadata. Strings are for CSV column names.
     */
    public enum ContentColumn {
        CONTENT("Total Content"),
        DOCUMENTS("Documents"),
        FOLDERS("Folders"),
        PERSONAL_KCS("Personal Knowledge Centers"),
        COMMUNITY_KCS("Community Knowledge Centers"),
        COMMUNITIES("Communities"),
        RULES("Rules and Constants"),
        APPLICATIONS("Applications"),
        CUSTOM("Custom Content"),
        TOTAL_DOWNLOADS("Total Downloads"),
        DOWNLOADING_USERS("Users Who Have Downloaded"),
        UPLOADING_USERS("Users Who Have Uploaded"),
        MAX_DOWNLOADS("Most Downloads Of a Single Document"),
        OFFLINE_RULES("Offline Interfaces"),
        APPLICATIONS_WITH_PREFIX("Application prefix"),
        APPLICATIONS_WITH_DEFAULT_USER_GROUP("Application Users Group"),
        APPLICATIONS_WITH_DEFAULT_ADMIN_GROUP("Application Administrators Group"),
        PUBLISHED_APPLICATIONS("Published Applications");

        /** Name of the column. */
        private String label;

        /**
         * Creates a column with the given label.
         *
         * @param columnLabel - The column label
         */
        ContentColumn(String columnLabel) {
            this.label = columnLabel;
        }

        /**
         * @return Name of column
         */
        public String getColumnName() {
            return label;
        }
    }

    /**
     * Layout for a CSV file. Includes column names and timestamps.
     */
    public static class Layout extends CsvLayout {
        public Layout() {
            List<String> columns = new ArrayList<String>();
            // Timestamp leads because the row from getStatsAsList carries no timestamp value;
            // setAddTimestamp(true) asks the layout for one.
            columns.add("Timestamp");
            for (ContentColumn column : ContentColumn.values()) {
                columns.add(column.getColumnName());
            }
            setColumnNames(StringUtils.join(columns, ","));
            setAddTimestamp(true);
        }
    }

    /**
     * Get values of metrics as a list of objects.
     * @param contentStats A ContentStats whose values should be put into the list.
     * @return A list of objects
     */
    public static List<Object> getStatsAsList(ContentStats contentStats) {
        // Values follow enum declaration order, matching the header, so a row has eighteen values
        // under nineteen header columns counting Timestamp.
        List<Object> dataList = new ArrayList<Object>();
        for (ContentColumn column : ContentColumn.values()) {
            dataList.add(getDataForColumn(contentStats, column));
        }
        return dataList;
    }

    private static Object getDataForColumn(ContentStats stats, ContentColumn column) {
        switch(column) {
        case CONTENT:
            return stats.getContentCount();
        case DOCUMENTS:
            return stats.getDocumentCount();
        case FOLDERS:
            return stats.getFolderCount();
        case PERSONAL_KCS:
            return stats.getPersonalKCCount();
        case COMMUNITY_KCS:
            return stats.getCommunityKCCount();
        case COMMUNITIES:
            return stats.getCommunityCount();
        case RULES:
            return stats.getRuleCount();
        case APPLICATIONS:
            return stats.getApplicationCount();
        case CUSTOM:
            return stats.getCustomCount();
        case TOTAL_DOWNLOADS:
            return stats.getTotalDownloads();
        case DOWNLOADING_USERS:
            return stats.getUsersWhoHaveDownloaded();
        case UPLOADING_USERS:
            return stats.getUsersWhoHaveUploaded();
        case MAX_DOWNLOADS:
            return stats.getDownloadsOfMostDownloadedDocument();
        case OFFLINE_RULES:
            return stats.getOfflineInterfaceRuleCount();
        case APPLICATIONS_WITH_PREFIX:
            return stats.getApplicationsWithPrefixCount();
        case APPLICATIONS_WITH_DEFAULT_USER_GROUP:
            return stats.getApplicationsWithDefaultUserGroupCount();
        case APPLICATIONS_WITH_DEFAULT_ADMIN_GROUP:
            return stats.getApplicationsWithDefaultAdminGroupCount();
        case PUBLISHED_APPLICATIONS:
            return stats.getPublishedApplicationsCount();
        // Every constant has a case, so this returns null only for a constant added without one.
        default:
            return null;
        }
    }

    /**
     * Reads four figures from the two services and writes them into stats: total downloads, users
     * who downloaded, users who uploaded, and the download count of the top document. Download
     * users come from StatisticsService while upload users come from ContentStatisticsService,
     * whose UserStatistics type shares a simple name with the imported one and is therefore
     * written in full.
     */
    public static void populateCollabStatMetrics(ContentStats stats, ContentStatisticsService css, StatisticsService ss) {
        long totalDownloads = ss.getTotalDownloads();
        UserStatistics downloadStats = ss.getGeneralUserDownloadStatistics();
        com.torneno.suiteapi.content.UserStatistics uploadStats = css.getUserStatistics();
        // Requests a single item from index 0 sorted by download count in descending order, so the
        // one result, if any, is the most downloaded document.
        ResultPage topDocuments = ss.getTopDocumentsByDownloadsPaging(1, 0, StatisticsService.SORT_BY_NUMBER_OF_DOWNLOADS_DOCUMENTS, Constants.SORT_ORDER_DESCENDING);
        stats.setTotalDownloads(totalDownloads);
        stats.setUsersWhoHaveDownloaded(downloadStats.getNumberOfUsersWhoHaveDownloaded());
        stats.setUsersWhoHaveUploaded(uploadStats.getNumberOfUsersWhoHaveUploaded());
        // With no documents available the maximum is recorded as 0 rather than reading an empty
        // result array.
        if (topDocuments.getAvailableItems() > 0L) {
            stats.setDownloadsOfMostDownloadedDocument(((DocumentStatistics) topDocuments.getResults()[0]).getNumberOfDownloads());
        } else {
            stats.setDownloadsOfMostDownloadedDocument(0L);
        }
    }

    static void populateDefaultObjectsMetrics(ContentStats contentStats, AppianObjectService aos) {
        // start out by batching 100 at a time
        populateDefaultObjectsMetrics(contentStats, aos, APPS_BATCH_SIZE);
    }

    static void populateDefaultObjectsMetrics(ContentStats contentStats, AppianObjectService aos, int batchSize) {
        // Selects every object of type APPLICATION; the selection is then read page by page.
        AppianObjectSelection selection = aos.select(new Select[] { new SelectType(Type.APPLICATION) });

        // Counts are of matching default object entries across all applications, so an application
        // contributes once per entry whose objectKey matches.
        int appsWithDefaultUserGroup = 0;
        int appsWithDefaultAdminGroup = 0;
        int startIndex = 1; // Start at index 1 and advance by the batch size until a page comes back smaller than the batch size
        int returnedItems;
        // Trace with batchSize 100 and 250 applications: pages start at 1, 101 and 201 and return
        // 100, 100 and 50 items; 50 is below 100 so the loop ends. With exactly 200 applications a
        // third page at 201 is fetched and returns 0, ending the loop.
        do {
            AppianObjectSelectionResult result = getPageOfApps(selection, startIndex, batchSize);
            AppianObjectListFacade listFacade = result.getListFacade();
            returnedItems = listFacade.size();
            for (AppianObjectListFacade.AppianObjectFacade facade : listFacade) {
                // Applications without default objects return null here and are skipped.
                if(facade.getDefaultObjects() != null) {
                    for (Dictionary defaultObject : facade.getDefaultObjects()) {
                        if ("defaultUsersGroup".equals(defaultObject.get("objectKey").toString()))
                            appsWithDefaultUserGroup++;
                        if ("defaultAdminsGroup".equals(defaultObject.get("objectKey").toString()))
                            appsWithDefaultAdminGroup++;
                    }
                }
            }
            // Advancing by batchSize matches the page just read, since the loop condition lets
            // only full pages of batchSize items lead to another request.
            startIndex += batchSize;
        } while (returnedItems == batchSize);
        contentStats.setApplicationsWithDefaultUserGroupCount(appsWithDefaultUserGroup);
        contentStats.setApplicationsWithDefaultAdminGroupCount(appsWithDefaultAdminGroup);
    }

    private static AppianObjectSelectionResult getPageOfApps(AppianObjectSelection selection, int startIndex, int batchSize) {
        // Sorting on the ID property gives every page request the same ordering, and only the
        // default objects property is requested for each application.
        return selection.getSelectionResult(
                new PagingInfo(startIndex, batchSize, new SortInfo(ObjectPropertyName.ID.getParameterName(), true)),
                new ObjectPropertyName[] { ObjectPropertyName.DEFAULT_OBJECTS });
    }

}
