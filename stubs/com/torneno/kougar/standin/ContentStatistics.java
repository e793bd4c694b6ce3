/*
 * Stands in for the statistics functions of the content engine server (content, rule and
 * application action counts, uploaders, the document partitions), counted from the items that the
 * content engine stand-in keeps (and the collaboration engine's folders and documents). Part of the
 * engine stand-in, see InMemoryEngines.
 */
package com.torneno.kougar.standin;

import com.torneno.applications.ApplicationActionStats;
import com.torneno.content.ContentPartition;
import com.torneno.content.ContentStats;
import com.torneno.content.RuleStats;
import com.torneno.suiteapi.applications.Application;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.MaxAvgMetric;
import com.torneno.suiteapi.content.UserStatistics;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The statistics functions of the content services (ExtendedContentService,
 * ContentStatisticsService), over the latest versions of the content engine's items.
 */
public class ContentStatistics {

  /**
   * @return the versions of each item of the content engine, oldest first
   */
  private static List<List<Content>> versions() {
    ContentEngine content = InMemoryEngines.engine("content", ContentEngine.class);
    if (content == null) {
      throw new IllegalStateException("The content engine stand-in is missing");
    }
    return content.allVersions();
  }

  /**
   * @return the latest version of each item
   */
  private static List<Content> items() {
    List<Content> items = new ArrayList<>();
    for (List<Content> v : versions()) {
      items.add(v.get(v.size() - 1));
    }
    return items;
  }

  /**
   * @return the items counted by type (with the collaboration engine's folders and documents), and
   *         the applications with a prefix and published; the downloads are the collaboration
   *         engine's, the default objects the caller's
   */
  public ContentStats getContentStats() {
    ContentStats stats = new ContentStats();
    for (Content c : items()) {
      stats.setContentCount(stats.getContentCount() + 1);
      int type = c.getType() == null ? 0 : c.getType();
      switch (type) {
      case ContentConstants.TYPE_DOCUMENT:
        stats.setDocumentCount(stats.getDocumentCount() + 1);
        break;
      case ContentConstants.TYPE_FOLDER:
        stats.setFolderCount(stats.getFolderCount() + 1);
        break;
      case ContentConstants.TYPE_PERSONAL_KC:
        stats.setPersonalKCCount(stats.getPersonalKCCount() + 1);
        break;
      case ContentConstants.TYPE_COMMUNITY_KC:
        stats.setCommunityKCCount(stats.getCommunityKCCount() + 1);
        break;
      case ContentConstants.TYPE_COMMUNITY:
        stats.setCommunityCount(stats.getCommunityCount() + 1);
        break;
      case ContentConstants.TYPE_RULE:
        stats.setRuleCount(stats.getRuleCount() + 1);
        break;
      case ContentConstants.TYPE_APPLICATION:
        stats.setApplicationCount(stats.getApplicationCount() + 1);
        if (c instanceof Application) {
          Application app = (Application) c;
          if (app.getPrefix() != null && !app.getPrefix().isEmpty()) {
            stats.setApplicationsWithPrefixCount(stats.getApplicationsWithPrefixCount() + 1);
          }
          if (app.isPublished()) {
            stats.setPublishedApplicationsCount(stats.getPublishedApplicationsCount() + 1);
          }
        }
        break;
      case ContentConstants.TYPE_CUSTOM:
        stats.setCustomCount(stats.getCustomCount() + 1);
        break;
      default:
      }
    }
    // the folders and documents of the document services are content items too
    CollaborationEngine collaboration = InMemoryEngines.engine("collaboration", CollaborationEngine.class);
    int folders = collaboration.folderCount();
    int documents = collaboration.documentCount();
    stats.setFolderCount(stats.getFolderCount() + folders);
    stats.setDocumentCount(stats.getDocumentCount() + documents);
    stats.setContentCount(stats.getContentCount() + folders + documents);
    return stats;
  }

