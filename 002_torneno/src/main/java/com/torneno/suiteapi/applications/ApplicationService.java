package com.torneno.suiteapi.applications;

import com.torneno.ix.Haul;
import com.torneno.ix.Type;
import com.torneno.services.ContextSensitiveService;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.InvalidOperationException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;

import java.util.Set;

public interface ApplicationService extends ContextSensitiveService {

  /**
   * These $UPDATES flags record, per method, whether the call modifies stored data: true for
   * writers and false for read-only lookups. A new method should declare its own flag the same
   * way.
   */
  boolean create$UPDATES = true;
  boolean save$UPDATES = true;
  boolean updateAssociatedObjects$UPDATES = true;
  boolean delete$UPDATES = true;

  boolean getApplication$UPDATES = false;
  boolean getApplicationWithRoleSet$UPDATES = false;
  boolean getApplicationsPaging$UPDATES = false;
  boolean getApplicationsWithRoleSetsPaging$UPDATES = false;
  boolean getRoleMap$UPDATES = false;

  boolean setRoleMap$UPDATES = true;
  boolean setDefaultApplication$UPDATES = true;
  boolean getDefaultApplication$UPDATES = false;

  /**
   * Creates an application. If the passed in application contains a valid roleMap then the roleMap will be
   * set for the new application.
   *
   * @param application the application to create and save
   * @return application id of the newly created application
   * @throws InvalidApplicationException if the application is invalid, ie it does not have a name or uses the
   *           "Default" name
   * @throws PrivilegeException if the current user does not have privileges to create an application
   */
  Long create(Application application) throws InvalidApplicationException, PrivilegeException;

  /**
   * Saves the application to the database. Acts as an update method (updates existing application) but can as well create
   * it from scratch when the id passed is '0' or does not exist in the database.
   *
   * @param application the application to save
   * @throws InvalidApplicationException if the application is not valid
   * @throws PrivilegeException if the user does not have permissions to save the application
   * @throws UnavailableApplicationException if the application can't be saved the database is not in a state to persist the changes
   * @throws InvalidActionException if one or more actions are invalid
   */
  void save(Application application) throws InvalidApplicationException,
  PrivilegeException, ApplicationNotFoundException, UnavailableApplicationException,
  InvalidNavigationItemException, InvalidActionException;

  /**
   * Saves the passed in app and only the passed in sections that can be set via the Java XML saver.
   *
   * @param application the application to save
   * @param sections the sections of the application to save
   * @throws InvalidApplicationException if the application is not valid
   * @throws PrivilegeException if the user does not have permissions to save the application
   * @throws ApplicationNotFoundException if the application is not found
   * @throws UnavailableApplicationException if there is another save requests for the app
   * @throws InvalidActionException if one of the actions is not valid
   * @throws InvalidNavigationItemException  if one of the navigation item is not valid
   */
  Application save(Application application, Set<Application.Section> sections)
      throws InvalidApplicationException, PrivilegeException, ApplicationNotFoundException,
      UnavailableApplicationException, InvalidNavigationItemException,
      InvalidActionException;

  /**
   * This method can overwrite existing associated objects of an application (eg if nulls are in both removes and adds
   * array) or add/remove existing associated objects.
   *
   * @param applicationId id of the application
   * @param type associated object type (page, object type, expression rule, or action)
   * @param adds array of UUIDs to add to application; Entries may be null or empty strings
   * @param removes array of UUIDs to remove from application; Entries may be null or empty strings
   * @throws InvalidApplicationException if the application on which the method was called is not valid
   * @throws PrivilegeException if the user does not have permissions to save the application
   * @throws ApplicationNotFoundException if the application does not exist in the database
   * @throws InvalidOperationException if there is no adds and removes in the Uuids parameter
   * @throws UnavailableApplicationException if save request is invoked but service to update the application is not available (ie there is
   *           another request to update the application)
   * @deprecated Replaced by {@link #updateAssociatedObjectsByType(Long, Type, U[], U[])}
   */
   @Deprecated
  Application updateAssociatedObjects(Long applicationId, Type<?, ?, String> type, String[] adds, String[] removes)
      throws InvalidApplicationException, PrivilegeException, ApplicationNotFoundException,
      InvalidOperationException, UnavailableApplicationException;

  /**
   * This method can overwrite existing associated objects of an application (eg if nulls are in both removes and adds
   * array) or add/remove existing associated objects.
   *
   * @param applicationId id of the application
   * @param type associated object type (page, object type, expression rule, ...)
   * @param adds array of UUIDs to add to application; Entries may be null or empty strings
   * @param removes array of UUIDs to remove from application; Entries may be null or empty strings
   * @throws InvalidApplicationException if the application on which the method was called is not valid
   * @throws PrivilegeException if the user does not have permissions to save the application
   * @throws ApplicationNotFoundException if the application does not exist in the database
   * @throws InvalidOperationException if there is no adds and removes in the Uuids parameter
   * @throws UnavailableApplicationException if save request is invoked but service to update the application is not available (i.e. there is
   *           another request to update the application)
   */
  <H extends Haul<I, U>, I, U> Application updateAssociatedObjectsByType(Long applicationId, Type<H, I, U> type, U[] adds, U[] removes)
      throws InvalidApplicationException, PrivilegeException, ApplicationNotFoundException,
      InvalidOperationException, UnavailableApplicationException;

