package com.torneno.suiteapi.portal;

import com.torneno.services.ContextSensitiveSingletonService;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.DuplicateNameException;
import com.torneno.suiteapi.common.exceptions.InvalidNotificationException;
import com.torneno.suiteapi.common.exceptions.InvalidNotificationTypeException;

import java.sql.Timestamp;
import java.util.Map;

/**
 * Service for manipulating notifications that are to be published.
 */
@Deprecated
public interface PortalNotificationService extends ContextSensitiveSingletonService
{
  /**
   * The value of an order column for ascending sort.
   * Use for getNotifications
   */
  public static final Integer SORT_NOTIFICATION_ORDER_ASCENDING = new Integer(0);

  /**
   * The value of an order column for descending sort.
   * Use for getNotifications
   */
  public static final Integer SORT_NOTIFICATION_ORDER_DESCENDING = new Integer(1);

  /**
   * String the represents the name of the application that notification
   * event applies to (Appian Portal).
   */
  public static final String PORTAL_NOTIFICATION_APPLICATION         = "Portal";

  /**
   * String the represents the name of the application that notification
   * event applies to (Appian Content users).
   */
  public static final String PERSONALIZATION_NOTIFICATION_APPLICATION = "Personalization";

  /**
   * String the represents the name of the application that notification
   * event applies to (Collaboration).
   */
  public static final String COLLABORATION_NOTIFICATION_APPLICATION   = "Collaboration";

  /**
   * String the represents the name of the application that notification
   * event applies to (Forum).
   */
  public static final String FORUM_NOTIFICATION_APPLICATION           = "Discussion Topics";

  /**
   * String the represents the name of the application that notification
   * event applies to (Process Applications).
   */
  public static final String PROCESS_NOTIFICATION_APPLICATION         = "Process";
  
  /**
   * String that represents the name of the application that notification
   * events that apply to Tempo (Feed posts) via the gateway.
   */
  public static final String TEMPO_NOTIFICATION_APPLICATION           = "Tempo";

  /**
   * String that represents the name of the application that notification
   * events that apply to Social Tasks via the gateway.
   */
  public static final String TASKS_NOTIFICATION_APPLICATION           = "Tasks";
  
  /**
   * String that represents the name of the application that notification
   * events that apply to Feeds via the gateway.
   */
  public static final String FEED_NOTIFICATION_APPLICATION           = "Feeds";
  
  /**
   * String name that represents a notification type for subscribing to forum threads.
   */
  public static final String FORUM_THREAD_SUBSCRIBE_NOTIFICATION_TYPE   =
    "subscribed_msg";

  /**
   * String used to represent a type of notification that tells a
   * user they have been invited to subscribe to a forum thread
   */
  public static final String FORUM_THREAD_INVITE_NOTIFICATION_TYPE =
    "SUBSCRIBE_INVITE";

  /**
   * String used to represent a type of notification that represents
   * a forum thread subscription invitation was accepted
   */
  public static final String FORUM_THREAD_ACCEPT_INVITE_NOTIFICATION_TYPE =
    "ACCEPT_INVITE";

  /**
   * String used to represent a type of notification that represents
   * a forum thread subscription invitation was declined
   */
  public static final String FORUM_THREAD_DECLINE_INVITE_NOTIFICATION_TYPE =
    "DECLINE_INVITE";

  /**
   * String used to represent a type of notification that represents
   * a forum thread link was sent to the user.
   */
  public static final String FORUM_THREAD_SENT_LINK_NOTIFICATION_TYPE =
    "SEND_LINK";

  /**
   * String that is used to identify a notification type for a member request
   * to a group.
   */
  public static final String GROUP_MEMBERSHIP_REQUESTED_NOTIFICATION_TYPE =
    "GROUP_MEMBERSHIP_REQUESTED";

  /**
   * String that is used to identify a notification type for a group member
   * being removed from a group.
   */
  public static final String GROUP_MEMBERSHIP_REMOVED_NOTIFICATION_TYPE =
    "GROUP_MEMBERSHIP_REMOVED";

  /**
   * String used to represent a type of notification that tells a
   * user they have been invited to join a group
   */
  public static final String GROUP_INVITATION_NOTIFICATION_TYPE =
    "GROUP_INVITATION";

