/*
 * Declares the community operations of a deprecated service: creating, reading, updating, deleting
 * and reactivating communities, listing their child communities and knowledge centers, and
 * managing favorites, featured documents, role maps and administrators. It also maps between
 * community ids and content ids. Each method name is paired with a boolean constant named after it
 * plus the $UPDATES suffix. The constant is true for names starting with create, delete, update,
 * add, remove, set or reactivate, and false for the get, is, can, search and suggest queries. Most
 * list queries come in two forms: a deprecated one returning a plain array, and a paging one
 * taking a start index, page size and sort column and order, returning a ResultPage.
 */
package com.torneno.suiteapi.collaboration;

import com.torneno.services.ContextSensitiveService;
import com.torneno.suiteapi.common.ResultList;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.SuggestParam;
import com.torneno.suiteapi.common.exceptions.InvalidCommunityException;
import com.torneno.suiteapi.common.exceptions.InvalidDataFormatException;
import com.torneno.suiteapi.common.exceptions.InvalidDocumentException;
import com.torneno.suiteapi.common.exceptions.InvalidKnowledgeCenterException;
import com.torneno.suiteapi.common.exceptions.InvalidOperationException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.NotEmptyException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.common.exceptions.RecursiveRelationshipException;

/**
 * Deprecating the whole interface means javac warns on any reference to it, including reads of its
 * $UPDATES constants, outside code that is itself deprecated.
 */
@Deprecated
public interface CommunityService extends ContextSensitiveService {
  /**
   * Interface fields are implicitly public static final, so each flag is a compile-time constant
   * read as CommunityService.createCommunity$UPDATES and inlined into the code that reads it. A
   * method added here should get a flag named the same way, so that every method name keeps its
   * pair.
   */
  boolean createCommunity$UPDATES = true;

  Long createCommunity(Community community) throws InvalidUserException, InvalidCommunityException;

  boolean createCommunities$UPDATES = true;

  /**
   * Batch form of createCommunity: it takes an array and returns a Long[], and it declares the
   * same two exceptions as the single form.
   */
  Long[] createCommunities(Community[] parent) throws InvalidUserException, InvalidCommunityException;

  boolean deleteCommunity$UPDATES = true;

  /**
   * Declares NotEmptyException beside InvalidCommunityException, so callers must handle both.
   * isCommunityEmpty is the matching read-only query.
   */
  void deleteCommunity(Long communityId) throws InvalidCommunityException, NotEmptyException;

  boolean getCommunity$UPDATES = false;

  Community getCommunity(Long communityId) throws InvalidCommunityException;

  boolean getCommunities$UPDATES = false;

  /** @deprecated Use getCommunitiesPaging. */
  @Deprecated
  Community[] getCommunities(Long[] communityIds) throws InvalidCommunityException;

  boolean getCommunitiesPaging$UPDATES = false;

  /**
   * startIndex and pageSize are primitive ints and can't be null, while the sort column and sort
   * order are boxed Integers that a caller may pass as null. Every paging method in this interface
   * uses this same parameter shape.
   */
  ResultPage getCommunitiesPaging(Long[] communityIds, int startIndex, int pageSize, Integer sortColumnField, Integer sortOrder)
      throws InvalidCommunityException;

  boolean getCommunitiesForUser$UPDATES = false;

  /** @deprecated Use getCommunitiesForUserPaging. */
  @Deprecated
  Community[] getCommunitiesForUser() throws InvalidUserException, InvalidCommunityException;

  boolean getCommunitiesForUserPaging$UPDATES = false;

  ResultPage getCommunitiesForUserPaging(int startIndex, int pageSize, Integer sortColumnField, Integer sortOrder)
      throws InvalidUserException, InvalidCommunityException;

  boolean getAdministratableCommunitiesForUser$UPDATES = false;

  /** @deprecated Use getAdministratableCommunitiesForUserPaging. */
  @Deprecated
  Community[] getAdministratableCommunitiesForUser() throws InvalidUserException, InvalidCommunityException;

  boolean getAdministratableCommunitiesForUserPaging$UPDATES = false;

  ResultPage getAdministratableCommunitiesForUserPaging(int startIndex, int pageSize, Integer sortColumnField, Integer sortOrder)
      throws InvalidUserException, InvalidCommunityException;

  boolean getRootCommunities$UPDATES = false;

  /** @deprecated Use getRootCommunitiesPaging. */
  @Deprecated
  Community[] getRootCommunities() throws InvalidUserException, InvalidKnowledgeCenterException, InvalidCommunityException;

