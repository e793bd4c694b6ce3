/*
 * Defines the fixed set of news statistics written as one CSV metrics row, pairing each statistic
 * with a label and a getter on NewsStats. Layout builds the header from the labels, and
 * getStatsAsList builds the matching row from a stats object. Both walk NewsColumn in declaration
 * order, and that shared order keeps each value under its header, so adding a column needs only a
 * new constant. All members are static and the private constructor prevents instantiation.
 */
package com.torneno.common.monitoring.newsmetrics;

import com.torneno.common.logging.CsvLayout;
import com.torneno.tempo.rdbms.NewsStats;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.apache.commons.lang.StringUtils;

public final class NewsMetrics {
	
	private NewsMetrics() {}
	
	/**
	 * Constant order is the CSV column order for both the header and the rows. Reordering
	 * constants, or inserting one, shifts every later column in the logged output.
	 */
	public static enum NewsColumn {
		TOTAL_FEEDS("Total Feed Count", NewsStats::getTotalFeedCount),
		FEED_OPT_OUTS("Feed Opt-Out Count", NewsStats::getTotalOptOutCount),
		OPT_OUT_USERS("Unique Users Who Have Opted-Out", NewsStats::getUniqueUsersWhoHaveOptedOut),
		PERSONALIZED_SUBSCRIPTIONS("Personalized Subscription Count", NewsStats::getPersonalizedSubscriptionCount),
		PERSONALIZED_USERS("Unique Users With Personalized Subscriptions", NewsStats::getUnqiueUsersWithPersonalizedSubscriptions),
		TOTAL_EVENTS("Total Event Count", NewsStats::getTotalEventCount),
		BUSINESS_EVENTS("Business Event Count", NewsStats::getBusinessEventCount),
		SYSTEM_EVENTS("System Event Count", NewsStats::getSystemEventCount),
		MESSAGE_EVENTS("Message Event Count", NewsStats::getMessageEventCount),
		KUDOS_EVENTS("Kudos Count", NewsStats::getKudosEventCount),
		STARRED_EVENTS("Starred Event Count", NewsStats::getStarredFeedEventCount),
		EVENT_AUTHORS("Unique Event Author Count", NewsStats::getUniqueAuthorCount),
		DATA_TABLE_EVENTS("Events with Data Table Count", NewsStats::getEventWithDataTableCount),
		ACTION_EVENTS("Events with Action Count", NewsStats::getEventWithActionCount),
		TOTAL_COMMENTS("Total Comments Count", NewsStats::getTotalCommentCount),
		HAZARDS("Hazards Count", NewsStats::getHazardCount),
		COMMENT_AUTHORS("Unique Comment Author Count", NewsStats::getUniqueCommentAuthorCount),
		MAX_COMMENTS_BY_AUTHOR("Most Comments By A Single Author", NewsStats::getMaxCommentsBySingleAuthorCount),
		PUBLIC_EVENTS("Public Event Count", NewsStats::getPublicEventCount),
		LOCKED_EVENTS("Locked Event Count", NewsStats::getLockedEventCount),
		AVG_USERS_BY_ROLEMAP("Mean Users Targeted By A Single Event", NewsStats::getAvgUsersPerRoleMap),
		MIN_USERS_BY_ROLEMAP("Least Users Targeted By A Single Event", NewsStats::getMinUsersPerRoleMap),
		MAX_USERS_BY_ROLEMAP("Most Users Targeted By A Single Event", NewsStats::getMaxUsersPerRoleMap),
		AVG_GROUPS_BY_ROLEMAP("Mean Groups Targeted By A Single Event", NewsStats::getAvgGroupsPerRoleMap),
		MIN_GROUPS_BY_ROLEMAP("Least Groups Targeted By A Single Event", NewsStats::getMinGroupsPerRoleMap),
		MAX_GROUPS_BY_ROLEMAP("Most Groups Targeted By A Single Event", NewsStats::getMaxGroupsPerRoleMap),
		SOCIAL_TASKS("Social Task Count", NewsStats::getSocialTaskEventCount),
		CLOSED_SOCIAL_TASKS("Closed Social Task Count", NewsStats::getClosedSocialTaskEventCount),
		SOCIAL_TASK_AUTHORS("Unique Social Task Authors", NewsStats::getUniqueSocialTaskAuthorCount),
		SOCIAL_TASK_RECIPIENTS("Unique Social Task Recipients", NewsStats::getUniqueSocialTaskRecipientCount),
		NUM_ENTRIES_WITH_FILE_ATTACHMENTS("Unique Events With File Attachments", NewsStats::getNumEntriesWithFileAttachments),
		NUM_ENTRY_FILE_ATTACHMENT_RELATIONSHIPS("Total Event/File Relationships", NewsStats::getNumEntryFileAttachmentRelationships),
		MAX_FILE_ATTACHMENTS_BY_ENTRY("Most File Attachments By Event", NewsStats::getMaxFileAttachmentsByEntry),
		NUM_FILES_ATTACHED_TO_ENTRIES("Unique Files Attached To Events", NewsStats::getNumFilesAttachedToEntries),
		MAX_ENTRIES_BY_FILE_ATTACHMENT("Most Events By File Attachment", NewsStats::getMaxEntriesByFileAttachment),
		NUM_ENTRIES_WITH_RECORD_TAGS("Unique Events With Related Records", NewsStats::getEventWithRecordTagsCount),
		NUM_ENTRY_RECORD_TAG_RELATIONSHIPS("Total Event/Record Relationships", NewsStats::getRecordTagsRelationshipCount),
		MAX_RECORD_TAGS_BY_ENTRY("Most Related Records By Event", NewsStats::getMaxRecordTagsByEntryCount),
		NUM_UNIQUE_RECORDs_TAGGED_ON_ENTRIES("Unique Records Related To Events", NewsStats::getTotalRecordTagsCount),
		MAX_ENTRIES_BY_RECORD_TAG("Most Events By Related Record", NewsStats::getMaxEntriesByRecordTagsCount)
		;
		