  /**
   * String that represents a notification type of when a user's
   * group membership request has been approved.
   */
  public static final String GROUP_MEMBERSHIP_APPROVED_NOTIFICATION_TYPE =
    "GROUP_MEMBERSHIP_REQUEST_APPROVED";

  /**
   * String that represents a notification type of when a user's
   * group membership request has been denied.
   */
  public static final String GROUP_MEMBERSHIP_DENIED_NOTIFICATION_TYPE =
    "GROUP_MEMBERSHIP_REQUEST_REJECTED";

  /**
   * String used to represent a type of notification that represents a group
   * invitation was accepted
   */
  public static final String GROUP_INVITATION_ACCEPTED_NOTIFICATION_TYPE =
    "GROUP_INVITATION_ACCEPTED";

  /**
   * String used to represent a type of notification that represents a group
   * invitation was declined
   */
  public static final String GROUP_INVITATION_DECLINED_NOTIFICATION_TYPE =
    "GROUP_INVITATION_DECLINED";

  /**
   * String used to represent a type of notification that represents
   * a portal link was sent to the user.
   */
  public static final String PORTAL_SEND_LINK_NOTIFICATION_TYPE =
    "SEND_LINK";

  /**
   * String used to represent a type of notification that represents
   * feedback was submitted.
   */
  public static final String PORTAL_SEND_FEEDBACK_NOTIFICATION_TYPE =
    "SEND_FEEDBACK";
    
  /**
   * String used to represent a type of notification that represents
   * a system notification.
   */
  public static final String PORTAL_SYSTEM_NOTIFICATION_TYPE =
    "SYSTEM";

  /**
   * String that represents a notification type of when a page has been approved.
   */
  public static final String PORTAL_PAGE_APPROVAL_NOTIFICATION_TYPE =
    "PAGE_APPROVAL";

  /**
   * String used to represent a type of notification that represents
   * approval was sent to the user.
   */
  public static final String PORTAL_PAGE_APPROVAL_REQUEST_NOTIFICATION_TYPE =
    "PAGE_APPROVAL_REQUEST";

  /**
   * String used to represent a type of notification that represents
   * removal access for page was sent to a user.
   */
  public static final String PORTAL_PAGE_ACCESS_REMOVAL_NOTIFICATION_TYPE =
    "PAGE_ACCESS_REMOVAL";

  /**
   * String used to represent a type of notification that represents
   * the sending of a link to collaboration object
   */
  public static final String COLLABORATION_SEND_LINK_NOTIFICATION_TYPE =
    "SEND_LINK";

  /**
   * String used to represent a type of notification that represents
   * the approving of access request to collaboration object
   */
  public static final String COLLABORATION_ACCESS_APPROVED_NOTIFICATION_TYPE =
    "ACCESS_APPROVED";

  /**
   * String used to represent a type of notification that represents
   * the denying of access request to collaboration object
   */
  public static final String COLLABORATION_ACCESS_DENIED_NOTIFICATION_TYPE =
    "ACCESS_REJECTED";

  /**
   * String used to represent a type of notification that represents
   * an access request event for collaboration object
   */
  public static final String COLLABORATION_ACCESS_REQUEST_NOTIFICATION_TYPE =
    "ACCESS_REQUEST";

  /**
   * String used to represent a type of notification that represents
   * when an SR's changes have been approved
   */
  public static final String COLLABORATION_APPROVED_CHANGES_NOTIFICATION_TYPE =
    "APPROVED_CHANGES";

  /**
   * String used to represent a type of notification that represents
   * when an SR's changes have been rejected
   */
  public static final String COLLABORATION_DENIED_CHANGES_NOTIFICATION_TYPE =
    "REJECTED_CHANGES";

  /**
   * String used to represent a type of notification that represents
   * when changes to an SR have been requested
   */
  public static final String COLLABORATION_REQUEST_CHANGES_NOTIFICATION_TYPE =
    "CHANGE_REQUEST";

