/*
 * Declares the service contract for forums, discussion threads and messages: creating, updating,
 * deleting, moving, subscribing, sponsoring, inviting, rating and paged lookups. Constants at the
 * top give int permission codes and Integer action codes for each category. Each method is
 * followed by a boolean field named after it with an $UPDATES suffix. The field is true beside
 * most operations that change data and false beside most lookups. Paged lookups take a start
 * index, page size, sort key and sort direction and return a ResultPage, while the List variants
 * take only an ID array and return a ResultList.
 */
package com.torneno.suiteapi.forums;

import com.torneno.services.ContextSensitiveService;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ResultList;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.DuplicateNameException;
import com.torneno.suiteapi.common.exceptions.DuplicateUuidException;
import com.torneno.suiteapi.common.exceptions.InvalidForumException;
import com.torneno.suiteapi.common.exceptions.InvalidMessageException;
import com.torneno.suiteapi.common.exceptions.InvalidThreadException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.portal.BackendTimeZoneSimple;
import com.torneno.suiteapi.type.TypedValue;

import java.sql.Date;

/**
 * The whole interface is deprecated, so every implementing class and every caller gets a
 * deprecation warning whether or not the member it uses is also marked.
 */
@Deprecated
public interface DiscussionMetadataCoreService extends ContextSensitiveService {
  /**
   * Plain int codes with the values -1, 0 and 1. Being primitives, they compare by value with ==,
   * unlike the Integer action codes below.
   */
  public static final int MESSAGE_PERMISSION_INVALID = -1;
  public static final int MESSAGE_PERMISSION_CANNOT_VIEW = 0;
  public static final int MESSAGE_PERMISSION_CAN_VIEW = 1;
  
  /**
   * Each Integer here is built with new Integer, so it is a distinct object. Test an action code
   * with equals or intValue, because == against an autoboxed or Integer.valueOf value is false
   * even when the numbers match. Forum codes run from 0 to 7.
   */
  public static final Integer ACTION_FORUM_CREATE_THREAD = new Integer(0);
  public static final Integer ACTION_FORUM_UPDATE = new Integer(1);
  public static final Integer ACTION_FORUM_DELETE = new Integer(2);
  public static final Integer ACTION_FORUM_VIEW = new Integer(3);
  public static final Integer ACTION_FORUM_SUBSCRIBE = new Integer(4);
  public static final Integer ACTION_FORUM_UNSUBSCRIBE = new Integer(5);
  public static final Integer ACTION_FORUM_SPONSOR_THREAD = new Integer(6);
  public static final Integer ACTION_FORUM_UNSPONSOR_THREAD = new Integer(7);

  /**
   * Thread codes restart at 0 and run to 11, overlapping the forum codes, so a value has meaning
   * only together with its category. For example, 1 is ACTION_FORUM_UPDATE, ACTION_THREAD_UPDATE
   * and ACTION_MESSAGE_DELETE alike.
   */
  public static final Integer ACTION_THREAD_CREATE_MESSAGE = new Integer(0);
  public static final Integer ACTION_THREAD_UPDATE = new Integer(1);
  public static final Integer ACTION_THREAD_DELETE = new Integer(2);
  public static final Integer ACTION_THREAD_MOVE = new Integer(3);
  public static final Integer ACTION_THREAD_VIEW = new Integer(4);
  public static final Integer ACTION_THREAD_ADD_RESOURCE = new Integer(5);
  public static final Integer ACTION_THREAD_REMOVE_RESOURCE = new Integer(6);
  public static final Integer ACTION_THREAD_SUBSCRIBE = new Integer(7);
  public static final Integer ACTION_THREAD_UNSUBSCRIBE = new Integer(8);
  public static final Integer ACTION_THREAD_SPONSOR = new Integer(9);
  public static final Integer ACTION_THREAD_UNSPONSOR = new Integer(10);
  public static final Integer ACTION_THREAD_INVITE_OTHER_USERS = new Integer(11);

