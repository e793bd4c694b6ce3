/*
 * Declares lookups that return integer access levels for documents, folders, knowledge centers and
 * communities, either for the calling context or for a named user, plus a call that generates the
 * search index.
 */
package com.torneno.suiteapi.collaboration;

import com.torneno.services.ContextSensitiveService;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;

import java.sql.Timestamp;

@Deprecated
public interface CollaborationSearchService extends ContextSensitiveService {

  /**
   * The levels rise with access, from -1 for INVALID through 0 for CANTSEE up to 3 for ADMIN.
   */
  public final static int INVALID = -1;
  public final static int CANTSEE = 0;
  public final static int READER = 1;
  public final static int EDITOR = 2;
  public final static int ADMIN = 3;

  /**
   * One boolean per method, named with the $UPDATES suffix; only generateSearchIndex is marked
   * true, every permission lookup is false.
   */
  boolean generateSearchIndex$UPDATES = true;
  boolean getPermissionsForDocumentIds$UPDATES = false;
  boolean getPermissionsForDocumentIdsForUser$UPDATES = false;
  boolean getPermissionsForFolderIds$UPDATES = false;
  boolean getPermissionsForFolderIdsForUser$UPDATES = false;
  boolean getPermissionsForKnowledgeCenterIds$UPDATES = false;
  boolean getPermissionsForKnowledgeCenterIdsForUser$UPDATES = false;
  boolean getPermissionsForCommunityIds$UPDATES = false;
  boolean getPermissionsForCommunityIdsForUser$UPDATES = false;

  String generateSearchIndex(Timestamp lastFullIndexRunTime);

  int[] getPermissionsForDocumentIds(Long[] doc_ids) throws InvalidUserException;

  /**
   * The ForUser variants take an explicit username instead of relying on the service context.
   */
  int[] getPermissionsForDocumentIdsForUser(Long[] doc_ids, String username) throws InvalidUserException;

  int[] getPermissionsForFolderIds(Long[] folder_ids) throws InvalidUserException;

  int[] getPermissionsForFolderIdsForUser(Long[] folder_ids, String username) throws InvalidUserException;

  int[] getPermissionsForKnowledgeCenterIds(Long[] folder_ids) throws InvalidUserException;

  int[] getPermissionsForKnowledgeCenterIdsForUser(Long[] folder_ids, String username) throws InvalidUserException;

  int[] getPermissionsForCommunityIds(Long[] community_ids) throws InvalidUserException;

  int[] getPermissionsForCommunityIdsForUser(Long[] community_ids, String username) throws InvalidUserException;

}