  /**
   * String used to represent a type of notification that represents
   * when files in an SR will expire
   */
  public static final String COLLABORATION_EXPIRING_FILES_NOTIFICATION_TYPE =
    "EXPIRING_FILES";

  /**
   * String used to represent a type of notification that represents an
   * invitation event
   */
  public static final String COLLABORATION_INVITATION_NOTIFICATION_TYPE =
    "SENT_INVITATION";

  /**
   * String used to represent a type of notification that represents an
   * invitation acceptance event
   */
  public static final String COLLABORATION_INVITATION_ACCEPTED_NOTIFICATION_TYPE =
    "INVITATION_ACCEPTED";

  /**
   * String used to represent a type of notification that represents an
   * invitation declining event
   */
  public static final String COLLABORATION_INVITATION_DECLINED_NOTIFICATION_TYPE =
    "INVITATION_DECLINED";

  /**
   * String used to represent a type of notification that represents an
   * export completion event
   */
  public static final String COLLABORATION_EXPORT_COMPLETED_NOTIFICATION_TYPE =
    "EXPORT_COMPLETED";

  /**
   * String used to represent a type of notification that represents an
   * import completion event
   */
  public static final String COLLABORATION_IMPORT_COMPLETED_NOTIFICATION_TYPE =
    "IMPORT_COMPLETED";

  /**
   * String used to represent a type of notification that represents an
   * Task Escalation
   */
  public static final String PROCESS_TASK_ESCALATED_NOTIFICATION_TYPE =
    "TASK_ESCALATED";

  /**
   * String used to represent a type of notification that represents an
   * SUB_LINK_REPUBLISHED
   */
  public static final String PROCESS_SUB_LINK_REPUBLISHED_NOTIFICATION_TYPE =
    "SUB_LINK_REPUBLISHED";

  /**
   * String used to represent a type of notification that represents an
   * PARENT_CAUSES_PUBLISH
   */
  public static final String PROCESS_PARENT_CAUSES_PUBLISH_NOTIFICATION_TYPE =
    "PARENT_CAUSES_PUBLISH";

  /**
   * String used to represent a type of notification that represents an
   * SUB_LINK_DISABLED_DELETED
   */
  public static final String PROCESS_SUB_LINK_DISABLED_DELETED_NOTIFICATION_TYPE =
    "SUB_LINK_DISABLED_DELETED";

  /**
   * String used to represent a type of notification that represents a
   * new task for me
   */
  public static final String PROCESS_NEW_TASK_ME_NOTIFICATION_TYPE =
    "NEW_TASK_ME";

  /**
   * String used to represent a type of notification that represents a
   * new task for others
   */
  public static final String PROCESS_NEW_TASK_OTHERS_NOTIFICATION_TYPE =
    "NEW_TASK_OTHERS";

  /**
   * String used to represent a type of notification that represents a
   * process exception
   */
  public static final String PROCESS_EXCEPTION_NOTIFICATION_TYPE =
    "PROCESS_EXCEPTION";

  /**
   * String used to represent a type of notification that represents a
   * process model exception
   */
  public static final String PROCESS_MODEL_EXCEPTION_NOTIFICATION_TYPE =
    "PROCESS_MODEL_EXCEPTION";

  /**
   * String used to represent a type of notification that represents a
   * task exception
   */
  public static final String PROCESS_TASK_EXCEPTION_NOTIFICATION_TYPE =
    "TASK_EXCEPTION";

  /**
   * String used to represent a type of notification that represents an
   * SUB_LINK_CANNOT_DELETE_CANCEL
   */
  public static final String PROCESS_SUB_LINK_CANNOT_DELETE_CANCEL_NOTIFICATION_TYPE =
    "SUB_LINK_CANNOT_DELETE_CANCEL";
  
  /**
   * String used to represent a type of notification that represents
   * a message was posted.  Message can be sent externally.
   */
  public static final String TEMPO_MESSAGE_POSTED =
    "MESSAGE_POSTED";
  
  /**
   * String used to represent a type of notification that represents
   * a message was posted to a group.  Message can be sent externally.
   */
  public static final String TEMPO_GROUP_MESSAGE_POSTED =
    "GROUP_MESSAGE_POSTED";
  