  /**
   * Message codes also restart at 0 and run to 6, and here 1 stands for delete rather than update,
   * unlike the forum and thread lists.
   */
  public static final Integer ACTION_MESSAGE_UPDATE = new Integer(0);
  public static final Integer ACTION_MESSAGE_DELETE = new Integer(1);
  public static final Integer ACTION_MESSAGE_DELETE_WITH_DESCENDANTS = new Integer(2);
  public static final Integer ACTION_MESSAGE_ADD_RATING = new Integer(3);
  public static final Integer ACTION_MESSAGE_SET_RATING = new Integer(4);
  public static final Integer ACTION_MESSAGE_VIEW = new Integer(5);
  public static final Integer ACTION_MESSAGE_VIEW_ANONYMOUS = new Integer(6); // For anonymous forums only - content visibility 

  // FORUM ACTIONS
  public Long createForum(Forum forum_) throws PrivilegeException, DuplicateUuidException;
  /**
   * Interface fields are implicitly public, static and final, so each $UPDATES flag is a
   * compile-time constant that javac copies into callers. A changed value reaches a caller only
   * after that caller is recompiled.
   */
  public boolean createForum$UPDATES = true;

  /**
   * NullPointerException is unchecked, so listing it here documents the behaviour without forcing
   * callers to catch it.
   */
  public void setAdministratorGroup(Long adminGroupId_) throws NullPointerException;
  public boolean setAdministratorGroup$UPDATES = true;

  public void updateForum(Forum forum_) throws PrivilegeException, InvalidForumException;
  public boolean updateForum$UPDATES = true;

  public void updateForums(Forum[] forums_) throws PrivilegeException, InvalidForumException;
  public boolean updateForums$UPDATES = true;

  public void deleteForum(Long forumID_) throws PrivilegeException, InvalidForumException;
  public boolean deleteForum$UPDATES = true;

  public Forum getForum(Long forumID_) throws PrivilegeException, InvalidForumException;
  public boolean getForum$UPDATES = false;

  /**
   * getForumsPaging and getForumsList take the same kind of ID array and return a ResultPage or a
   * ResultList instead of a bare array.
   */
  @Deprecated
  public Forum[] getForums(Long[] forumIDs_) throws PrivilegeException, InvalidForumException;
  public boolean getForums$UPDATES = false;

  @Deprecated
  public Long[] getForumIdsByRelated(LocalObject related_);
  public boolean getForumIdsByRelated$UPDATES = false;

  // DISCUSSION THREAD ACTIONS
  public void deleteThread(Long threadID_) throws PrivilegeException, InvalidThreadException;
  public boolean deleteThread$UPDATES = true;

  public DiscussionThread getThread(Long threadID_) throws PrivilegeException, InvalidThreadException;
  public boolean getThread$UPDATES = false;

  @Deprecated
  public DiscussionThread[] getThreads(Long[] threadIDs_) throws PrivilegeException, InvalidThreadException;
  public boolean getThreads$UPDATES = false;

  /**
   * Arguments come in the order sort key, sort direction, start index, page size, while
   * getThreadsForForumPaging puts start index and page size first. Because int and Integer autobox
   * into each other, moving a call across without reordering still compiles but swaps the paging
   * and sorting values.
   */
  @Deprecated
  public DiscussionThread[] getThreadsForForum(Long forumID_, Integer sortBy_, Integer sortDirection_, int startIndex_, int pageSize_)
      throws InvalidForumException;
  public boolean getThreadsForForum$UPDATES = false;

  public ResultPage getThreadsForForumPaging(Long forumID_, int startIndex_, int pageSize_, Integer sortBy_, Integer sortDir_)
      throws InvalidForumException;
  public boolean getThreadsForForumPaging$UPDATES = false;

  public void moveThread(Long threadID_, Long newForumID_) throws PrivilegeException, InvalidThreadException, InvalidForumException;
  public boolean moveThread$UPDATES = true;

