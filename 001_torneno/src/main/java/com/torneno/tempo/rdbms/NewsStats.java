/*
 * Holds the news usage counts as one snapshot for the metrics log. The feed count and the favorite
 * count are stored directly. Every other getter passes through, on each call, to one of three
 * grouped stats objects: subscriptions, entries or comments. A group passed as null therefore
 * fails only when one of its getters is called, not at construction. toString joins the two direct
 * counts with each group's own string form.
 */
package com.torneno.tempo.rdbms;

/**
 * Snapshot of the news feed's usage counts, read by the news metrics log: feeds, subscriptions,
 * entries, favorites and comments.
 */
public class NewsStats {

  private final long totalFeedCount;
  /**
   * Source of the opt-out and personalized-subscription counts, both totals and unique users.
   */
  private final FeedSubscriptionStats feedSubscriptionStats;
  /**
   * Source of most of the figures: event counts by kind, role-map sizes, social tasks, file
   * attachments and related records.
   */
  private final FeedEntryStats feedEntryStats;
  private final long starredFeedEventCount;
  /**
   * Source of the comment totals, the hazard count and the comment-author figures.
   */
  private final CommentStats commentStats;

  /**
   * Stores the arguments as given, with no null checks or copies, so the snapshot reflects
   * whatever the group objects return when read.
   */
  public NewsStats(long totalFeedCount, FeedSubscriptionStats feedSubscriptionStats, FeedEntryStats feedEntryStats,
    long starredFeedEventCount, CommentStats commentStats) {
    this.totalFeedCount = totalFeedCount;
    this.feedSubscriptionStats = feedSubscriptionStats;
    this.feedEntryStats = feedEntryStats;
    this.starredFeedEventCount = starredFeedEventCount;
    this.commentStats = commentStats;
  }

  public long getTotalFeedCount() {
    return totalFeedCount;
  }

  /** @return the number of favorites (starred entries) over all users */
  public long getStarredFeedEventCount() {
    return starredFeedEventCount;
  }

  /**
   * The four subscription getters from here on only delegate, so their meaning is fixed by
   * FeedSubscriptionStats.
   */
  public long getTotalOptOutCount() {
    return feedSubscriptionStats.getTotalOptOutCount();
  }

  public long getUniqueUsersWhoHaveOptedOut() {
    return feedSubscriptionStats.getUniqueUsersWhoHaveOptedOut();
  }

  public long getPersonalizedSubscriptionCount() {
    return feedSubscriptionStats.getPersonalizedSubscriptionCount();
  }

  public long getUnqiueUsersWithPersonalizedSubscriptions() {
    return feedSubscriptionStats.getUniqueUsersWithPersonalizedSubscriptions();
  }

  public long getTotalEventCount() {
    return feedEntryStats.getTotalEventCount();
  }

  public long getBusinessEventCount() {
    return feedEntryStats.getBusinessEventCount();
  }

  public long getSystemEventCount() {
    return feedEntryStats.getSystemEventCount();
  }

  public long getMessageEventCount() {
    return feedEntryStats.getMessageEventCount();
  }

  public long getKudosEventCount() {
    return feedEntryStats.getKudosEventCount();
  }

  public long getUniqueAuthorCount() {
    return feedEntryStats.getUniqueAuthorCount();
  }

  public long getEventWithDataTableCount() {
    return feedEntryStats.getEventWithDataTableCount();
  }

  public long getEventWithActionCount() {
    return feedEntryStats.getEventWithActionCount();
  }

  public long getPublicEventCount() {
    return feedEntryStats.getPublicEventCount();
  }

  public long getLockedEventCount() {
    return feedEntryStats.getLockedEventCount();
  }

  /**
   * The averages are doubles while the minimums and maximums are longs. The averaging itself
   * happens inside FeedEntryStats, not here.
   */
  public double getAvgUsersPerRoleMap() {
    return feedEntryStats.getAvgUsersPerRoleMap();
  }

  public long getMinUsersPerRoleMap() {
    return feedEntryStats.getMinUsersPerRoleMap();
  }

  public long getMaxUsersPerRoleMap() {
    return feedEntryStats.getMaxUsersPerRoleMap();
  }

  public double getAvgGroupsPerRoleMap() {
    return feedEntryStats.getAvgGroupsPerRoleMap();
  }

  public long getMinGroupsPerRoleMap() {
    return feedEntryStats.getMinGroupsPerRoleMap();
  }

  public long getMaxGroupsPerRoleMap() {
    return feedEntryStats.getMaxGroupsPerRoleMap();
  }

  public long getSocialTaskEventCount() {
    return feedEntryStats.getSocialTaskEventCount();
  }

  public long getClosedSocialTaskEventCount() {
    return feedEntryStats.getClosedSocialTaskEventCount();
  }

  public long getUniqueSocialTaskAuthorCount() {
    return feedEntryStats.getUniqueSocialTaskAuthorCount();
  }

  public long getUniqueSocialTaskRecipientCount() {
    return feedEntryStats.getUniqueSocialTaskRecipientCount();
  }

  public long getNumEntriesWithFileAttachments() {
    return feedEntryStats.getNumEntriesWithFileAttachments();
  }

  public long getNumEntryFileAttachmentRelationships() {
    return feedEntryStats.getNumEntryFileAttachmentRelationships();
  }

  public long getMaxFileAttachmentsByEntry() {
    return feedEntryStats.getMaxFileAttachmentsByEntry();
  }

  public long getNumFilesAttachedToEntries() {
    return feedEntryStats.getNumFilesAttachedToEntries();
  }

  public long getMaxEntriesByFileAttachment() {
    return feedEntryStats.getMaxEntriesByFileAttachment();
  }

  /**
   * The getters from here through the maximum entries per tag expose the entry stats'
   * related-records counts under record-tag names. A caller searching FeedEntryStats must
   * therefore look for "RelatedRecords", not "RecordTags".
   */
  public long getEventWithRecordTagsCount() {
    return feedEntryStats.getEventWithRelatedRecordsCount();
  }

  public long getRecordTagsRelationshipCount() {
    return feedEntryStats.getRelatedRecordsRelationshipCount();
  }

  public long getMaxRecordTagsByEntryCount() {
    return feedEntryStats.getMaxRelatedRecordsByEntryCount();
  }

  public long getTotalRecordTagsCount() {
    return feedEntryStats.getTotalRelatedRecordsCount();
  }

  public long getMaxEntriesByRecordTagsCount() {
    return feedEntryStats.getMaxEntriesByRelatedRecordCount();
  }

  /**
   * The last four getters read from the comment stats group.
   */
  public long getTotalCommentCount() {
    return commentStats.getTotalCommentCount();
  }

  public long getHazardCount() {
    return commentStats.getHazardCount();
  }

  public long getUniqueCommentAuthorCount() {
    return commentStats.getUniqueCommentAuthorCount();
  }

  public long getMaxCommentsBySingleAuthorCount() {
    return commentStats.getMaxCommentsBySingleAuthorCount();
  }

  @Override
  public String toString() {
    // Each group is rendered by its own toString, separated by "; ". String concatenation prints a
    // null group as "null" rather than throwing.
    return "NewsStats [totalFeedCount=" + totalFeedCount + "; " + feedSubscriptionStats + "; " + feedEntryStats
      + "; starredFeedEventCount=" + starredFeedEventCount + "; " + commentStats + "]";
  }
}