  /**
   * @return the rules and rule folders counted by kind, with the largest and the average number
   *         of versions of each kind of rule
   */
  public RuleStats getRuleStats() {
    RuleStats stats = new RuleStats();
    int[] subtypes = {ContentConstants.SUBTYPE_RULE_CONSTANT, ContentConstants.SUBTYPE_RULE_FREEFORM,
        ContentConstants.SUBTYPE_RULE_INTERFACE, ContentConstants.SUBTYPE_RULE_QUERY, ContentConstants.SUBTYPE_RULE_DECISION,
        ContentConstants.SUBTYPE_RULE_OUTBOUND_INTEGRATION};
    long[] counts = new long[subtypes.length];
    long[] maxVersions = new long[subtypes.length];
    long[] allVersions = new long[subtypes.length];
    for (List<Content> v : versions()) {
      Content c = v.get(v.size() - 1);
      int type = c.getType() == null ? 0 : c.getType();
      int subtype = c.getSubtype() == null ? -1 : c.getSubtype();
      if (type == ContentConstants.TYPE_FOLDER && subtype == ContentConstants.SUBTYPE_FOLDER_RULES) {
        stats.setRuleFolderCount(stats.getRuleFolderCount() + 1);
      } else if (type == ContentConstants.TYPE_RULE) {
        for (int i = 0; i < subtypes.length; i++) {
          if (subtypes[i] == subtype) {
            long versions = v.size();
            counts[i]++;
            maxVersions[i] = Math.max(maxVersions[i], versions);
            allVersions[i] += versions;
          }
        }
      }
    }
    stats.setConstantCount(counts[0]);
    stats.setExpressionRuleCount(counts[1]);
    stats.setInterfaceCount(counts[2]);
    stats.setQueryRuleCount(counts[3]);
    stats.setDecisionCount(counts[4]);
    stats.setIntegrationCount(counts[5]);
    stats.setConstantVersions(maxAvg(maxVersions[0], allVersions[0], counts[0]));
    stats.setExpressionRuleVersions(maxAvg(maxVersions[1], allVersions[1], counts[1]));
    stats.setInterfaceVersions(maxAvg(maxVersions[2], allVersions[2], counts[2]));
    stats.setQueryRuleVersions(maxAvg(maxVersions[3], allVersions[3], counts[3]));
    stats.setDecisionVersions(maxAvg(maxVersions[4], allVersions[4], counts[4]));
    stats.setIntegrationVersions(maxAvg(maxVersions[5], allVersions[5], counts[5]));
    return stats;
  }

  private static MaxAvgMetric maxAvg(long max, long total, long count) {
    return new MaxAvgMetric(max, count == 0 ? 0 : (double) total / count);
  }

  /**
   * @return the actions of the applications: how many, in how many applications, the most of one
   *         application (the stand-in keeps no offline or starred marks)
   */
  public ApplicationActionStats getApplicationActionStats() {
    ApplicationActionStats stats = new ApplicationActionStats();
    for (Content c : items()) {
      if (c instanceof Application && ((Application) c).getActions() != null) {
        int actions = ((Application) c).getActions().length;
        if (actions > 0) {
          stats.setTotalActionCount(stats.getTotalActionCount() + actions);
          stats.setTotalApplicationsWithActions(stats.getTotalApplicationsWithActions() + 1);
          stats.setMaximumActionsPerApplication(Math.max(stats.getMaximumActionsPerApplication(), actions));
        }
      }
    }
    return stats;
  }

  /**
   * @return the partitions of the documents' files: the stand-in keeps them in one folder
   */
  public ContentPartition[] getPartitions() {
    ContentEngine content = InMemoryEngines.engine("content", ContentEngine.class);
    if (content == null) {
      throw new IllegalStateException("The content engine stand-in is missing");
    }
    return new ContentPartition[] {new ContentPartition(content.filesFolder().getAbsolutePath())};
  }

  /**
   * @return the number of users who have created a document
   */
  public UserStatistics getUserStatistics() {
    Set<String> uploaders = new HashSet<>();
    for (Content c : items()) {
      if (c.getType() != null && c.getType() == ContentConstants.TYPE_DOCUMENT && c.getCreator() != null) {
        uploaders.add(c.getCreator());
      }
    }
    UserStatistics stats = new UserStatistics();
    stats.setNumberOfUsersWhoHaveUploaded((long) uploaders.size());
    return stats;
  }
}