		private final String label;
		/**
		 * Stores getter references such as NewsStats::getTotalFeedCount, typed to return Object so
		 * that counts and means can share one row list.
		 */
		private final Function<NewsStats,Object> dataRetriever;
		
		NewsColumn(String label, Function<NewsStats,Object> dataRetriever) {
			this.label = label;
			this.dataRetriever = dataRetriever;
		}
		
		public String getColumnName() {
			return label;
		}
		
		/**
		 * Applies the stored getter to the given stats. A null stats object makes the method
		 * reference throw NullPointerException.
		 */
		Object getDataForColumn(final NewsStats stats) {
			return dataRetriever.apply(stats);
		}
	}
	
	public static class Layout extends CsvLayout {
		
		public Layout() {
			// The header starts with a Timestamp column followed by one label per constant, so it
			// begins "Timestamp,Total Feed Count,Feed Opt-Out Count".
			List<String> columns = new ArrayList<>();
			columns.add("Timestamp");
			for(NewsColumn column : NewsColumn.values()) {
				columns.add(column.getColumnName());
			}
			// Labels are joined with commas and no quoting, so a label must not itself contain a
			// comma.
			setColumnNames(StringUtils.join(columns, ","));
			// getStatsAsList produces no timestamp of its own, so the leading Timestamp header
			// column is matched by enabling timestamps here.
			setAddTimestamp(true);
		}
	}

	/**
	 * Returns a new list on each call, with one value for each of the 40 constants, in the same
	 * order as the header labels that follow Timestamp.
	 */
	public static List<Object> getStatsAsList(NewsStats stats){
		List<Object> dataList = new ArrayList<>();
		for(NewsColumn column : NewsColumn.values()) {
			dataList.add(column.getDataForColumn(stats));
		}
		
		
		return dataList;
	}
}
