/*
 * Carries the content engine's statistics as plain long counters, each with its own getter and
 * setter and none derived from the others. Every counter starts at zero, so one that was never set
 * reads the same as a real zero. The setters store what they are given without checking sign or
 * consistency between counters. Being Serializable, it travels as one object with all its
 * counters.
 */
package com.torneno.content;

import java.io.Serializable;

/**
 * The content engine's counts of its objects by kind (documents, folders, knowledge centers,
 * communities, rules, applications, custom content), with the download and upload statistics and
 * the counts of applications by their settings that the content metrics log adds to them.
 */
public class ContentStats implements Serializable {
  /**
   * Kept at 1, so with default Java serialization a stream written before a counter was added
   * still reads, leaving the new counter at zero.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Counts of objects by kind; each is stored separately, so contentCount is not computed from the
   * others here.
   */
  private long contentCount;
  private long documentCount;
  private long folderCount;
  private long personalKCCount;
  private long communityKCCount;
  private long communityCount;
  private long ruleCount;
  private long applicationCount;
  private long customCount;
  /**
   * These download and upload figures are set independently of the counts above.
   */
  private long totalDownloads;
  private long usersWhoHaveDownloaded;
  private long usersWhoHaveUploaded;
  private long downloadsOfMostDownloadedDocument;
  private long offlineInterfaceRuleCount;
  /**
   * Application counts by setting; each is its own counter, not a share of applicationCount.
   */
  private long applicationsWithPrefixCount;
  private long applicationsWithDefaultUserGroupCount;
  private long applicationsWithDefaultAdminGroupCount;
  private long publishedApplicationsCount;

  /**
   * Returns the stored number only; no getter here sums or recounts anything.
   */
  public long getContentCount() {
    return contentCount;
  }

  /**
   * Replaces the previous value rather than adding to it, so a caller that tallies must add before
   * setting.
   */
  public void setContentCount(long contentCount) {
    this.contentCount = contentCount;
  }

  public long getDocumentCount() {
    return documentCount;
  }

  public void setDocumentCount(long documentCount) {
    this.documentCount = documentCount;
  }

  public long getFolderCount() {
    return folderCount;
  }

  public void setFolderCount(long folderCount) {
    this.folderCount = folderCount;
  }

  public long getPersonalKCCount() {
    return personalKCCount;
  }

  public void setPersonalKCCount(long personalKCCount) {
    this.personalKCCount = personalKCCount;
  }

  public long getCommunityKCCount() {
    return communityKCCount;
  }

  public void setCommunityKCCount(long communityKCCount) {
    this.communityKCCount = communityKCCount;
  }

  public long getCommunityCount() {
    return communityCount;
  }

  public void setCommunityCount(long communityCount) {
    this.communityCount = communityCount;
  }

  public long getRuleCount() {
    return ruleCount;
  }

  public void setRuleCount(long ruleCount) {
    this.ruleCount = ruleCount;
  }

  public long getApplicationCount() {
    return applicationCount;
  }

  public void setApplicationCount(long applicationCount) {
    this.applicationCount = applicationCount;
  }

  public long getCustomCount() {
    return customCount;
  }

  public void setCustomCount(long customCount) {
    this.customCount = customCount;
  }

  public long getTotalDownloads() {
    return totalDownloads;
  }

  /**
   * Like every setter here, takes any long, negative included.
   */
  public void setTotalDownloads(long totalDownloads) {
    this.totalDownloads = totalDownloads;
  }

  public long getUsersWhoHaveDownloaded() {
    return usersWhoHaveDownloaded;
  }

  public void setUsersWhoHaveDownloaded(long usersWhoHaveDownloaded) {
    this.usersWhoHaveDownloaded = usersWhoHaveDownloaded;
  }

  public long getUsersWhoHaveUploaded() {
    return usersWhoHaveUploaded;
  }

  public void setUsersWhoHaveUploaded(long usersWhoHaveUploaded) {
    this.usersWhoHaveUploaded = usersWhoHaveUploaded;
  }

  public long getDownloadsOfMostDownloadedDocument() {
    return downloadsOfMostDownloadedDocument;
  }

  public void setDownloadsOfMostDownloadedDocument(long downloadsOfMostDownloadedDocument) {
    this.downloadsOfMostDownloadedDocument = downloadsOfMostDownloadedDocument;
  }

  public long getOfflineInterfaceRuleCount() {
    return offlineInterfaceRuleCount;
  }

  public void setOfflineInterfaceRuleCount(long offlineInterfaceRuleCount) {
    this.offlineInterfaceRuleCount = offlineInterfaceRuleCount;
  }

  public long getApplicationsWithPrefixCount() {
    return applicationsWithPrefixCount;
  }

  public void setApplicationsWithPrefixCount(long applicationsWithPrefixCount) {
    this.applicationsWithPrefixCount = applicationsWithPrefixCount;
  }

  public long getApplicationsWithDefaultUserGroupCount() {
    return applicationsWithDefaultUserGroupCount;
  }

  public void setApplicationsWithDefaultUserGroupCount(long applicationsWithDefaultUserGroupCount) {
    this.applicationsWithDefaultUserGroupCount = applicationsWithDefaultUserGroupCount;
  }

  public long getApplicationsWithDefaultAdminGroupCount() {
    return applicationsWithDefaultAdminGroupCount;
  }

  public void setApplicationsWithDefaultAdminGroupCount(long applicationsWithDefaultAdminGroupCount) {
    this.applicationsWithDefaultAdminGroupCount = applicationsWithDefaultAdminGroupCount;
  }

  public long getPublishedApplicationsCount() {
    return publishedApplicationsCount;
  }

  /**
   * Like the other counters, this one holds a long, so totals above the int range fit.
   */
  public void setPublishedApplicationsCount(long publishedApplicationsCount) {
    this.publishedApplicationsCount = publishedApplicationsCount;
  }
}