  /**
   * String used to represent a type of notification that represents
   * a comment was posted on a user's message.
   */
  @Deprecated
  public static final String TEMPO_COMMENT_ON_MESSAGE =
    "COMMENT_ON_MESSAGE";
  
  /**
   * String used to represent a type of notification that represents
   * a comment was posted on a message sent to a group
   */
  public static final String TEMPO_COMMENT_ON_MESSAGE_TO_GROUP =
    "COMMENT_ON_MESSAGE_TO_GROUP";
  
  /**
   * String used to represent a type of notification that represents
   * a comment was posted on a post to a follower
   */
  public static final String TEMPO_COMMENT_ON_POST_TO_FOLLOWERS =
    "COMMENT_ON_POST_TO_FOLLOWERS";
  
  /**
   * String used to represent a type of notification that represents
   * a comment was posted on a message a user commented on.  
   */
  public static final String TEMPO_COMMENT_ON_MESSAGE_COMMENTED_ON =
    "COMMENT_ON_MESSAGE_COMMENTED_ON";
  
  /**
   * String used to represent a type of notification that represents
   * a post is attributed to you
   */
  public static final String TEMPO_POST_ATTRIBUTED_TO_YOU =
    "POST_ATTRIBUTED_TO_YOU";

  /**
   * String used to represent a type of notification that represents
   * a comment was posted on a user's post.
   */
  public static final String TEMPO_COMMENT_ON_POST =
    "COMMENT_ON_POST";
  
  /**
   * String used to represent a type of notification that represents
   * a hazard was posted on a user's post.
   */
  public static final String TEMPO_HAZARD_ON_POST =
    "HAZARD_ON_POST";
  
  /**
   * String used to represent a type of notification that represents
   * a comment was posted on a post a user commented on.  
   */
  public static final String TEMPO_COMMENT_ON_POST_COMMENTED_ON =
    "COMMENT_ON_POST_COMMENTED_ON";
  
  /**
   * String used to represent a type of notification that represents
   * a hazard was posted on a post a user commented on.  
   */
  public static final String TEMPO_HAZARD_ON_POST_COMMENTED_ON =
    "HAZARD_ON_POST_COMMENTED_ON";
  
  /**
   * String used to represent a type of notification that represents
   * a comment was posted on a system post a user commented on.  
   */
  public static final String TEMPO_COMMENT_ON_SYSTEM_POST_COMMENTED_ON =
    "COMMENT_ON_SYSTEM_POST_COMMENTED_ON";
  
  /**
   * String used to represent a type of notification that represents
   * a hazard was posted on a system post a user commented on.  
   */
  public static final String TEMPO_HAZARD_ON_SYSTEM_POST_COMMENTED_ON =
    "HAZARD_ON_SYSTEM_POST_COMMENTED_ON";
  
  /**
   * String used to represent a type of notification that represents
   * a user has received a kudo.
   */
  public static final String TEMPO_RECEIVED_KUDOS =
    "RECEIVED_KUDOS";
  
  /**
   * String used to represent a type of notification that represents
   * a comment was posted on your given kudos.
   */  
  public static final String TEMPO_COMMENT_ON_GIVEN_KUDOS =
    "COMMENT_ON_GIVEN_KUDOS";
  
  /**
   * String used to represent a type of notification that represents
   * a comment was posted on a kudos you have.
   */
  public static final String TEMPO_COMMENT_ON_RECEIVED_KUDOS =
    "COMMENT_ON_RECEIVED_KUDOS";
  
  /**
   * String used to represent a type of notification that represents
   * a comment was posted on a kudos you commented on.
   */  
  public static final String TEMPO_COMMENT_ON_KUDOS_COMMENTED_ON =
    "COMMENT_ON_KUDOS_COMMENTED_ON";
  
  /**
   * String used to represent a type of notification that represents
   * a user was added as participant to an activity
   */
  public static final String TEMPO_PARTICIPANT_ADDED =
    "PARTICIPANT_ADDED";
  
  /**
   * String used to represent a type of notification that represents
   * a group was added as participant to an activity
   */  
  public static final String TEMPO_GROUP_PARTICIPANT_ADDED =
    "GROUP_PARTICIPANT_ADDED";
  