  /**
   * The single-Attachment and Attachment-array forms take the same thread ID and declare the same
   * exceptions, and removal has the same pair below.
   */
  public void addThreadResource(Long threadID_, Attachment resource_) throws PrivilegeException, InvalidThreadException;
  public boolean addThreadResource$UPDATES = true;

  public void addThreadResources(Long threadID_, Attachment[] resources_) throws PrivilegeException, InvalidThreadException;
  public boolean addThreadResources$UPDATES = true;

  public void removeThreadResource(Long threadID_, Attachment resource_) throws PrivilegeException, InvalidThreadException;
  public boolean removeThreadResource$UPDATES = true;

  public void removeThreadResources(Long threadID_, Attachment[] resources_) throws PrivilegeException, InvalidThreadException;
  public boolean removeThreadResources$UPDATES = true;

  public void subscribeToThread(Long threadID_) throws PrivilegeException, InvalidThreadException;
  public boolean subscribeToThread$UPDATES = true;

  @Deprecated
  public void subscribeUsersToThread(Long threadID_, String[] usernames_) throws InvalidUserException, InvalidThreadException,
      PrivilegeException;
  public boolean subscribeUsersToThread$UPDATES = true;

  public void unsubscribeFromThread(Long threadID_) throws PrivilegeException, InvalidThreadException;
  public boolean unsubscribeFromThread$UPDATES = true;

  public boolean isSubscribedToThread(Long threadID_) throws InvalidThreadException;
  public boolean isSubscribedToThread$UPDATES = false;

  public String[] getSubscribersForThread(Long threadID_) throws InvalidThreadException;
  public boolean getSubscribersForThread$UPDATES = false;

  public void sponsor(Long threadID_) throws PrivilegeException, InvalidThreadException;
  public boolean sponsor$UPDATES = true;

  public void unsponsor(Long threadID_) throws PrivilegeException, InvalidThreadException;
  public boolean unsponsor$UPDATES = true;

  /**
   * These take a message ID rather than a thread ID, so they report InvalidMessageException where
   * sponsor and unsponsor report InvalidThreadException.
   */
  public void sponsorForMessage(Long messageID_) throws PrivilegeException, InvalidMessageException;
  public boolean sponsorForMessage$UPDATES = true;

  public void unsponsorForMessage(Long messageID_) throws PrivilegeException, InvalidMessageException;
  public boolean unsponsorForMessage$UPDATES = true;

  // MESSAGE ACTIONS
  public Message createMessage(Long parentMessageID_, Message message_) throws InvalidForumException, InvalidMessageException,
      IllegalArgumentException, PrivilegeException;
  public boolean createMessage$UPDATES = true;

  public String updateMessage(Message message_) throws PrivilegeException, IllegalArgumentException, InvalidMessageException;
  public boolean updateMessage$UPDATES = true;

  public String[] updateMessages(Message[] messages_) throws PrivilegeException, InvalidMessageException;
  public boolean updateMessages$UPDATES = true;

  public Message getMessage(Long messageId_) throws PrivilegeException, InvalidMessageException;
  public boolean getMessage$UPDATES = false;

  @Deprecated
  public Message[] getMessages(Long[] messageIds_) throws PrivilegeException, InvalidMessageException;
  public boolean getMessages$UPDATES = false;

  /**
   * Like getThreadsForForum, this puts sorting before paging, and getMessagesForThreadPaging
   * reverses that order. A call moved between them without reordering still compiles through
   * autoboxing.
   */
  @Deprecated
  public Message[] getMessagesForThread(Long threadID_, Integer sortBy_, Integer sortDirection_, int pageStartIndex_, int pageSize_)
      throws InvalidThreadException;
  public boolean getMessagesForThread$UPDATES = false;

  public void addRating(Long messageID_, int rating_) throws InvalidMessageException, PrivilegeException;
  public boolean addRating$UPDATES = true;

