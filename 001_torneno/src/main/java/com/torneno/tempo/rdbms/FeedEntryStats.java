/*
 * Holds an immutable snapshot of feed-entry statistics, the value FeedEntryDao.getFeedEntryStats
 * returns: counts of events by kind and flag, min, max and average users and groups per role map,
 * social-task figures, and file-attachment and related-record relationship counts. Every value is
 * set once through a single positional constructor and read back through plain getters. toString
 * prints all thirty fields by name via Guava's toStringHelper.
 */
package com.torneno.tempo.rdbms;

import com.google.common.base.Objects;

/**
 * All fields are final primitives with no setters, so an instance cannot change after
 * construction.
 */
public class FeedEntryStats {
  /**
   * The constructor checks no ranges; negative or zero values are stored exactly as given.
   */
  private final long totalEventCount;
  private final long businessEventCount;
  private final long messageEventCount;
  private final long kudosEventCount;
  private final long systemEventCount;
  /**
   * Filled from the constructor's socialTaskCount argument, which comes much later in the
   * parameter list than this declaration suggests.
   */
  private final long socialTaskEventCount;
  private final long uniqueAuthorCount;
  private final long eventWithDataTableCount;
  private final long eventWithActionCount;
  private final long publicEventCount;
  private final long lockedEventCount;
  /**
   * Filled from the constructor's closedSocialTaskCount argument, the one right after
   * socialTaskCount.
   */
  private final long closedSocialTaskEventCount;
  /**
   * Maximum and minimum per role map are whole counts, while the averages are doubles so a mean
   * keeps its fraction: 7 users over 2 role maps gives 3.5.
   */
  private final long maxUsersPerRoleMap;
  private final long minUsersPerRoleMap;
  private final double avgUsersPerRoleMap;
  private final long maxGroupsPerRoleMap;
  private final long minGroupsPerRoleMap;
  private final double avgGroupsPerRoleMap;
  /**
   * The five attachment values here and the five related-record values after them arrive as
   * consecutive constructor arguments in exactly this declared order.
   */
  private final long numEntriesWithFileAttachments;
  private final long numEntryFileAttachmentRelationships;
  private final long maxFileAttachmentsByEntry;
  private final long numFilesAttachedToEntries;
  private final long maxEntriesByFileAttachment;
  private final long eventWithRelatedRecordsCount;
  private final long relatedRecordsRelationshipCount;
  private final long maxRelatedRecordsByEntryCount;
  private final long totalRelatedRecordsCount;
  private final long maxEntriesByRelatedRecordCount;
  /**
   * These two unique social-task counts are passed right after closedSocialTaskCount, the 19th and
   * 20th arguments, not after the related-record group where they are declared.
   */
  private final long uniqueSocialTaskAuthorCount;
  private final long uniqueSocialTaskRecipientCount;