  /**
   * String used to represent a type of notification that represents
   * a participant was added to an activity created by you.
   */  
  public static final String TEMPO_PARTICIPANT_ADDED_TO_YOUR_ENTRY =
    "PARTICIPANT_ADDED_TO_YOUR_ENTRY";
  
  /**
   * String used to represent a type of notification that represents
   * a user made a comment on a Social Task that was sent to you.
   */
  public static final String TASKS_COMMENT_ON_SOCIAL_TASK_SENT_TO_YOU =
    "COMMENT_ON_SOCIAL_TASK_SENT_TO_YOU";
  
  /**
   * String used to represent a type of notification that represents
   * a user made a comment on a Social Task that was sent by you.
   */
  public static final String TASKS_COMMENT_ON_SOCIAL_TASK_SENT_BY_YOU =
    "COMMENT_ON_SOCIAL_TASK_SENT_BY_YOU";
  
  /**
   * String used to represent a type of notification that represents
   * a user closed a Social Task that was sent to you.
   */
  public static final String TASKS_SOCIAL_TASK_SENT_TO_YOU_CLOSED =
    "SOCIAL_TASK_SENT_TO_YOU_CLOSED";
  
  /**
   * String used to represent a type of notification that represents
   * a user closed a Social Task that was sent by you.
   */
  public static final String TASKS_SOCIAL_TASK_SENT_BY_YOU_CLOSED =
    "SOCIAL_TASK_SENT_BY_YOU_CLOSED";
  
  /**
   * Use to retrieve notifications by sorted order.
   *
   * @param startIndex The index of the first notification that will be
   *                   retrieved
   * @param endIndex   The index of the last notification that will be
   *                   retrieved
   * @param sortOrder  One of
   *                   <code>
   *                   SORT_NOTIFICATION_ORDER_ASCENDING
   *                   </code> or
   *                   <code>
   *                   SORT_NOTIFICATION_ORDER_DESCENDING
   *                   </code>
   * @param page       This value represents which page to grab.
   * @return The Notification array that was retrieved
   *
   * @deprecated Do not call this method.
   */
  public static final boolean getNotifications$UPDATES = true;

  /**
   * startIndex and endIndex are boxed while sortOrder and page are primitives. sortOrder takes the
   * int value of one of the SORT_NOTIFICATION_ORDER constants.
   */
  @Deprecated
  public Notification[] getNotifications(Integer startIndex, 
                                         Integer endIndex,
                                         int sortOrder,
                                         int page);

  /**
   * Retrieves the notifications given the application and the specific
   * notification type.
   *
   * @param applicationID ID of the application.  Should be one of the
   *                      notification constants defined above.
   * @param typeID        ID of the notification type.
   *
   * @return The Notification array that was retrieved
   */
  public static final boolean getNotificationsByApplicationAndType$UPDATES= true;

  /**
   * Several type strings repeat across applications ("SEND_LINK" belongs to the forum, portal and
   * collaboration applications alike), so a type only means something together with its
   * application name.
   */
  public Notification[] getNotificationsByApplicationAndType(
      String applicationID, String typeID);

  /**
   * Retrieves the notifications given the application.
   *
   * @param applicationID ID of the application.  Should be one of the
   *                      notification constants defined above.
   *
   * @return The Notification array that was retrieved
   */
  public static final boolean getNotificationsByApplication$UPDATES= true;


  /**
   * Its flag is true even though this reads notifications.
   */
  public Notification[] getNotificationsByApplication(String applicationID);
  
  /**
   * Deletes a notification given its ID.
   *
   * @param notificationID ID of the notification to delete.
   * @throws InvalidNotificationException when notification does not exist
   */
  public static final boolean deleteNotification$UPDATES = true;

  /**
   * An unknown ID throws InvalidNotificationException instead of being ignored.
   */
  public void deleteNotification(Long notificationID) throws InvalidNotificationException;

  /**
   * Deletes all the notifications given their IDs.
   *
   * @param notificationIDs IDs of the notifications to delete.
   * @throws InvalidNotificationException when notification does not exist
   */
  public static final boolean deleteNotifications$UPDATES = true;