  /**
   * Takes an average as a double together with a vote total, for example 4.5 and 10, where
   * addRating takes a single int.
   */
  public void setRating(Long messageID_, double averageRating_, int totalVotes_) throws InvalidMessageException, PrivilegeException;
  public boolean setRating$UPDATES = true;

  public void deleteMessageAndDescendants(Long messageID_) throws InvalidMessageException, PrivilegeException;
  public boolean deleteMessageAndDescendants$UPDATES = true;

  public void deleteMessage(Long messageID_) throws InvalidMessageException, PrivilegeException;
  public boolean deleteMessage$UPDATES = true;

  public void setRoleMapForForum(Long forumID_, ForumsRoleMap roleMap_) throws InvalidForumException, PrivilegeException;
  public boolean setRoleMapForForum$UPDATES = true;

  public ForumsRoleMap getRoleMapForForum(Long forumID_) throws InvalidForumException;
  public boolean getRoleMapForForum$UPDATES = false;

  public ForumsRoleMap getRoleMapForThread(Long threadID_) throws InvalidThreadException;
  public boolean getRoleMapForThread$UPDATES = false;

  @Deprecated
  public boolean[] activateUserSession(Long[] userIds_, Long[] groupIds_, Long timeoutInMs_) throws InvalidUserException;
  public boolean activateUserSession$UPDATES = true;

  public String[] getUsersToNotify(Long messageID_) throws InvalidThreadException;
  public boolean getUsersToNotify$UPDATES = false;

  public String[] getUsersToNotifyForForum(Long forumID_) throws InvalidForumException;
  public boolean getUsersToNotifyForForum$UPDATES = false;

  public boolean isSubscribedToForum(Long forumID_) throws InvalidForumException;
  public boolean isSubscribedToForum$UPDATES = false;

  public void subscribeToForum(Long forumID_) throws InvalidForumException, PrivilegeException;
  public boolean subscribeToForum$UPDATES = true;

  public void unsubscribeFromForum(Long forumID_) throws InvalidForumException, PrivilegeException;
  public boolean unsubscribeFromForum$UPDATES = true;

  public void enableForumAnonymousPosting(Long forumID_) throws PrivilegeException, InvalidForumException;
  public boolean enableForumAnonymousPosting$UPDATES = true;

  public void disableForumAnonymousPosting(Long forumID_) throws PrivilegeException, InvalidForumException;
  public boolean disableForumAnonymousPosting$UPDATES = true;

  public void setForumPublic(Long forumID_) throws PrivilegeException, InvalidForumException;
  public boolean setForumPublic$UPDATES = true;

  public void setForumPrivate(Long forumID_) throws PrivilegeException, InvalidForumException;
  public boolean setForumPrivate$UPDATES = true;

  /**
   * The start index and page size select a window of the results. sortBy_ and sortDirection_ are
   * Integer, so a null argument compiles. The interface itself fixes no sort codes, though
   * DiscussionThread defines SORT_BY_ constants from 0 to 6.
   */
  public ResultPage getForumsPaging(Long[] forumIDs_, int startIndex_, int pageSize_, Integer sortBy_, Integer sortDirection_)
      throws PrivilegeException, InvalidForumException;
  public boolean getForumsPaging$UPDATES = false;

  /**
   * Takes a substring instead of IDs and declares no checked exceptions, so callers need no try
   * block.
   */
  public ResultPage findForumsPaging(String subString, int startIndex_, int pageSize_, Integer sortBy_, Integer sortDirection_);
  public boolean findForumsPaging$UPDATES = false;

  public ResultPage getAllForumsPaging(int startIndex_, int pageSize_, Integer sortBy_, Integer sortDirection_);
  public boolean getAllForumsPaging$UPDATES = false;

  public ResultPage getAllForumSummariesPaging(int startIndex_, int pageSize_, Integer sortBy_, Integer sortDirection_);
  public boolean getAllForumSummariesPaging$UPDATES = false;