  boolean getRootCommunitiesPaging$UPDATES = false;

  ResultPage getRootCommunitiesPaging(int startIndex, int pageSize, Integer sortColumnField, Integer sortOrder) throws InvalidUserException,
      InvalidKnowledgeCenterException, InvalidCommunityException;

  boolean updateCommunity$UPDATES = true;

  /**
   * The single and batch update methods both declare RecursiveRelationshipException, which no
   * other method here declares.
   */
  void updateCommunity(Community community) throws InvalidCommunityException, RecursiveRelationshipException;

  boolean updateCommunities$UPDATES = true;

  void updateCommunities(Community[] community) throws InvalidCommunityException, RecursiveRelationshipException;

  boolean getInactiveCommunities$UPDATES = false;

  /** @deprecated Use getInactiveCommunitiesPaging. */
  @Deprecated
  Community[] getInactiveCommunities();

  boolean getInactiveCommunitiesPaging$UPDATES = false;

  /**
   * Neither inactive-community query declares a checked exception. reactivateCommunity is the
   * updating counterpart for a single community id.
   */
  ResultPage getInactiveCommunitiesPaging(int startIndex, int pageSize, Integer sortColumnField, Integer sortOrder);

  boolean getChildCommunities$UPDATES = false;

  /** @deprecated Use getChildCommunitiesPaging. */
  @Deprecated
  Community[] getChildCommunities(Long community, Integer sortColumnField, String sortOrder) throws InvalidUserException, InvalidCommunityException,
      InvalidKnowledgeCenterException;

  boolean getChildCommunitiesPaging$UPDATES = false;

  /**
   * The deprecated form passes the sort order as a String, while this paging form takes an
   * Integer. Moving a caller from one to the other changes the argument type, not just the added
   * paging values.
   */
  ResultPage getChildCommunitiesPaging(Long community, int startIndex, int pageSize, Integer sortColumnField, Integer sortOrder)
      throws InvalidUserException, InvalidCommunityException, InvalidKnowledgeCenterException;

  boolean getChildKnowledgeCenters$UPDATES = false;

  /** @deprecated Use getChildKnowledgeCentersPaging. */
  @Deprecated
  KnowledgeCenter[] getChildKnowledgeCenters(Long community, Integer sortColumnField, String sortOrder) throws InvalidUserException,
      InvalidKnowledgeCenterException, InvalidCommunityException;

  boolean getChildKnowledgeCentersPaging$UPDATES = false;

  /**
   * Returns a ResultPage rather than the KnowledgeCenter[] of the deprecated form. The entries'
   * type is not fixed by this signature.
   */
  ResultPage getChildKnowledgeCentersPaging(Long community, int startIndex, int pageSize, Integer sortColumnField, Integer sortOrder)
      throws InvalidUserException, InvalidKnowledgeCenterException, InvalidCommunityException;

  boolean isCommunityEmpty$UPDATES = false;

  boolean isCommunityEmpty(Long communityId) throws InvalidCommunityException;

  boolean getFavoriteCommunities$UPDATES = false;

  /** @deprecated Use getFavoriteCommunitiesPaging. */
  @Deprecated
  Community[] getFavoriteCommunities(Integer sortColumnField, String sortOrder) throws InvalidUserException, InvalidCommunityException,
      InvalidKnowledgeCenterException;

  boolean getFavoriteCommunitiesPaging$UPDATES = false;

  ResultPage getFavoriteCommunitiesPaging(int startIndex, int pageSize, Integer sortColumnField, Integer sortOrder) throws InvalidUserException,
      InvalidCommunityException, InvalidKnowledgeCenterException;

  boolean addCommunityToFavorites$UPDATES = true;

  /**
   * The single add and remove favorite methods take one community id. Their batch forms also
   * declare InvalidDataFormatException, which the single forms do not.
   */
  void addCommunityToFavorites(Long commToAdd) throws InvalidUserException, InvalidCommunityException, InvalidKnowledgeCenterException;

  boolean addCommunitiesToFavorites$UPDATES = true;

  void addCommunitiesToFavorites(Long[] commToAdd) throws InvalidUserException, InvalidCommunityException, InvalidKnowledgeCenterException,
      InvalidDataFormatException;

  boolean removeCommunityFromFavorites$UPDATES = true;

  void removeCommunityFromFavorites(Long commToAdd) throws InvalidUserException, InvalidCommunityException, InvalidKnowledgeCenterException;

  boolean removeCommunitiesFromFavorites$UPDATES = true;