  /**
   * A single missing ID makes the whole call throw InvalidNotificationException.
   */
  public void deleteNotifications(Long[] notificationIDs) throws InvalidNotificationException;
  
  /**
   * Deletes all notifications except unread ones earlier than the given time.
   *
   * @param timeStamp Time before which all notifications should be deleted 
   */
  public static final boolean deleteNotificationsBeforeTimestamp$UPDATES = true;

  /**
   * Unread notifications older than the timestamp are kept; only the rest are deleted.
   */
  public void deleteNotificationsBeforeTimestamp(Timestamp timeStamp);

  /**
   * Returns the number of unread notifications for the current user
   */
  public static final boolean getUnreadNotificationsCount$UPDATES = false;

  /**
   * This reads the current user's count, so its flag is false.
   */
  public int getUnreadNotificationsCount();
  
  /**
   * Returns a summary of notifications count for the current user grouped by
   * their application.
   */
  public static final boolean getNotificationsSummary$UPDATES = false;

  /**
   * This reads the current user's summary only.
   */
  public NotificationsSummary getNotificationsSummary();

  /**
   * Deletes the expired notifications.
   */
  public static final boolean deleteExpiredNotifications$UPDATES = true;

  /**
   * This takes no arguments; what counts as expired is decided inside the service.
   */
  public void deleteExpiredNotifications();

  /**
   * Marks the notification as read for the current user
   *
   * @param notificationId ID of the notification to mark as read.
   * @throws InvalidNotificationException when notification does not exist
   */
  public static final boolean markNotificationAsRead$UPDATES = true;

  /**
   * This applies only to the current user's read state.
   */
  public void markNotificationAsRead(Long notificationId) throws InvalidNotificationException;

  /**
   * Marks all the notifications as read for the given list of identifiers
   *
   * @param notificationIds Id of the notification to mark as read.
   * @throws InvalidNotificationException when either array or one of the elements in the array is null
   */
  public static final boolean markNotificationsAsRead$UPDATES = true;

  /**
   * A null array or a null element throws the checked InvalidNotificationException, not
   * NullPointerException.
   */
  public void markNotificationsAsRead(Long[] notificationIds) throws InvalidNotificationException;
  
  
  /**
   * Notifies the given list of users that a notification event has 
   * occurred with their search key given by the application and type. This will not send 
   * notifications to inactive users.
   * <p/>
   * If notifyText is given, and no user > 0 given... the admin will present a 
   * result label.  The notification values set must match resource properties
   * in the following format: important leading zeros are below:
   *              1,2,3,4,5,...,10,11,...,18,19,20,21,22,23,24,...,...
   * e.g. message.subject.1, message.subject.2, message.subject.3, ..... message.subject.99
   *
   * @param usernames   List of usernames to be notified.
   * @param groupIDs    List of groupIds to be notified.  All the group members of the groups will be notified.
   * @param applicationName Identifier of notification application 
   * @param type        Identifier of notification type
   * @param optionsMap  Optional map of ?name? to ?value? to be used during the notification publishing.
   */
  public static final boolean notify$UPDATES = true;

  /**
   * Users and groups are combined; groups expand to their members, and inactive users are skipped.
   * type must belong to applicationName, otherwise InvalidNotificationTypeException is thrown.
   */
  public void notify(String[] usernames, Long[] groupIDs, 
                     String applicationName, String type, Map optionsMap) throws InvalidNotificationTypeException, IllegalArgumentException;

  /**
   * Notifies the given list of users that a notification event has occurred with their search key given by the application and type. This will not send 
   * notifications to inactive users.  This API allows you to skip specific
   * usernames from being notified and should be used when you wish to prevent the notification
   * from going to the user who trigger the notify.
   * <p/>
   * If notifyText is given, and no user > 0 given... the admin will present a 
   * result label.  The notification values set must match resource properties
   * in the following format: important leading zeros are below:
   *              1,2,3,4,5,...,10,11,...,18,19,20,21,22,23,24,...,...
   * e.g. message.subject.1, message.subject.2, message.subject.3, ..... message.subject.99
   *
   * @param usernames   List of usernames to be notified.
   * @param groupIDs    List of groupIds to be notified.  All the group members of the groups will be notified.
   * @param excludedUsernames List of usernames which should not be notified.
   * @param applicationName Identifier of notification application 
   * @param type        Identifier of notification type
   * @param optionsMap  Optional map of ?name? to ?value? to be used during the notification publishing.
   */
  public static final boolean notifyWithExcludedUsers$UPDATES = true;

