package com.torneno.content;

import com.torneno.applications.ApplicationActionStats;
import com.torneno.common.LoadPropertiesSupport;
import com.torneno.common.monitoring.EngineObjectSynchronization;
import com.torneno.object.versions.ContentIxWrapper;
import com.torneno.object.versions.DesignObjectVersion;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.InvalidVersionException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.common.exceptions.StorageLimitException;
import com.torneno.suiteapi.content.Approval;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.content.ContentRoleMap;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.content.exceptions.ContentExpiredException;
import com.torneno.suiteapi.content.exceptions.DuplicateUuidException;
import com.torneno.suiteapi.content.exceptions.IllegalRecursionException;
import com.torneno.suiteapi.content.exceptions.InsufficientNameUniquenessException;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;
import com.torneno.suiteapi.content.exceptions.NotLockOwnerException;
import com.torneno.suiteapi.content.exceptions.PendingApprovalException;
import com.torneno.suiteapi.knowledge.Document;

import java.io.InputStream;

/**
 * The content engine's service for the server's own work: import and export with version
 * histories, uploads from streams, the engine's statistics and its synchronization with the other
 * engines ("extended-content-service").
 */
public interface ExtendedContentService extends ContentService, LoadPropertiesSupport {

  String SERVICE_NAME = "extended-content-service";

  /**
   * Each NAME$UPDATES constant pairs with the method NAME below it: true where the method changes
   * the engine's content, false where it only reads. As interface fields they are public, static
   * and final.
   */
  boolean createForImport$UPDATES = true;

  /**
   * Creates the content as {@link ContentService#create(Content, Integer)} does, keeping the given
   * version uuid and history.
   *
   * @param nameUniqueness the options of the create
   * @return the id of the new content
   */
  Long createForImport(Content content, String versionUuid, DesignObjectVersion[] history, Integer nameUniqueness)
      throws InvalidContentException, StorageLimitException, PrivilegeException, InsufficientNameUniquenessException,
      DuplicateUuidException;

  boolean createVersionForImport$UPDATES = true;

  Approval createVersionForImport(Content content, String versionUuid, DesignObjectVersion[] history, Integer nameUniqueness)
      throws InvalidContentException, NotLockOwnerException, PendingApprovalException, ContentExpiredException,
      StorageLimitException, PrivilegeException, InsufficientNameUniquenessException;

  boolean updateVersionFieldsForImport$UPDATES = true;

  void updateVersionFieldsForImport(Content content, Integer versionNumber, Integer[] fields, String versionUuid,
      DesignObjectVersion[] history, Integer nameUniqueness) throws InvalidContentException, InvalidUserException,
      IllegalRecursionException, DuplicateUuidException, PrivilegeException, InsufficientNameUniquenessException;

  boolean setRoleMapForImport$UPDATES = true;

  void setRoleMapForImport(Long contentId, ContentRoleMap roleMap, Boolean includeSubtypes)
      throws InvalidContentException, InvalidUserException, PrivilegeException;

  boolean setRoleMapForAllVersionsForImport$UPDATES = true;

  void setRoleMapForAllVersionsForImport(Long contentId, Integer versionNumber, ContentRoleMap roleMap, Boolean includeSubtypes)
      throws InvalidContentException, InvalidUserException, PrivilegeException;

  /**
   * False: this gives a version and its history without changing them.
   */
  boolean getVersionWithHistory$UPDATES = false;

  ContentIxWrapper getVersionWithHistory(Long contentId, Integer versionNumber)
      throws InvalidContentException, InvalidVersionException, PrivilegeException;

  /**
   * True: unlike getVersionWithHistory, this export call is flagged as a change.
   */
  boolean updateHistoryForExport$UPDATES = true;

  /**
   * @return the latest version of the content with its history, for export
   */
  ContentIxWrapper updateHistoryForExport(Long contentId) throws InvalidContentException, InvalidVersionException, PrivilegeException;

  boolean upload$UPDATES = true;

  /**
   * Creates the document with the file read from the stream.
   *
   * @return the id of the new document
   */
  Long upload(Document document, InputStream in) throws InvalidContentException, StorageLimitException, PrivilegeException,
      InsufficientNameUniquenessException, DuplicateUuidException;

  /**
   * For the method below, the names, extensions and streams go together by index, one file per
   * index; the ids come back one per new document.
   */
  boolean uploadTransientDeactivatedFile$UPDATES = true;

  /**
   * Stores files for a task that is under way: deactivated documents in the knowledge center, kept
   * for the task until it is submitted.
   *
   * @return the id of each new document
   */
  Long[] uploadTransientDeactivatedFile(String[] names, String[] extensions, Long knowledgeCenterId, InputStream[] contents,
      Long activityId) throws InvalidContentException, StorageLimitException, PrivilegeException;

  boolean getPartitions$UPDATES = false;

  ContentPartition[] getPartitions();

  /**
   * The three statistics reads below are all flagged false.
   */
  boolean getRuleStats$UPDATES = false;

  RuleStats getRuleStats();

  boolean getContentStats$UPDATES = false;

  ContentStats getContentStats();

  boolean getApplicationActionStats$UPDATES = false;

  ApplicationActionStats getApplicationActionStats();

  /**
   * True: removing the named rules changes the engine's content.
   */
  boolean removeSystemRulesInBlacklist$UPDATES = true;

  void removeSystemRulesInBlacklist(String[] ruleNames);

  /**
   * False: the synchronization state is only reported.
   */
  boolean determineObjectSynchronization$UPDATES = false;

  /**
   * @param fields the parts of the synchronization state to give (e.g. "ruleList", "userList")
   */
  EngineObjectSynchronization determineObjectSynchronization(String[] fields);

  /**
   * True: loading the pending rules and types changes the engine's state.
   */
  boolean catchupForce$UPDATES = true;

  /**
   * Makes the engine load the rules and types that it has not loaded yet.
   */
  void catchupForce();

  /**
   * False: a health check only reads.
   */
  boolean isComponentHealthy$UPDATES = false;

  boolean isComponentHealthy(boolean logExceptions);
}