  void removeCommunitiesFromFavorites(Long[] commToAdd) throws InvalidUserException, InvalidCommunityException, InvalidKnowledgeCenterException,
      InvalidDataFormatException;

  boolean getFullTree$UPDATES = false;

  /**
   * getFullTree returns MenuTree[] and, unlike the other array-returning queries, is not marked
   * deprecated. It sits beside its paging form.
   */
  MenuTree[] getFullTree() throws InvalidUserException, InvalidKnowledgeCenterException;

  boolean getFullTreePaging$UPDATES = false;

  ResultPage getFullTreePaging(int startIndex, int pageSize, Integer sortColumnField, Integer sortOrder) throws InvalidUserException,
      InvalidKnowledgeCenterException;

  boolean setRoleMapForCommunity$UPDATES = true;

  /**
   * Setting a role map declares PrivilegeException, while the getter below declares no checked
   * exception at all.
   */
  void setRoleMapForCommunity(Long communityId, CollaborationRoleMap aRoleMap) throws InvalidUserException, InvalidCommunityException,
      PrivilegeException;

  boolean getRoleMapForCommunity$UPDATES = false;

  CollaborationRoleMap getRoleMapForCommunity(Long communityId);

  boolean getFeaturedDocumentsForCommunity$UPDATES = false;

  /** @deprecated Use getFeaturedDocumentsForCommunityPaging. */
  @Deprecated
  Document[] getFeaturedDocumentsForCommunity(Long communityId) throws InvalidCommunityException, InvalidDocumentException, PrivilegeException;

  boolean getFeaturedDocumentsForCommunityPaging$UPDATES = false;

  /**
   * The paging form declares only InvalidCommunityException and InvalidDocumentException. It drops
   * the PrivilegeException that the deprecated array form declares.
   */
  ResultPage getFeaturedDocumentsForCommunityPaging(Long communityId, int startIndex, int pageSize, Integer sortColumnField, Integer sortOrder)
      throws InvalidCommunityException, InvalidDocumentException;

  boolean getFeaturedDocumentsForCommunityForUser$UPDATES = false;

  /** @deprecated Use getFeaturedDocumentsForCommunityForUserPaging. */
  @Deprecated
  Document[] getFeaturedDocumentsForCommunityForUser(Long communityId) throws InvalidUserException, InvalidCommunityException, InvalidDocumentException;

  boolean getFeaturedDocumentsForCommunityForUserPaging$UPDATES = false;

  ResultPage getFeaturedDocumentsForCommunityForUserPaging(Long communityId, int startIndex, int pageSize, Integer sortColumnField, Integer sortOrder)
      throws InvalidUserException, InvalidCommunityException, InvalidDocumentException;

  boolean getFeaturedDocumentsForTopLevelCommunity$UPDATES = false;

  /** @deprecated Use getFeaturedDocumentsForTopLevelCommunityPaging. */
  @Deprecated
  Document[] getFeaturedDocumentsForTopLevelCommunity(Long communityId) throws InvalidCommunityException, InvalidDocumentException;

  boolean getFeaturedDocumentsForTopLevelCommunityPaging$UPDATES = false;

  ResultPage getFeaturedDocumentsForTopLevelCommunityPaging(Long communityId, int startIndex, int pageSize, Integer sortColumnField, Integer sortOrder)
      throws InvalidCommunityException, InvalidDocumentException;

  boolean getFeaturedDocumentsForTopLevelCommunityForUser$UPDATES = false;

  /** @deprecated Use getFeaturedDocumentsForTopLevelCommunityForUserPaging. */
  @Deprecated
  Document[] getFeaturedDocumentsForTopLevelCommunityForUser(Long communityId) throws InvalidUserException, InvalidCommunityException,
      InvalidDocumentException;

  boolean getFeaturedDocumentsForTopLevelCommunityForUserPaging$UPDATES = false;

  ResultPage getFeaturedDocumentsForTopLevelCommunityForUserPaging(Long communityId, int startIndex, int pageSize, Integer sortColumnField,
      Integer sortOrder) throws InvalidUserException, InvalidCommunityException, InvalidDocumentException;

  boolean setFeaturedDocumentForCommunity$UPDATES = true;

  /**
   * Takes only a document id, with no community id in the signature. The batch form likewise takes
   * only document ids.
   */
  void setFeaturedDocumentForCommunity(Long docToFeature) throws InvalidCommunityException, InvalidDocumentException;

  boolean setFeaturedDocumentsForCommunity$UPDATES = true;