  /**
   * This is the same as notify, but usernames in excludedUsernames are removed from the result,
   * for example the user who triggered the event.
   */
  public void notifyWithExcludedUsers(String[] usernames, Long[] groupIDs, String[] excludedUsernames,
                                      String applicationName, String type, Map optionsMap) throws InvalidNotificationTypeException, IllegalArgumentException;
  
  /**
   * Retrieves paging information for notifications.
   *
   * @param start position in result set to begin retrieving elements
   * @param size how many elements we want starting from the start position
   * @param sortOrder order in which we sort the retrieved result set
   * @param sort direction
   * @return page of results
   */
  public static final boolean getNotificationsPaging$UPDATES = true;

  /**
   * start and size are a position and a count, not a start and end index as in getNotifications.
   */
  public ResultPage getNotificationsPaging(int start, int size,
                                           Integer sortOrder, Integer sort);

  /**
   * Returns the notification object with the given sys Id.
   *
   * @param sysId Notification sys_id 
   */
  public static final boolean getNotification$UPDATES = true;

  /**
   * Its flag is true even though the call only returns a notification by ID.
   */
  public Notification getNotification(Long sysId);
  
  /**
   * Update usernames in the exclusion list, in all notifications of interest
   * (in process, or sent, or ready to be sent, or current) using the new name
   * values and update the last time this operation was run.
   *
   * @param oldUsernames old username (name to be changed away from)
   * @param newUsernames new username (name to be changed to)
   * @param clearUntil timestamp in milliseconds (since 1970? GMT) before
   * which we don't have to look at a notification for purpose of updating it
   * @deprecated do not call this method
   */
  public static final boolean updateUsernames$UPDATES = true;

  /**
   * oldUsernames and newUsernames are paired by index, so their lengths must match. clearUntil is
   * in milliseconds. The changes stay pending until commitUpdateUsernames or
   * rollbackUpdateUsernames is called.
   */
  @Deprecated
  public void updateUsernames(String[] oldUsernames, String[] newUsernames,
                              long clearUntil)
     throws IllegalArgumentException, DuplicateNameException;

  /**
   * Persist the changes made to in-process notification sent file with the
   * values prev as the current values and current as the next values.
   * @deprecated do not call this method
   */
  public static final boolean commitUpdateUsernames$UPDATES = true;

  /**
   * This makes the pending updateUsernames changes permanent.
   */
  @Deprecated
  public void commitUpdateUsernames();

  /**
   * Ignore changes made to in-process notification sent file.
   * @deprecated do not call this method
   */
  public static final boolean rollbackUpdateUsernames$UPDATES = true;

  /**
   * This discards the pending updateUsernames changes.
   */
  @Deprecated
  public void rollbackUpdateUsernames();
  
  /**
   * reloads the properties for the service, this will load the batch size as well as the 
   * number of paralleled notification processing threads to use
   * 
   * @deprecated Do not call this method.
   */
  public static final boolean reloadProperties$UPDATES = false;

  /**
   * This reloads the batch size and the processing thread count.
   */
  @Deprecated
  public void reloadProperties();

  /**
   * Validates the service
   * @return description of the service and its enabled/disabled status and other
   * relevant info
   */
  public static final boolean validate$UPDATES = false;
  
  /**
   * This returns a readable status text, not a pass or fail value.
   */
  public String validate();

  /**
   * Validates database tables for the service.
   * @param healthCheckLevel If non-zero, checks indicated levels of validation.
   * @return report of indexes and other relevant info in form  of
   * {@link DatabaseStatus} data type.
   */
  public static final boolean validateDatabase$UPDATES = false;

  /**
   * Zero means no optional checks; a non-zero value selects which checks run.
   */
  public DatabaseStatus validateDatabase(int healthCheckLevel);
}