  /**
   * Arguments are positional and nearly all long, so swapping two compiles silently; callers must
   * follow this parameter order, which differs from field order. The four social-task values come
   * after avgGroupsPerRoleMap rather than after systemEventCount: the 17th argument becomes
   * socialTaskEventCount and the 21st numEntriesWithFileAttachments. The doubles sit at positions
   * 13 and 16, and a long passed there widens without warning.
   */
  public FeedEntryStats(long totalEventCount, long businessEventCount, long messageEventCount, long kudosEventCount, long systemEventCount,
      long uniqueAuthorCount, long eventWithDataTableCount, long eventWithActionCount, long publicEventCount, long lockedEventCount,
      long maxUsersPerRoleMap, long minUsersPerRoleMap, double avgUsersPerRoleMap,
      long maxGroupsPerRoleMap, long minGroupsPerRoleMap, double avgGroupsPerRoleMap,
      long socialTaskCount, long closedSocialTaskCount, long uniqueSocialTaskAuthorCount, long uniqueSocialTaskRecipientCount,
      long numEntriesWithFileAttachments, long numEntryFileAttachmentRelationships, long maxFileAttachmentsByEntry, long numFilesAttachedToEntries, long maxEntriesByFileAttachment,
      long eventWithRelatedRecordsCount, long relatedRecordsRelationshipCount, long maxRelatedRecordsByEntryCount, long totalRelatedRecordsCount, long maxEntriesByRelatedRecordCount) {
    this.totalEventCount = totalEventCount;
    this.businessEventCount = businessEventCount;
    this.messageEventCount = messageEventCount;
    this.kudosEventCount = kudosEventCount;
    this.systemEventCount = systemEventCount;
    this.uniqueAuthorCount = uniqueAuthorCount;
    this.eventWithDataTableCount = eventWithDataTableCount;
    this.eventWithActionCount = eventWithActionCount;
    this.publicEventCount = publicEventCount;
    this.lockedEventCount = lockedEventCount;
    this.maxUsersPerRoleMap = maxUsersPerRoleMap;
    this.minUsersPerRoleMap = minUsersPerRoleMap;
    this.avgUsersPerRoleMap = avgUsersPerRoleMap;
    this.maxGroupsPerRoleMap = maxGroupsPerRoleMap;
    this.minGroupsPerRoleMap = minGroupsPerRoleMap;
    this.avgGroupsPerRoleMap = avgGroupsPerRoleMap;
    // These two parameter names drop the word Event that the fields they fill carry.
    this.socialTaskEventCount = socialTaskCount;
    this.closedSocialTaskEventCount = closedSocialTaskCount;
    this.uniqueSocialTaskAuthorCount = uniqueSocialTaskAuthorCount;
    this.uniqueSocialTaskRecipientCount = uniqueSocialTaskRecipientCount;
    this.numEntriesWithFileAttachments = numEntriesWithFileAttachments;
    this.numEntryFileAttachmentRelationships = numEntryFileAttachmentRelationships;
    this.maxFileAttachmentsByEntry = maxFileAttachmentsByEntry;
    this.numFilesAttachedToEntries = numFilesAttachedToEntries;
    this.maxEntriesByFileAttachment = maxEntriesByFileAttachment;
    this.eventWithRelatedRecordsCount = eventWithRelatedRecordsCount;
    this.relatedRecordsRelationshipCount = relatedRecordsRelationshipCount;
    this.maxRelatedRecordsByEntryCount = maxRelatedRecordsByEntryCount;
    this.totalRelatedRecordsCount = totalRelatedRecordsCount;
    this.maxEntriesByRelatedRecordCount = maxEntriesByRelatedRecordCount;
  }

  public long getTotalEventCount() {
    return totalEventCount;
  }

  public long getBusinessEventCount() {
    return businessEventCount;
  }

  public long getMessageEventCount() {
    return messageEventCount;
  }

  public long getSystemEventCount() {
    return systemEventCount;
  }

  /**
   * Returns the 17th constructor argument, socialTaskCount.
   */
  public long getSocialTaskEventCount() {
    return socialTaskEventCount;
  }
  
  /**
   * Returns the 18th constructor argument, closedSocialTaskCount.
   */
  public long getClosedSocialTaskEventCount() {
    return closedSocialTaskEventCount;
  }

  public long getUniqueAuthorCount() {
    return uniqueAuthorCount;
  }

  public long getEventWithDataTableCount() {
    return eventWithDataTableCount;
  }

  public long getEventWithActionCount() {
    return eventWithActionCount;
  }

  public long getPublicEventCount() {
    return publicEventCount;
  }

  public long getLockedEventCount() {
    return lockedEventCount;
  }

  public long getMaxUsersPerRoleMap() {
    return maxUsersPerRoleMap;
  }

  /**
   * The two averages are the only getters returning double; every other one returns a long.
   */
  public double getAvgUsersPerRoleMap() {
    return avgUsersPerRoleMap;
  }

  public long getMinUsersPerRoleMap() {
    return minUsersPerRoleMap;
  }

  public long getMaxGroupsPerRoleMap() {
    return maxGroupsPerRoleMap;
  }

  public long getMinGroupsPerRoleMap() {
    return minGroupsPerRoleMap;
  }