  public ResultPage getThreadsPaging(Long[] threadIDs_, int startIndex_, int pageSize_, Integer sortBy_, Integer sortDirection_)
      throws PrivilegeException, InvalidThreadException;
  public boolean getThreadsPaging$UPDATES = false;

  public ResultPage getMessagesPaging(Long[] messageIDs_, int startIndex_, int pageSize_, Integer sortBy_, Integer sortDirection_)
      throws PrivilegeException, InvalidMessageException;
  public boolean getMessagesPaging$UPDATES = false;

  public ResultPage getForumIdsByRelatedPaging(LocalObject related_, int startIndex_, int pageSize_, Integer sortBy_);
  public boolean getForumIdsByRelatedPaging$UPDATES = false;

  public ResultPage getMessagesForThreadPaging(Long threadID_, int startIndex_, int pageSize_, Integer sortBy_, Integer sortDir_)
      throws InvalidThreadException;
  public boolean getMessagesForThreadPaging$UPDATES = false;

  public ResultPage getForumSummariesPaging(Long[] forumIDs_, int startIndex_, int pageSize_, Integer sortBy_, Integer sortDirection_)
      throws PrivilegeException, InvalidForumException;
  public boolean getForumSummariesPaging$UPDATES = false;

  /**
   * Same parameters as getForumSummariesPaging but declares neither PrivilegeException nor
   * InvalidForumException.
   */
  public ResultPage getValidForumSummariesPaging(Long[] forumIDs_, int startIndex_, int pageSize_, Integer sortBy_, Integer sortDirection_);
  public boolean getValidForumSummariesPaging$UPDATES = false;

  public ResultPage getThreadSummariesPaging(Long[] threadIDs_, int startIndex_, int pageSize_, Integer sortBy_, Integer sortDirection_)
      throws PrivilegeException, InvalidThreadException;
  public boolean getThreadSummariesPaging$UPDATES = false;

  /**
   * Overloaded: this version takes one forum ID and the next takes an array of them. A bare null
   * argument is ambiguous between Long and Long[] and fails to compile, so cast it to the intended
   * type.
   */
  public ResultPage getSponsoredThreadSummariesPaging(Long forumID_, int startIndex_, int pageSize_, Integer sortBy_, Integer sortDirection_)
      throws PrivilegeException, InvalidForumException;
  public boolean getSponsoredThreadSummariesPaging$UPDATES = false;

  public ResultPage getSponsoredThreadSummariesPaging(Long[] forumIDs_, int startIndex_, int pageSize_, Integer sortBy_, Integer sortDirection_)
      throws PrivilegeException, InvalidForumException;
  public boolean getThreadedMessagesPaging$UPDATES = false;

  public ResultPage getThreadedMessagesPaging(Long threadID_, int startIndex_, int pageSize_, Integer sortBy_, Integer sortDirection_)
      throws InvalidForumException;

  public ResultPage getThreadSummariesForForumPaging(Long forumID_, int startIndex_, int pageSize_, Integer sortBy_, Integer sortDirection_)
      throws PrivilegeException, InvalidForumException;
  public boolean getThreadSummariesForForumPaging$UPDATES = false;

  /**
   * Role names and actor IDs come as two separate arrays, with a single actorType_ shared by every
   * actor in the call.
   */
  public void addActorsToRolesInForums(Long forumID_, String[] roleNames_, Long[] actorIDs_, String actorType_) throws InvalidForumException;
  public boolean addActorsToRolesInForums$UPDATES = true;

  public boolean allowedAnonymousPosting(Long forumID_) throws InvalidForumException;
  public boolean allowedAnonymousPosting$UPDATES = true;

  public ResultPage getAllDeletedMessagesPaging(int startIndex_, int pageSize_, Integer sortBy_, Integer sortDirection_)
      throws PrivilegeException;
  public boolean getAllDeletedMessagesPaging$UPDATES = false;