  /**
   * Adds an action to the applications list of custom actions for this application.
   *
   * This method is different than updateAssociatedObjects in that we are storing additional labels and descriptions
   * for Processes in Applications custom actions.
   * @param applicationId the id of the application to which the action should be added
   * @param action the action to add
   * @throws InvalidApplicationException If the application has not been saved yet or if no application can be found for {@link applicationId}.
   * @throws PrivilegeException If the user does not have permission to update this application or if the action is not valid
   * @throws ApplicationNotFoundException If we could not find the Application
   * @throws UnavailableApplicationException When we could not acquire a lock on the application to save the Action
   */
  void addAction(Long applicationId, ApplicationAction action) throws InvalidApplicationException, PrivilegeException,
      ApplicationNotFoundException, UnavailableApplicationException, InvalidActionException;

  /**
   * Updates the application's custom action list with the new action passed in. At this time, it does not care
   * if that action already exists in the application's action list. In addition, there is no guarantee that on
   * return from this method the passed in customAction will be stored on the application.
   *
   * @param applicationId The id of the application to which the action should be added.
   * @param customAction The action to store in the application.
   * @throws InvalidApplicationException If the application has not been saved yet or if no application can be found for {@link applicationId}.
   * @throws PrivilegeException If the user does not have permission to update this application or if the action is not valid.
   * @throws ApplicationNotFoundException If we could not find the Application.
   * @throws UnavailableApplicationException When we could not acquire a lock on the application to save the Action
   * @throws ActionNotFoundException When you are updating an exiting app and no new action can be created which matches the current parameters
   */
  void updateAction(Long applicationId, ApplicationAction customAction) throws InvalidApplicationException,
      PrivilegeException, ApplicationNotFoundException, UnavailableApplicationException, InvalidActionException, ActionNotFoundException;

  /**
   * Deletes the specified application from the database
   *
   * @param applicationId id of the application to delete
   * @throws PrivilegeException if the user does not have permissions to delete the application
   * @throws ApplicationNotFoundException if the application does not exist in the database
   */
  void delete(Long applicationId) throws PrivilegeException, ApplicationNotFoundException;

  /**
   * Bulk form of delete; when any id is missing, ApplicationNotFoundException can list all the ids
   * joined by commas.
   */
  public void delete(Long[] applicationIds)
          throws PrivilegeException, ApplicationNotFoundException;

  /**
   * Get the specified application, without the associated roleMap or the GROUP_ACCESS topic.
   *
   * @param applicationId
   * @return application
   * @throws PrivilegeException if the user does not have permissions to view the application (or is not administrator)
   * @throws ApplicationNotFoundException
   */
  Application getApplication(Long applicationId) throws PrivilegeException, ApplicationNotFoundException;

  /**
   * Get the specified application, without the associated roleMap or the GROUP_ACCESS topic
   *
   * @param applicationId a {@link String} that should be the UUID for an Application
   * @return application
   * @throws PrivilegeException if the user does not have permissions to view the application (or is not administrator)
   * @throws ApplicationNotFoundException
   */

  Application getApplicationByUuid(String applicationId) throws PrivilegeException, ApplicationNotFoundException;

  /**
   * Returns the application with the given URL identifier.
   *
   * @param urlIdentifier the URL identifier of the application
   */
  Application getApplication(String urlIdentifier) throws ApplicationNotFoundException, PrivilegeException;

  /**
   * Returns the application with the associated crm and the GROUP_ACCES topic.
   *
   * @param applicationId
   */
  Application getApplicationWithRoleSet(Long applicationId) throws PrivilegeException,
  ApplicationNotFoundException;

  /**
   * Get a page of applications that a sorted by a particular field. Only returns applications for which the user
   * is an admin for that application.
   *
   * @param pagingStart
   * @param pagingSize
   * @param sortField
   */
  ResultPage getApplicationsPaging(int pagingStart, int pagingSize, Integer sortField, Integer sortDirection,
      boolean ascending);

  /**
   * Get a page of applications with the associated crm included.
   *
   * @param pagingStart
   * @param pagingSize
   * @param sortField
   */
  ResultPage getApplicationsWithRoleSetsPaging(int pagingStart, int pagingSize, Integer sortField,
      Integer sortDirection, boolean ascending);

  /**
   * Get the role map for a given application
   *
   * @param applicationId the id of the application for which the role map is being requested
   * @return the role map for the application, if it exists
   */
  ApplicationRoleMap getRoleMap(Long applicationId) throws ApplicationNotFoundException,
  PrivilegeException;

  /**
   * Saves the given roleMap to the given application. This method avoids having to use the
   * application save method, which has extraneous fields.
   * @param applicationId - ID of an application
   * @param roleMap - role map to set on the application with given applicationId
   * @throws ApplicationNotFoundException if application with given applicationId does not exist
   * @throws InvalidUserException if the given main owner is not valid
   * @throws PrivilegeException if the user making the request doesn't have privilege to modify the application
   */
  void setRoleMap(Long applicationId, ApplicationRoleMap roleMap)
      throws ApplicationNotFoundException, InvalidUserException, PrivilegeException;

  /**
   * Sets the application to the default landing page when no application is specified. Can be null to restore the
   * default behavior which is the last app accessed or to the first application the user has read/write/admin access.
   *
   * @param applicationId the application id to set as the default
   * @throws PrivilegeException if the current user does not have administrator privileges
   */
  void setDefaultApplication(Long applicationId) throws PrivilegeException;

  /**
   * Gets the default landing application, which is used when no application is specified and no prior navigation state
   * is available.
   *
   * @return the id which can be null
   */
  Long getDefaultApplication();
}