  public double getAvgGroupsPerRoleMap() {
    return avgGroupsPerRoleMap;
  }

  public long getKudosEventCount() {
    return kudosEventCount;
  }

  public long getNumEntriesWithFileAttachments() {
    return numEntriesWithFileAttachments;
  }

  public long getNumEntryFileAttachmentRelationships() {
    return numEntryFileAttachmentRelationships;
  }

  public long getMaxFileAttachmentsByEntry() {
    return maxFileAttachmentsByEntry;
  }

  public long getNumFilesAttachedToEntries() {
    return numFilesAttachedToEntries;
  }

  public long getMaxEntriesByFileAttachment() {
    return maxEntriesByFileAttachment;
  }

  public long getEventWithRelatedRecordsCount() {
    return eventWithRelatedRecordsCount;
  }

  public long getRelatedRecordsRelationshipCount() {
    return relatedRecordsRelationshipCount;
  }

  public long getMaxRelatedRecordsByEntryCount() {
    return maxRelatedRecordsByEntryCount;
  }

  public long getTotalRelatedRecordsCount() {
    return totalRelatedRecordsCount;
  }

  public long getMaxEntriesByRelatedRecordCount() {
    return maxEntriesByRelatedRecordCount;
  }
  
  public long getUniqueSocialTaskAuthorCount() {
    return uniqueSocialTaskAuthorCount;
  }
  
  public long getUniqueSocialTaskRecipientCount() {
    return uniqueSocialTaskRecipientCount;
  }
  
  @Override
  public String toString() {
    // Output looks like FeedEntryStats{totalEventCount=10, businessEventCount=4, ...}. Fields
    // follow constructor order except the two unique social-task counts, which are printed last.
    // Every field is listed, so a new field must be added here as well.
    return Objects.toStringHelper(this)
        .add("totalEventCount", totalEventCount)
        .add("businessEventCount", businessEventCount)
        .add("messageEventCount", messageEventCount)
        .add("kudosEventCount", kudosEventCount)
        .add("systemEventCount", systemEventCount)
        .add("uniqueAuthorCount", uniqueAuthorCount)
        .add("eventWithDataTableCount", eventWithDataTableCount)
        .add("eventWithActionCount", eventWithActionCount)
        .add("publicEventCount", publicEventCount)
        .add("lockedEventCount", lockedEventCount)
        .add("maxUsersPerRoleMap", maxUsersPerRoleMap)
        .add("minUsersPerRoleMap", minUsersPerRoleMap)
        .add("avgUsersPerRoleMap", avgUsersPerRoleMap)
        .add("maxGroupsPerRoleMap", maxGroupsPerRoleMap)
        .add("minGroupsPerRoleMap", minGroupsPerRoleMap)
        .add("avgGroupsPerRoleMap", avgGroupsPerRoleMap)
        .add("socialTaskEventCount", socialTaskEventCount)
        .add("closedSocialTaskEventCount", closedSocialTaskEventCount)
        .add("numEntriesWithFileAttachments", numEntriesWithFileAttachments)
        .add("numEntryFileAttachmentRelationships", numEntryFileAttachmentRelationships)
        .add("maxFileAttachmentsByEntry", maxFileAttachmentsByEntry)
        .add("numFilesAttachedToEntries", numFilesAttachedToEntries)
        .add("maxEntriesByFileAttachment", maxEntriesByFileAttachment)
        .add("eventWithRelatedRecordsCount", eventWithRelatedRecordsCount)
        .add("relatedRecordsRelationshipCount", relatedRecordsRelationshipCount)
        .add("maxRelatedRecordsByEntryCount", maxRelatedRecordsByEntryCount)
        .add("totalRelatedRecordsCount", totalRelatedRecordsCount)
        .add("maxEntriesByRelatedRecordCount", maxEntriesByRelatedRecordCount)
        .add("uniqueSocialTaskAuthorCount", uniqueSocialTaskAuthorCount)
        .add("uniqueSocialTaskRecipientCount", uniqueSocialTaskRecipientCount)
        .toString();
  }
}
