package com.torneno.suiteapi.portal;

import com.torneno.services.ContextSensitiveService;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.InvalidNotificationTypeException;

import java.security.InvalidParameterException;
import java.util.List;
import java.util.Map;

/**
 * Each method is paired with a static boolean named after it plus $UPDATES; keep the names in step
 * when renaming. Interface fields are implicitly public static final, so these values are fixed.
 * Only saveNotificationRuleForUser, notify and setDefaultFormat are marked true.
 */
@Deprecated
public interface NotificationService extends ContextSensitiveService {
	/**
	 * 
	 * Retrieves the Application objects in the system.
	 * @return Application[] - Array of the Application objects found
	 */
	@Deprecated
	public Application[] getApplications();
	public static boolean getApplications$UPDATES = false;
	
	/**
	 * 
	 * Retrieves the Attribute objects in the system.
	 * @param notificationId int
   * @return Attribute - Array of the Attribute objects found
	 */
	@Deprecated
	public Attribute[] getNotificationCustomAttributes(int notificationId);
	public static boolean getNotificationCustomAttributes$UPDATES = false;
	
	/**
	 * Retrieves all Medium objects in the system for selection
	 * @return MediumObject[] - Array of the MediumObjects found
	 */
	@Deprecated
	public Medium[] getMedia();
	public static boolean getMedia$UPDATES = false;	
	
	/**
	 * This list is selected for a particular type id across the notification types
	 * @param notificationTypeId
	 */
	@Deprecated
	public Medium[] getMediaForType(int notificationTypeId);
	public static boolean getMediaForType$UPDATES = false;	

	/**
	 * Gets all the notification rules for a given user and well as all notification rules that are disabled for certain applications 
	 * @param username
	 * @param applicationId
	 * @param typeId
	 * @return NotificationRule[] array of amalgamated rules
	 */
	@Deprecated
	public NotificationRule[] getTypePrefsForUser(String username, int applicationId, int typeId);
	public static boolean getTypePrefsForUser$UPDATES = false;

	/**
	 * Saves a notification rule for the user on every application id (of the notification type id).
	 * @param username
	 * @param notificationTypeId
	 * @param mediumIds - what method of notification should be used to send messages
	 * @param firstElementCondition - determine how the second element should be parsed
	 * @param options to customize how notification is sent. Specified multiple times for each medium id. An empty string can be used as place holder.
	 * @param applicationIds
	 */	
	public void saveNotificationRuleForUser(String username, int notificationTypeId, int[] mediumIds, String[] firstElementCondition, String[] options, List<Integer> applicationIds);
  /**
   * Same as the overload above, but without an applicationIds list.
   */
  public void saveNotificationRuleForUser(String username, int notificationTypeId, int[] mediumIds, String[] firstElementCondition, String[] options);
	/**
	 * A field name cannot repeat per overload, so this one flag covers both
	 * saveNotificationRuleForUser overloads.
	 */
	public static boolean saveNotificationRuleForUser$UPDATES = true;
	
	/**
	 * 
	 * @param usernames
	 * @param groupIds
	 * @param notificationType
	 * @param notificationLabel
	 * @param properties Includes properties which specify the stringRenderer and pageRenderer if necessary
	 */
	@Deprecated
	public void notify(String[] usernames, Long[] groupIds, String notificationType, String notificationLabel, Map properties) throws InvalidNotificationTypeException;
	public static boolean notify$UPDATES = true;
	

	/**
	 * Retrieves the Application objects in the system.
	 * @param startIndex int
	 * @param batchSize int
	 * @param sortProperty Integer
	 * @param sortOrder Integer
	 * @return ResultPage - Paged resultset of Application (note - contents are not sorted)
	 */
	public ResultPage getApplicationsPaging(int startIndex, int batchSize, Integer sortProperty, Integer sortOrder);
	public static boolean getApplicationsPaging$UPDATES = false;
	
	/**
	 * Retrieves the Attribute objects in the system.
	 * @param notificationId int
	 * @param startIndex int
	 * @param batchSize int
   * @param sortProperty Integer
   * @param sortOrder Integer
   * @return ResultPage - Paged resultset of Attribute (note - contents are not sorted)
	 */
	public ResultPage getNotificationCustomAttributesPaging(int notificationId, int startIndex, int batchSize, Integer sortProperty, Integer sortOrder);
	public static boolean getNotificationCustomAttributesPaging$UPDATES = false;
	
  /**
   * Retrieves all Medium objects in the system for selection
   * @param startIndex int
   * @param batchSize int
   * @param sortProperty Integer
   * @param sortOrder Integer
   * @return ResultPage - Paged resultset of mediums (note - contents are not sorted)
   */
	public ResultPage getMediaPaging(int startIndex, int batchSize, Integer sortProperty, Integer sortOrder);
	public static boolean getMediaPaging$UPDATES = false;

  /**
   * This list is selected for a particular type id across the notification types
   * @param notificationTypeId
   * @param startIndex int
   * @param batchSize int
   * @param sortProperty Integer
   * @param sortOrder Integer
   * @return ResultPage - Paged resultset of mediums (note - contents are not sorted)
   */
	public ResultPage getMediaForTypePaging(int notificationTypeId, int startIndex, int batchSize, Integer sortProperty, Integer sortOrder);
	public static boolean getMediaForTypePaging$UPDATES = false;

  /**
   * Gets all the notification rules for a given user and well as all notification rules 
   * that are disabled for certain applications 
   * 
   * @param username
   * @param applicationId
   * @param typeId
   * @param startIndex int
   * @param batchSize int
   * @param sortProperty Integer
   * @param sortOrder Integer
   * @return ResultPage - Paged resultset of notification rules (note - contents are not sorted)
   */
	public ResultPage getTypePrefsForUserPaging(String username, int applicationId, int typeId, int startIndex, int batchSize, Integer sortProperty, Integer sortOrder);
	public static boolean getTypePrefsForUserPaging$UPDATES = false;
	
	/**
	 * Returns the plugin's name.
	 */
	public String getApplicationName();
	public static boolean getApplicationName$UPDATES = false;
	
	/**
	 * Returns a workspace of Objects held by the notifier.
	 */
	public String[] getWorkspace();
	public static boolean getWorkspace$UPDATES = false;
	
	/**
   * Returns the default format for the given language. Note that global values (no language property) is case insensitive.
	 * @param language
	 */
	@Deprecated
	public String getDefaultFormat(String language) throws InvalidParameterException, NullPointerException;
	/**
	 * Both declared exceptions are unchecked, since InvalidParameterException extends
	 * IllegalArgumentException, so callers are not forced to handle them.
	 */
	public static boolean getDefaultFormat$UPDATES = false;
	
	/**
   * Sets the default format for the given language. Note that global values (no language property) is case insensitive.
	 * @param language
	 * @param data the default data (already JSONifed) which is currently being saved on this notifier
	 */
	@Deprecated
	public void setDefaultFormat(String language, String data) throws InvalidParameterException, NullPointerException;
	public static boolean setDefaultFormat$UPDATES = true;
}