  /**
   * Returns int codes for a batch of message IDs, for the session user here and for a named user
   * in the next method. Neither method declares checked exceptions.
   */
  public int[] getPermissionsForMessageIdsForSessionUser(Long[] messageIDs_);
  public boolean getPermissionsForMessageIdsForSessionUser$UPDATES = false;

  public int[] getPermissionsForMessageIdsForUser(Long[] messageIds_, String username_);
  public boolean getPermissionsForMessageIdsForUser$UPDATES = false;

  public String[] getSubscribersForForum(Long forumID_) throws InvalidForumException;
  public boolean getSubscribersForForum$UPDATES = false;

  public boolean isForumPublic(Long forumID_) throws InvalidForumException;
  public boolean isForumPublic$UPDATES = false;

  @Deprecated
  public void notifyUserCreation(String username_);
  public boolean notifyUserCreation$UPDATES = true;

  /**
   * Array form of the deprecated notifyUserCreation, with no checked exceptions.
   */
  public void notifyUsersCreation(String[] usernames_);
  public boolean notifyUsersCreation$UPDATES = true;

  public ResultPage getSubscribedThreadsPaging(int startIndex_, int pageSize_, Integer sortBy_, Integer sortDirection_);
  public boolean getSubscribedThreadsPaging$UPDATES = false;

  public ResultPage getSubscribedForumsPaging(int startIndex_, int pageSize_, Integer sortBy_, Integer sortDirection_);
  public boolean getSubscribedForumsPaging$UPDATES = false;

  public ResultPage getChildrenForMessagePaging(Long messageID_, int startIndex_, int pageSize_, Integer sortBy_, Integer sortDirection_)
      throws InvalidMessageException, PrivilegeException;
  public boolean getChildrenForMessagePaging$UPDATES = false;

  public String getApplicationName();
  public boolean getApplicationName$UPDATES = false;

  public boolean[] getApplicationPermissions();
  public boolean getApplicationPermissions$UPDATES = false;

  public String[] getWorkspace();
  public boolean getWorkspace$UPDATES = false;

  /**
   * Batch form of createMessage. Parent IDs and messages arrive as two separate arrays, and the
   * result is a Message array rather than IDs.
   */
  public Message[] createMessages(Long[] parentMessageIDs_, Message[] messages_) throws InvalidForumException, InvalidMessageException,
      IllegalArgumentException, PrivilegeException;
  public boolean createMessages$UPDATES = true;

  /**
   * Returns a Long array, matching createForum's single Long, and declares DuplicateUuidException
   * like createForum does.
   */
  public Long[] createForums(Forum[] forums_) throws PrivilegeException, DuplicateUuidException;
  public boolean createForums$UPDATES = true;

  /**
   * Same parameter list, return type and exceptions as createMessages, so exchanging a call to one
   * for the other compiles without further change.
   */
  public Message[] importMessages(Long[] parentMessageIDs_, Message[] messages_) throws InvalidForumException, InvalidMessageException,
      IllegalArgumentException, PrivilegeException;
  public boolean importMessages$UPDATES = true;

  /**
   * List lookups take only an ID array, with no paging or sort arguments. Of the three, only
   * getForumsList declares a checked exception, InvalidUserException.
   */
  public ResultList getThreadsList(Long[] threadIDs_);
  public boolean getThreadsList$UPDATES = false;

  public ResultList getForumsList(Long[] forumIDs_) throws InvalidUserException;
  public boolean getForumsList$UPDATES = false;

  public ResultList getMessagesList(Long[] messageIDs_);
  public boolean getMessagesList$UPDATES = false;

  @Deprecated
  public boolean validateGroupMembership(Long[] userIds_, Long[] groupIds_) throws InvalidUserException;
  public boolean validateGroupMembership$UPDATES = false;