  void setFeaturedDocumentsForCommunity(Long[] docToFeature) throws InvalidCommunityException, InvalidDocumentException;

  boolean removeFeaturedDocumentFromCommunity$UPDATES = true;

  void removeFeaturedDocumentFromCommunity(Long docToFeature) throws InvalidDocumentException, InvalidCommunityException;

  boolean removeFeaturedDocumentsFromCommunity$UPDATES = true;

  void removeFeaturedDocumentsFromCommunity(Long[] docToFeature) throws InvalidDocumentException, InvalidCommunityException;

  boolean getInheritedAdministrators$UPDATES = false;

  /**
   * Inherited administrators come back as String[], while inherited administrator groups come back
   * as Long[] ids.
   */
  String[] getInheritedAdministrators(Long commId) throws InvalidCommunityException;

  boolean getInheritedAdministratorGroups$UPDATES = false;

  Long[] getInheritedAdministratorGroups(Long commId) throws InvalidCommunityException;

  boolean reactivateCommunity$UPDATES = true;

  void reactivateCommunity(Long commId) throws InvalidCommunityException, InvalidOperationException;

  boolean canUserAdministrateCommunity$UPDATES = false;

  boolean canUserAdministrateCommunity(Long commId) throws InvalidUserException, InvalidCommunityException;

  boolean canGroupAdministrateCommunity$UPDATES = false;

  /**
   * Unlike the user check above, this takes an explicit group id and declares no
   * InvalidUserException.
   */
  boolean canGroupAdministrateCommunity(Long commId, Long groupId) throws InvalidCommunityException;

  boolean getVisibleChildrenOfCommunity$UPDATES = false;

  /**
   * Takes Long[] community ids and returns Integer[], so values read from the result are boxed
   * Integers that may be null.
   */
  Integer[] getVisibleChildrenOfCommunity(Long[] commIds) throws InvalidUserException, InvalidKnowledgeCenterException, InvalidCommunityException;

  boolean getCommunitiesList$UPDATES = false;

  /**
   * Returns a ResultList rather than a ResultPage and takes no start index, page size or sort
   * parameters.
   */
  ResultList getCommunitiesList(Long[] ids) throws InvalidUserException, InvalidDataFormatException;

  boolean searchCommunitiesPaging$UPDATES = false;

  ResultPage searchCommunitiesPaging(String query, int startIndex, int pageSize, Integer sortColumnField, Integer sortOrder) throws InvalidUserException,
      InvalidCommunityException;

  boolean getSystemCommunityId$UPDATES = false;

  /**
   * Deprecated with no replacement named. It is paired with setSystemCommunityId below through the
   * same String argument.
   */
  @Deprecated
  Long getSystemCommunityId(String aWorkingValue) throws InvalidCommunityException;

  boolean setSystemCommunityId$UPDATES = true;

  @Deprecated
  void setSystemCommunityId(String aWorkingValue, Long id) throws InvalidCommunityException;

  boolean suggest$UPDATES = false;

  /**
   * Both suggest overloads share the one suggest$UPDATES flag, since flags are keyed by method
   * name and not by signature. The second overload adds a Long[] of containers and otherwise keeps
   * the same parameters and String result.
   */
  String suggest(String query, int maxResults, SuggestParam[] context, Boolean isRead);

  String suggest(String query, int maxResults, SuggestParam[] context, Boolean isRead, Long[] containers);

  boolean getContentIdForCommunityId$UPDATES = false;

  /**
   * The four id-mapping methods convert in both directions, each with a single and a batch form.
   * None of them declares a checked exception.
   */
  Long getContentIdForCommunityId(Long communityId);

  boolean getContentIdsForCommunityIds$UPDATES = false;

  Long[] getContentIdsForCommunityIds(Long[] communityIds);

  boolean getCommunityIdForContentId$UPDATES = false;

  Long getCommunityIdForContentId(Long contentId);

  boolean getCommunityIdsForContentIds$UPDATES = false;

  Long[] getCommunityIdsForContentIds(Long[] contentIds);

  boolean getAccessLevelForCommunity$UPDATES = false;

  int getAccessLevelForCommunity(Long communityId) throws InvalidUserException, InvalidCommunityException;

  boolean getAccessLevelForCommunities$UPDATES = false;

  /**
   * Returns a primitive int[], so its entries can't be null. The single form likewise returns a
   * primitive int.
   */
  int[] getAccessLevelForCommunities(Long[] communityId) throws InvalidUserException, InvalidCommunityException;
}