  /**
   * Deprecated together with commitUpdateUsernames and rollbackUpdateUsernames. Names come as two
   * String arrays plus a primitive long partition ID, which cannot be null.
   */
  @Deprecated
  public void updateUsernames(String[] newUser_, String[] oldUser_, long partitionId_) throws IllegalArgumentException,
      PrivilegeException, DuplicateNameException;
  public boolean updateUsernames$UPDATES = true;

  @Deprecated
  public void commitUpdateUsernames();
  public boolean commitUpdateUsernames$UPDATES = true;

  @Deprecated
  public void rollbackUpdateUsernames();
  public boolean rollbackUpdateUsernames$UPDATES = true;

  /**
   * The thread ID comes after the usernames here, the reverse of subscribeUsersToThread.
   * acceptThreadInvitation declares PrivilegeException, while denyThreadInvitation does not.
   */
  public void inviteUsersToThread(String[] usernames_, Long threadId_) throws InvalidThreadException,
      PrivilegeException;
  public boolean inviteUsersToThread$UPDATES = true;

  public void acceptThreadInvitation(Long threadId_) throws InvalidThreadException,
      PrivilegeException;
  public boolean acceptThreadInvitation$UPDATES = true;

  public void denyThreadInvitation(Long threadId_) throws InvalidThreadException;
  public boolean denyThreadInvitation$UPDATES = true;

  public boolean[] isInvitedToThreads(Long[] threadIDs_) throws InvalidThreadException;
  public boolean isInvitedToThreads$UPDATES = false;

  public void changePartitionPaths(String oldPath_, String newPath_);
  public boolean changePartitionPaths$UPDATES = true;

  @Deprecated
  public void reloadProperties();

  public boolean reloadProperties$UPDATES = false;
  public String validate();
  public boolean validate$UPDATES = false;
  public boolean validateTypedValues(TypedValue[] typedValues_);
  public boolean validateTypedValues$UPDATES = false;

  public void setTimeZone(BackendTimeZoneSimple timeZone_);
  public boolean setTimeZone$UPDATES = true;

  @Deprecated
  public void setTimeZoneSameAs(BackendTimeZoneSimple timeZone_, String system_);
  public boolean setTimeZoneSameAs$UPDATES = true;

  /**
   * Overloaded: this version has no date range, and the next adds start and end bounds.
   */
  public UserMessageCount[] getMessageCountByUsers(String[] usernames_) throws PrivilegeException;
  public boolean getMessageCountByUsers$UPDATES = false;

  /**
   * The bounds are java.sql.Date, so a java.util.Date d must first be converted, for example with
   * new java.sql.Date(d.getTime()).
   */
  public UserMessageCount[] getMessageCountByUsers(String[] usernames_, Date startDate_, Date endDate_) throws PrivilegeException;
  public boolean getMessageCountByUsersForForum$UPDATES = false;

  public UserMessageCount[] getMessageCountByUsersForForum(String[] usernames_, Date startDate_, Date endDate_, Long forumId_) throws InvalidForumException, PrivilegeException;
  public boolean getTopUsersForForum$UPDATES = false;

  /**
   * The forum and site variants share the date range and count_. The site form drops the forum ID,
   * and with it InvalidForumException.
   */
  public UserMessageCount[] getTopUsersForForum(Date startDate_, Date endDate_, Long forumId_, int count_) throws InvalidForumException, PrivilegeException;
  public boolean getTopUsersForSite$UPDATES = false;

  public UserMessageCount[] getTopUsersForSite(Date startDate_, Date endDate_, int count_) throws PrivilegeException;
  public boolean getMessagesByUserPaging$UPDATES = false;

  /**
   * Unlike the other paged lookups, sortBy_ and sortDir_ are primitive ints, so null cannot be
   * passed. An Integer constant such as DiscussionThread.SORT_BY_ID unboxes automatically, but a
   * null Integer variable throws NullPointerException when unboxed.
   */
  public ResultPage getMessagesByUserPaging(String username_, int startIndex_, int pageSize_, int sortBy_, int sortDir_) throws PrivilegeException;
}
