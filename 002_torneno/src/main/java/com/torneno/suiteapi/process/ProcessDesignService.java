/*
 * Declares the operations of a service over process models, their versions, folders, security,
 * priorities, start events, web services, dashboards and expressions, together with groups of code
 * constants and per-method flags. Callers pass ids, uuids, version names, arrays or paging
 * arguments and get back models, descriptors, ResultList or ResultPage containers, or one of the
 * declared checked exceptions. A boolean constant named after a method plus a $UPDATES suffix
 * marks that method: every create, update, delete and set method's flag is true, and every get,
 * validate and evaluate method's flag is false.
 */
package com.torneno.suiteapi.process;

import com.torneno.kougar.mapper.parameters.UuidParameterConverter;
import com.torneno.kougar.mapper.parameters.annotations.ConvertWith;
import com.torneno.process.expression.ExpressionEvaluationException;
import com.torneno.services.ContextSensitiveSingletonService;
import com.torneno.suiteapi.common.Identity;
import com.torneno.suiteapi.common.ResultList;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.Security;
import com.torneno.suiteapi.common.exceptions.DuplicateNameException;
import com.torneno.suiteapi.common.exceptions.DuplicateUuidException;
import com.torneno.suiteapi.common.exceptions.DuplicateWebServiceNameException;
import com.torneno.suiteapi.common.exceptions.InvalidAnonymousUserException;
import com.torneno.suiteapi.common.exceptions.InvalidEventException;
import com.torneno.suiteapi.common.exceptions.InvalidFolderException;
import com.torneno.suiteapi.common.exceptions.InvalidPriorityException;
import com.torneno.suiteapi.common.exceptions.InvalidProcessModelException;
import com.torneno.suiteapi.common.exceptions.InvalidRoleException;
import com.torneno.suiteapi.common.exceptions.InvalidStateException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.InvalidUuidException;
import com.torneno.suiteapi.common.exceptions.InvalidVersionException;
import com.torneno.suiteapi.common.exceptions.LockException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.common.exceptions.RecursiveRelationshipException;
import com.torneno.suiteapi.common.exceptions.StorageLimitException;
import com.torneno.suiteapi.expression.ExpressionDependency;
import com.torneno.suiteapi.expression.PartialResult;
import com.torneno.suiteapi.messaging.InternalMessage;
import com.torneno.suiteapi.portal.BackendTimeZoneSimple;
import com.torneno.suiteapi.portal.SiteLocaleSettings;
import com.torneno.suiteapi.process.exceptions.InvalidActivityClassSchemaException;
import com.torneno.suiteapi.process.exceptions.InvalidProcessException;
import com.torneno.suiteapi.process.forms.FormConfig;
import com.torneno.suiteapi.process.security.ProcessApplicationPermissions;
import com.torneno.suiteapi.process.security.ProcessModelFolderPermissions;
import com.torneno.suiteapi.process.security.ProcessModelPermissions;
import com.torneno.suiteapi.process.webservices.BusinessEntity;
import com.torneno.suiteapi.process.webservices.ProcessModelWebService;
import com.torneno.suiteapi.process.webservices.ProcessStartingInfo;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.suiteapi.type.TypedValue;

/**
 * Inherits from ContextSensitiveSingletonService, so whatever that type requires applies here too;
 * only abstract methods and constants are declared, with no default bodies.
 */
public interface ProcessDesignService extends ContextSensitiveSingletonService {
	
	/**
	 * These int codes 0, 1 and 2 reuse the values of EMBEDDED, INDEPENDENT and ALL below, so a
	 * bare int such as 1 can't show which group it came from; compare against the constant of the
	 * group in use.
	 */
	public final static int DOES_NOT_RECURSE 	 	 = 0;
	public final static int PARENT_PROCESS_RECURSES  = 1;
	public final static int SUBPROCESS_RECURSES  	 = 2; 
	
	/**
	 * As static final primitives with constant initializers these are compile-time constants whose
	 * values are copied into the code that reads them, so changing one only takes effect once that
	 * code is rebuilt.
	 */
	public final static int EMBEDDED 				 = 0;
	public final static int INDEPENDENT 			 = 1;
	public final static int ALL 					 = 2;
	
	/**
	 * Boxed Integer codes 0, 2, 3 and 4, with no constant for 1. Each is made with new Integer, so
	 * it is a distinct object from Integer.valueOf of the same number; compare with equals or
	 * intValue, because == checks identity and reports false for an equal value obtained
	 * elsewhere.
	 */
	public final static Integer UNPUBLISHED_CHILDREN_VIEW_PERMISSIONS = new Integer(0);
	public final static Integer UNPUBLISHED_CHILDREN_INVALID = new Integer(2);
	public final static Integer UNPUBLISHED_CHILDREN_PUBLISH_PERMISSIONS = new Integer(3);
	public final static Integer UNPUBLISHED_CHILDREN_SUCCESS = new Integer(4);
	/**
	 * Flags follow the pattern methodName$UPDATES; the dollar sign is a legal Java identifier
	 * character, so the method name is carried unchanged. One flag serves a whole overload set,
	 * which covers both versionProcessModel, both evaluateExpression, both
	 * getExpressionDependencies and both getProcessVariablesForModel methods, so overloads can't
	 * be marked differently.
	 */
	public final static boolean createProcessModel$UPDATES = true;
	public final static boolean updateProcessModel$UPDATES = true;
	public final static boolean getProcessModel$UPDATES = false;
	public final static boolean exportProcessModel$UPDATES = false;
	public final static boolean listProcessModels$UPDATES = false;
	public final static boolean getActivityClassSchemas$UPDATES = false;
	public final static boolean getActivityClassSchema$UPDATES = false;
	public final static boolean getACSchemaByLocalId$UPDATES = false;
	/**
	 * The deprecated starters, initiateProcess and startProcessVersion are all flagged true, so
	 * starting an instance is marked the same whichever entry point is used.
	 */
	public final static boolean startProcess$UPDATES = true;
	public final static boolean startProcessWithPriority$UPDATES = true;
	public final static boolean initiateProcess$UPDATES = true;
	public final static boolean getProcessModelsForGroup$UPDATES = false;
	public final static boolean getProcessModelDetails$UPDATES = false;
	public final static boolean getFormConfig$UPDATES = false;
	public final static boolean getFormConfigForVersion$UPDATES = false;
	public final static boolean isStartFormCapable$UPDATES = false;
	public final static boolean getMyProcessModels$UPDATES = false;
	public final static boolean getProcessModelsICanStart$UPDATES = false;
	public final static boolean getProcessModels$UPDATES = false;
	public final static boolean getProcessModelParameters$UPDATES = false;
	public final static boolean getVisibleProcessVariables$UPDATES = false;
	public final static boolean getAssigneePoolACSchemas$UPDATES = false;
	public final static boolean getAssignmentPoolACSchemas$UPDATES = false;
	/**
	 * activateUserSession is flagged true although its name carries no create, update, delete or
	 * set verb; the flag value, not the verb, puts it with the updating group.
	 */
	public final static boolean activateUserSession$UPDATES = true;
	public final static boolean getEscalationACSchemas$UPDATES = false;
	public final static boolean deleteProcessModel$UPDATES = true;
	public final static boolean deleteProcessModels$UPDATES = true;
	public final static boolean getProcessModelDescriptor$UPDATES = false;
	public final static boolean getRecursiveRelationship$UPDATES = false;
	public final static boolean getSubProcessModelDescriptorsForProcessModel$UPDATES = false;
	public final static boolean getSynchronousSubProcessModelDescriptorsForProcessModel$UPDATES = false;
	public final static boolean getProcessModelDescriptorsContainingSubProcessModel$UPDATES = false;
	public final static boolean getProcessModelDescriptorsContainingSynchronousSubProcessModel$UPDATES = false;
	public final static boolean getTopLevelProcessModelDescriptorsForSubProcessModel$UPDATES = false;
	public final static boolean getTopLevelProcessModelDescriptorsForSynchronousSubProcessModel$UPDATES = false;
	public final static boolean getLinkProcessModelDescriptorsForProcessModel$UPDATES = false;
	public final static boolean getAsynchronousSubProcessModelDescriptorsForProcessModel$UPDATES = false;
	public final static boolean getProcessModelDescriptorsContainingLinkProcessModel$UPDATES = false;
	public final static boolean getProcessModelDescriptorsContainingAsynchronousSubProcessModel$UPDATES = false;
	public final static boolean getTopLevelProcessModelDescriptorsForLinkProcessModel$UPDATES = false;
	public final static boolean getTopLevelProcessModelDescriptorsForAsynchronousSubProcessModel$UPDATES = false;
	public final static boolean getSecurityForProcessApplication$UPDATES = false;
	public final static boolean setSecurityForProcessApplication$UPDATES = true;
	public final static boolean getSecurityForProcessModel$UPDATES = false;
	public final static boolean setSecurityForProcessModel$UPDATES = true;
	public final static boolean setActorsInRolesForProcessApplication$UPDATES = true;
	public final static boolean setActorsInRolesForProcessModel$UPDATES = true;
	public final static boolean getPermissionsForProcessApplication$UPDATES = false;
	public final static boolean getPermissionsForProcessModel$UPDATES = false;
	public final static boolean getPermissionsForProcessModels$UPDATES = false;
	public final static boolean getPriority$UPDATES = false;
	public final static boolean getDefaultPriority$UPDATES = false;
	public final static boolean setDefaultPriority$UPDATES = true;
	public final static boolean getPriorityOfProcessModel$UPDATES = false;
	public final static boolean setPriorityOfProcessModel$UPDATES = true;
	/**
	 * Both lockProcessModel and unlockProcessModel are flagged true, as is unlockProcessModels,
	 * which takes no arguments.
	 */
	public final static boolean lockProcessModel$UPDATES = true;
	public final static boolean getProcessModelVersion$UPDATES = false;
	public final static boolean exportProcessModelVersion$UPDATES = false;
	public final static boolean versionProcessModel$UPDATES = true;
	public final static boolean getProcessModelsForFolder$UPDATES = false;
	public final static boolean getChildFolders$UPDATES = false;
	public final static boolean getTopLevelFolders$UPDATES = false;
	public final static boolean getVersionsForProcessModel$UPDATES = false;
	public final static boolean setActorsInRolesForFolder$UPDATES = true;
	public final static boolean unlockProcessModel$UPDATES = true;
	public final static boolean unlockProcessModels$UPDATES = true;
	public final static boolean getFolder$UPDATES = false;
	public final static boolean getFolders$UPDATES = false;
	public final static boolean startProcessVersion$UPDATES = true;
	public final static boolean getProcessModelProperties$UPDATES = false;
	public final static boolean getMaximumNumberOfNotes$UPDATES = false;
	public final static boolean getMaximumNumberOfAttachments$UPDATES = false;
	public final static boolean getUnpublishedChildrenForProcessModel$UPDATES = false;
	public final static boolean getParentsForProcessModel$UPDATES = false;
	public final static boolean getParentsOfUnpublishedChildrenForProcessModel$UPDATES = false;
	public final static boolean publishProcessModel$UPDATES = true;
	public final static boolean saveAndPublishProcessModel$UPDATES = true;
	public final static boolean getVisibleProcessVariablesForVersion$UPDATES = false;
	public final static boolean getProcessModelParametersForVersion$UPDATES = false;
	public final static boolean getCountProcessModelParametersForVersion$UPDATES = false;
	public final static boolean updateFolder$UPDATES = true;
	public final static boolean createFolder$UPDATES = true;
	public final static boolean disableProcessModel$UPDATES = true;
	public final static boolean enableProcessModel$UPDATES = true;
	public final static boolean deleteFolders$UPDATES = true;
	public final static boolean deleteFolder$UPDATES = true;
	public final static boolean updateFolders$UPDATES = true;
	public final static boolean updateProcessModelsWithDescriptors$UPDATES = true;
	public final static boolean getSecurityForFolder$UPDATES = false;
	public final static boolean setSecurityForFolder$UPDATES = true;
	public final static boolean getProcessModelDescriptors$UPDATES = false;
	public final static boolean getProcessModelsLatestPublishedDescriptors$UPDATES = false;
	public final static boolean getProcessModelVersionDescriptor$UPDATES = false;
	public final static boolean moveProcessModel$UPDATES = true;
	public final static boolean moveFolder$UPDATES = true;
	public final static boolean getPermissionsForFolder$UPDATES = false;
	public final static boolean getPermissionsForFolders$UPDATES = false;
	public final static boolean setInheritanceForFolder$UPDATES = true;
	public final static boolean deleteProcessModelVersion$UPDATES = true;
	public final static boolean getBusinessEntity$UPDATES = false;
	public final static boolean createBusinessEntity$UPDATES = true;
	public final static boolean updateBusinessEntity$UPDATES = true;
	public final static boolean getProcessModelWebServices$UPDATES = false;
	public final static boolean createProcessModelWebService$UPDATES = true;
	public final static boolean deleteProcessModelWebService$UPDATES = true;
	public final static boolean getProcessStartingInfo$UPDATES = false;
	public final static boolean getProcessModelByUuid$UPDATES = false;
	public final static boolean getProcessModelIdByUuid$UPDATES = false;
	public final static boolean getProcessModelsAndDescendants$UPDATES = false;
	public final static boolean getProcessModelsForFolderStartableOnly$UPDATES = false;
	/**
	 * Validation methods are flagged false even when their argument is a whole model, as with
	 * validateProcessModel taking an AbstractProcessModel.
	 */
	public final static boolean validateProcessModel$UPDATES = false;
	public final static boolean validateProcessModelVersion$UPDATES = false;
	public final static boolean isProcessModelLocked$UPDATES = false;
	public final static boolean getProcessModelLatestPublishedVersion$UPDATES = false;
	public final static boolean getProcessModelLatestPublishedVersionDescriptor$UPDATES = false;
	public final static boolean getACInstanceIdsForLocalIds$UPDATES = false;
	public final static boolean getACPInstanceIdsForLocalIds$UPDATES = false;
	public final static boolean notifyUserCreation$UPDATES = true;
	public final static boolean notifyUsersCreation$UPDATES = true;
	public final static boolean validateGroupMembership$UPDATES = false;
	/**
	 * updateUsernames, commitUpdateUsernames and rollbackUpdateUsernames all carry true, even
	 * though each is deprecated.
	 */
	public final static boolean updateUsernames$UPDATES = true;
	public final static boolean commitUpdateUsernames$UPDATES = true;
	public final static boolean rollbackUpdateUsernames$UPDATES = true;
	public final static boolean setApplicationAdministratorGroup$UPDATES = true;
	/**
	 * reloadProperties is flagged false while setSiteLocaleSettings, setTimeZone and
	 * setTimeZoneSameAs are true, so reloading sits with the non-updating group.
	 */
	public final static boolean reloadProperties$UPDATES = false;
	public final static boolean validate$UPDATES = false;
	public final static boolean setSiteLocaleSettings$UPDATES = true;
	public final static boolean getEventsForProcessModelPaging$UPDATES = false;
	public final static boolean findEventsPaging$UPDATES = false;
	public final static boolean getEventOrProcessModelNames$UPDATES = false;
	public final static boolean getProcessModelIdsByUuids$UPDATES = false;
	public final static boolean getEmailAttachmentFolderIdForPm$UPDATES = false;
	public final static boolean getPmIdForEvent$UPDATES = false;
	public final static boolean getEventsByPersistentId$UPDATES = false;
	public final static boolean setDashboardPageForProcessModel$UPDATES = true;
	public final static boolean getDashboardPageForProcessModel$UPDATES = false;
	public final static boolean removeDashboardPageForProcessModel$UPDATES = true;
	public final static boolean addProcessModelToFavorites$UPDATES = true;
	public final static boolean removeProcessModelFromFavorites$UPDATES = true;
	/**
	 * handleMessages is flagged true; it has no get or set prefix, so its flag can't be inferred
	 * from its name.
	 */
	public final static boolean handleMessages$UPDATES = true;
	public final static boolean validateUsernames$UPDATES = false;
	public final static boolean getProcessVariablesForModel$UPDATES = false;
	public final static boolean getCurrentNotePaths$UPDATES = false;
	public final static boolean setCurrentNotePaths$UPDATES = true;
	public final static boolean getExpressionDependencies$UPDATES = false;
	public final static boolean evaluateExpressionInVariableContext$UPDATES = false;
	public final static boolean evaluateExpression$UPDATES = false;
	public final static boolean externalizeExpression$UPDATES = false;
	public final static boolean internalizeExpression$UPDATES = false;
	public final static boolean getRuleIdReferences$UPDATES = false;
	public final static boolean getRuleUuidReferences$UPDATES = false;
	public final static boolean evaluateRule$UPDATES = false;
	public final static boolean setProcessDashboardPageForProcessModel$UPDATES = true;
	public final static boolean getProcessDashboardPageForProcessModel$UPDATES = false;
	public final static boolean removeProcessDashboardPageForProcessModel$UPDATES = true;
	public final static boolean getLingeringTasksForProcessModel$UPDATES = false;
	public final static boolean validateTypedValues$UPDATES = false;
	public final static boolean setTimeZone$UPDATES = true;
	public final static boolean setTimeZoneSameAs$UPDATES = true;
	
	/**
	 * Returns a ProcessModel rather than void, so the caller gets a model object back; unlike
	 * updateProcessModel it can throw DuplicateUuidException and InvalidFolderException but
	 * declares no LockException.
	 */
	public ProcessModel createProcessModel(ProcessModel processModel)
			throws PrivilegeException, InvalidFolderException,
			InvalidPriorityException, InvalidUserException, DuplicateUuidException;
	/**
	 * Adds LockException, InvalidUuidException and InvalidProcessModelException to the checked
	 * set, so an update path must handle a LockException that the create path never declares.
	 */
	public ProcessModel updateProcessModel(ProcessModel processModel)
	        throws InvalidUuidException, InvalidProcessModelException, InvalidPriorityException,
			PrivilegeException, LockException, InvalidUserException;
	
	/**
	 * getProcessModel and exportProcessModel share one shape, a Long id in and a ProcessModel out,
	 * with the same two checked exceptions.
	 */
	public ProcessModel getProcessModel(Long processModelId)
			throws PrivilegeException, InvalidProcessModelException;
	
	public ProcessModel exportProcessModel(Long processModelId)
			throws PrivilegeException, InvalidProcessModelException;
	
	/**
	 * Deprecated and declares no checked exceptions; it returns a plain array of the nested
	 * ProcessModel.Descriptor type that other descriptor methods also return.
	 */
	@Deprecated
	public ProcessModel.Descriptor[] listProcessModels();
	
	/**
	 * Takes an array of ids but returns Identity objects, not ActivityClassSchema objects;
	 * getActivityClassSchema returns the full schema for one id.
	 */
	public Identity[] getActivityClassSchemas(Long[] activityClassSchemaIds)
	        throws InvalidActivityClassSchemaException;
	
	public ActivityClassSchema getActivityClassSchema(Long activityClassSchemaId)
            throws InvalidActivityClassSchemaException;
	
	/**
	 * Looks a schema up by a String argument rather than the Long that getActivityClassSchema
	 * takes, and declares the same InvalidActivityClassSchemaException.
	 */
	public ActivityClassSchema getACSchemaByLocalId(String activityClassSchemaId)
			throws InvalidActivityClassSchemaException;
	
	/**
	 * @deprecated Use {@link #initiateProcess(Long, ProcessStartConfig)}
	 */
	@Deprecated
	public Long startProcess(Long processModelId, ProcessVariable[] processVariables)
			throws InvalidProcessModelException, PrivilegeException,
			InvalidStateException, StorageLimitException, 
			InvalidUserException, IllegalArgumentException, Exception;
	
    /**
	 * @deprecated Use {@link #initiateProcess(Long, ProcessStartConfig)}
	 */
	@Deprecated
	public Long startProcessWithPriority(Long processModelId, ProcessVariable[] processVariables, Long priorityId)
			throws InvalidProcessModelException, InvalidPriorityException, InvalidStateException, PrivilegeException, 
			InvalidUserException, IllegalArgumentException, Exception;
	
	/**
	 * Receives a ProcessStartConfig instead of variables, priority and version as separate
	 * arguments, and declares the union of the deprecated starters' checked exceptions. Because it
	 * also declares Exception, callers must catch or rethrow Exception; listing the unchecked
	 * IllegalArgumentException adds no obligation.
	 */
	public Long initiateProcess(Long processModelId, ProcessStartConfig config)
			throws InvalidProcessModelException, InvalidPriorityException, 
			InvalidVersionException, PrivilegeException, 
			InvalidStateException, StorageLimitException, InvalidUserException, 
			IllegalArgumentException, Exception;
	
	/**
	 * Deprecated paging method: startIndex and batchSize are primitive ints and can't be null,
	 * while sort and dir are boxed Integer and may be passed as null.
	 */
	@Deprecated
	public ResultPage getProcessModelsForGroup(Long groupId, int startIndex, int batchSize, Integer sort, Integer dir);
	
	/**
	 * getProcessModelDetails, getFormConfig and getProcessModelProperties each return a different
	 * type for one model id and declare the same two checked exceptions.
	 */
	public ProcessModelDetails getProcessModelDetails(Long processModelId)
			throws InvalidProcessModelException, PrivilegeException;
	
	public FormConfig getFormConfig(Long processModelId)
			throws InvalidProcessModelException, PrivilegeException;
	
	/**
	 * The version form adds InvalidVersionException and InvalidStateException to what
	 * getFormConfig declares, so a bad version and a bad state come back as separate checked
	 * exceptions.
	 */
	public FormConfig getFormConfigForVersion(Long processModelId, String versionName)
			throws InvalidProcessModelException, InvalidVersionException, InvalidStateException, 
			PrivilegeException;
	
	/**
	 * Batch check over several ids with an int selector; it declares no checked exceptions, so
	 * anything it reports comes back in the ResultList or as an unchecked exception.
	 */
	public ResultList isStartFormCapable(Long[] processModelIds, int featureToCheck);
	
	/**
	 * Neither getMyProcessModels nor getProcessModelsICanStart takes an argument, so what they
	 * return depends on state the implementation holds rather than on caller input.
	 */
	public ProcessModel.Descriptor[] getMyProcessModels();
	
	public ProcessModel.Descriptor[] getProcessModelsICanStart();
	
	/**
	 * Deprecated batch read returning full ProcessModel objects with no checked exceptions, unlike
	 * getProcessModel for one id.
	 */
	@Deprecated
	public ProcessModel[] getProcessModels(Long[] ids);
	
	/**
	 * Declares the general Exception beside the specific ones, so callers must handle Exception
	 * too; getVisibleProcessVariables returns the same ProcessVariable array type but declares
	 * only two checked exceptions.
	 */
	public ProcessVariable[] getProcessModelParameters(Long processModelId)
			throws InvalidProcessModelException, PrivilegeException, InvalidStateException, Exception;
	
	public ProcessVariable[] getVisibleProcessVariables(Long processModelId)
	        throws InvalidProcessModelException, PrivilegeException;
	
	/**
	 * The assignee pool, assignment pool and escalation schema getters take no arguments and
	 * declare no checked exceptions.
	 */
	public ActivityClassSchema[] getAssigneePoolACSchemas();
	
	public ActivityClassSchema[] getAssignmentPoolACSchemas();
	
	/**
	 * Takes user ids, group ids, a Long factoryVersionId and an admin username;
	 * validateGroupMembership takes the same two arrays and username, with a Long process model id
	 * in third place.
	 */
	public void activateUserSession(Long[] userIds, Long[] groupIds, Long factoryVersionId, String adminUsername) 
	        throws InvalidUserException;
	
	public ActivityClassSchema[] getEscalationACSchemas();
	
	/**
	 * Declares both checked exceptions for one id; deleteProcessModels declares the same pair for
	 * an array of ids.
	 */
	public void deleteProcessModel(Long processModelId)
			throws InvalidProcessModelException, PrivilegeException;
	
	public void deleteProcessModels(Long[] processModelIds)
			throws InvalidProcessModelException, PrivilegeException;
	
	public ProcessModel.Descriptor getProcessModelDescriptor(Long processModelId)
			throws InvalidProcessModelException, PrivilegeException;
	
	/**
	 * Returns a bare int for a pair of ids, parent first and sub-process second; only
	 * InvalidProcessModelException is declared, with no PrivilegeException.
	 */
	public int getRecursiveRelationship(Long parentProcessModelId, Long subProcessModelId)
	 throws InvalidProcessModelException;
	/**
	 * Each deprecated sub-process lookup has a synchronous counterpart with identical parameters,
	 * return type and exceptions, so moving a call over only changes the method name.
	 */
	@Deprecated
	public ResultList getSubProcessModelDescriptorsForProcessModel(Long processModelId)
			throws InvalidProcessModelException, PrivilegeException;
	
	public ResultList getSynchronousSubProcessModelDescriptorsForProcessModel(Long processModelId) throws InvalidProcessModelException, PrivilegeException;
	@Deprecated
	public ResultList getProcessModelDescriptorsContainingSubProcessModel(Long subProcessModelId)
			throws InvalidProcessModelException, PrivilegeException;
	
	public ResultList getProcessModelDescriptorsContainingSynchronousSubProcessModel(Long subProcessModelId) throws InvalidProcessModelException, PrivilegeException;
	@Deprecated
	public ResultList getTopLevelProcessModelDescriptorsForSubProcessModel(Long subProcessModelId)
			throws InvalidProcessModelException, PrivilegeException;
	
	public ResultList getTopLevelProcessModelDescriptorsForSynchronousSubProcessModel(Long subProcessModelId) throws InvalidProcessModelException, PrivilegeException;
	/**
	 * The deprecated link lookups have asynchronous counterparts with identical signatures, in the
	 * same way as the sub-process lookups above.
	 */
	@Deprecated
	public ResultList getLinkProcessModelDescriptorsForProcessModel(Long processModelId) throws InvalidProcessModelException, PrivilegeException;
	
	public ResultList getAsynchronousSubProcessModelDescriptorsForProcessModel(Long processModelId) throws InvalidProcessModelException, PrivilegeException;
	@Deprecated
	public ResultList getProcessModelDescriptorsContainingLinkProcessModel(Long linkProcessModelId) throws InvalidProcessModelException, PrivilegeException;
	
	/**
	 * The parameter keeps the name linkProcessModelId in the asynchronous form; it is a Long
	 * process model id like the others.
	 */
	public ResultList getProcessModelDescriptorsContainingAsynchronousSubProcessModel(Long linkProcessModelId) throws InvalidProcessModelException, PrivilegeException;
	@Deprecated
	public ResultList getTopLevelProcessModelDescriptorsForLinkProcessModel(Long linkProcessModelId) throws InvalidProcessModelException, PrivilegeException;
	
	public ResultList getTopLevelProcessModelDescriptorsForAsynchronousSubProcessModel(Long linkProcessModelId) throws InvalidProcessModelException, PrivilegeException;
	
	/**
	 * Application-level security takes no id, while the model and folder forms take one; setting
	 * application security can fail with InvalidUserException as well as PrivilegeException.
	 */
	public Security getSecurityForProcessApplication()
			throws PrivilegeException;
	
	public void setSecurityForProcessApplication(Security security)
			throws PrivilegeException, InvalidUserException;
	
	public Security getSecurityForProcessModel(Long processModelId)
			throws InvalidProcessModelException, PrivilegeException;
	
	public void setSecurityForProcessModel(Long processModelId, Security security)
			throws InvalidProcessModelException, PrivilegeException, InvalidUserException;
	
	/**
	 * The two String[][] parameters hold one String array per outer entry; role names, role
	 * usernames, group ids and group usernames arrive as separate arrays, and the model and folder
	 * forms take the same four arrays after their id.
	 */
	public void setActorsInRolesForProcessApplication(String[] actorRoleNames, String[][] actorRoleUsernames, Long[] actorRoleGroupIds, String[][] actorRoleGroupUsernames)
			throws PrivilegeException, InvalidUserException, InvalidRoleException;
	
	public void setActorsInRolesForProcessModel(Long processModelId, String[] actorRoleNames, String[][] actorRoleUsernames, Long[] actorRoleGroupIds, String[][] actorRoleGroupUsernames)
			throws InvalidProcessModelException, PrivilegeException, InvalidUserException, InvalidRoleException;
	
	/**
	 * The application form declares InvalidUserException and the model forms only
	 * InvalidProcessModelException; none declares PrivilegeException, unlike the folder permission
	 * getters, which do.
	 */
	public ProcessApplicationPermissions getPermissionsForProcessApplication()
			throws InvalidUserException;
	
	public ProcessModelPermissions getPermissionsForProcessModel(Long processModelId)
			throws InvalidProcessModelException;
	
	/**
	 * Returns an array of ProcessModelPermissions for an array of ids and declares the same single
	 * exception as the one-id form.
	 */
	public ProcessModelPermissions[] getPermissionsForProcessModels(Long[] processModelIds)
			throws InvalidProcessModelException;
	
	/**
	 * getPriority takes a Long priority id, while getDefaultPriority takes nothing and declares no
	 * checked exceptions.
	 */
	public Priority getPriority(Long priorityId)
			throws InvalidPriorityException;
	
	public Priority getDefaultPriority();
	
	/**
	 * Declares InvalidPriorityException and the unchecked IllegalArgumentException, which callers
	 * aren't forced to catch.
	 */
	public void setDefaultPriority(Long priorityId)
			throws InvalidPriorityException, IllegalArgumentException;
	
	public Priority getPriorityOfProcessModel(Long processModelId)
	        throws InvalidProcessModelException, PrivilegeException;
	
	/**
	 * Model id comes first and priority id second; both are Long, so swapping them compiles
	 * without complaint.
	 */
	public void setPriorityOfProcessModel(Long processModelId, Long priorityId)
	        throws InvalidPriorityException, InvalidProcessModelException, PrivilegeException;
	
	/**
	 * lockProcessModel and unlockProcessModel both take a model id and a boolean and declare the
	 * same three checked exceptions; unlockProcessModels takes nothing and declares none.
	 */
	public void lockProcessModel(Long processModelId, boolean lockProcessModel)
			throws InvalidProcessModelException, PrivilegeException, LockException;
	
	/**
	 * getProcessModelVersion and exportProcessModelVersion mirror getProcessModel and
	 * exportProcessModel, adding a String version name and InvalidVersionException.
	 */
	public ProcessModel getProcessModelVersion(Long processModelId, String versionName)
			throws InvalidProcessModelException, InvalidVersionException, PrivilegeException;
	
	public ProcessModel exportProcessModelVersion(Long processModelId, String versionName)
			throws InvalidProcessModelException, InvalidVersionException, PrivilegeException;
	
	/**
	 * Two overloads differ by parameter type, ProcessModel or ProcessDiagram, and Java picks one
	 * from the argument's static type; both return a ProcessModel and declare the same four
	 * checked exceptions.
	 */
	public ProcessModel versionProcessModel(ProcessModel detail)
			throws InvalidProcessModelException, PrivilegeException, LockException, InvalidUserException;
	public ProcessModel versionProcessModel(ProcessDiagram detail)
			throws InvalidProcessModelException, PrivilegeException, LockException, InvalidUserException;
	
	/**
	 * getProcessModelsForFolder, getChildFolders and getVersionsForProcessModel take an id plus
	 * paging arguments, while getTopLevelFolders takes only paging arguments and declares no
	 * checked exceptions.
	 */
	public ResultPage getProcessModelsForFolder(Long folderId, int startIndex, int batchSize, Integer sort, Integer dir)
			throws InvalidFolderException, PrivilegeException;
	
	public ResultPage getChildFolders(Long folderId, int startIndex, int batchSize, Integer sort, Integer dir)
			throws InvalidFolderException, PrivilegeException;
	
	public ResultPage getTopLevelFolders(int startIndex, int batchSize, Integer sort, Integer dir);
	
	public ResultPage getVersionsForProcessModel(Long processModelId, int startIndex, int batchSize, Integer sort, Integer dir)
			throws InvalidProcessModelException, PrivilegeException;
	
	public void setActorsInRolesForFolder(Long folderId, String[] actorRoleNames, String[][] actorRoleUsernames, Long[] actorRoleGroupIds, String[][] actorRoleGroupUsernames)
			throws InvalidFolderException, PrivilegeException, InvalidUserException, InvalidRoleException;
	
	public void unlockProcessModel(Long processModelId, boolean unlockProcessModel)
	throws InvalidProcessModelException, PrivilegeException, LockException;
	
	
	public void unlockProcessModels();
	
	/**
	 * getFolder declares checked exceptions for one id, while getFolders returns a ResultList for
	 * many ids and declares none.
	 */
	public ProcessModelFolder getFolder(Long folderId)
			throws InvalidFolderException, PrivilegeException;
	
	public ResultList getFolders(Long[] folderIds);
	
	/**
	 * Deprecated starter taking a version name and priority id after the variables; it declares
	 * InvalidVersionException, which startProcess and startProcessWithPriority don't.
	 */
	@Deprecated
	public Long startProcessVersion(Long processModelId, ProcessVariable[] processVariables,
			String versionName, Long priorityId)
			throws InvalidProcessModelException, InvalidPriorityException,
			InvalidVersionException, PrivilegeException, InvalidStateException, StorageLimitException, 
			InvalidUserException, IllegalArgumentException, Exception;
	
	public ProcessModelProperties getProcessModelProperties(Long processModelId)
			throws PrivilegeException, InvalidProcessModelException;
	
	/**
	 * Deprecated, unlike getMaximumNumberOfAttachments, which keeps the same no-argument int
	 * signature.
	 */
	@Deprecated
	public int getMaximumNumberOfNotes(); 
	
	public int getMaximumNumberOfAttachments();
	
	/**
	 * The unpublished children, parents and parents-of-unpublished-children lookups share one
	 * signature: a Long model id in, a ResultList out, InvalidProcessModelException and
	 * PrivilegeException declared.
	 */
	public ResultList getUnpublishedChildrenForProcessModel(Long processModelId)
			throws InvalidProcessModelException, PrivilegeException;
	
	public ResultList getParentsForProcessModel(Long processModelId) throws InvalidProcessModelException, PrivilegeException;
	
	public ResultList getParentsOfUnpublishedChildrenForProcessModel(Long processModelId) 
	throws InvalidProcessModelException, PrivilegeException;
	
	/**
	 * Deprecated; returns a plain ProcessModel, while saveAndPublishProcessModel returns a
	 * ProcessModelWithErrors.
	 */
	@Deprecated
	public ProcessModel publishProcessModel(ProcessModel processModel)
	        throws InvalidProcessModelException, PrivilegeException, LockException, InvalidStateException, 
	        InvalidUserException;

	/**
	 * Takes a model and a boolean named publish and returns a ProcessModelWithErrors; it declares
	 * three checked exceptions that publishProcessModel doesn't: InvalidUuidException,
	 * InvalidFolderException and InvalidPriorityException.
	 */
	public ProcessModelWithErrors saveAndPublishProcessModel(ProcessModel processModel, boolean publish) 
			throws InvalidProcessModelException, 
			PrivilegeException, LockException, InvalidStateException, InvalidUserException, 
			InvalidUuidException, InvalidFolderException, InvalidPriorityException;
	
	/**
	 * The version forms take the model id and a version String; the parameter getters for a
	 * version, including the count, also declare Exception, while this variable getter does not.
	 */
	public ProcessVariable[] getVisibleProcessVariablesForVersion(Long processModelId, String version)
			throws InvalidProcessModelException, InvalidVersionException, PrivilegeException;
	
	public ProcessVariable[] getProcessModelParametersForVersion(Long processModelId, String version)
			throws InvalidProcessModelException, InvalidVersionException, PrivilegeException, Exception;
	
	/**
	 * Returns a primitive int, so there is no null result; it takes the same arguments and
	 * declares the same exceptions as getProcessModelParametersForVersion.
	 */
	public int getCountProcessModelParametersForVersion(Long processModelId, String version)
			throws InvalidProcessModelException, InvalidVersionException, PrivilegeException, Exception;
	
	/**
	 * updateFolder can throw RecursiveRelationshipException and createFolder can throw
	 * DuplicateUuidException; both return a ProcessModelFolder and declare
	 * IllegalArgumentException.
	 */
	public ProcessModelFolder updateFolder(ProcessModelFolder folder)
			throws PrivilegeException, IllegalArgumentException, InvalidFolderException, RecursiveRelationshipException;
	
	public ProcessModelFolder createFolder(ProcessModelFolder folder)
			throws PrivilegeException, IllegalArgumentException, DuplicateUuidException;
	
	/**
	 * disableProcessModel and enableProcessModel take the same id and version String and declare
	 * the same three checked exceptions, so one replaces the other without changing handling.
	 */
	public void disableProcessModel(Long processModelId, String version)
			throws InvalidProcessModelException, PrivilegeException, InvalidVersionException;

	public void enableProcessModel(Long processModelId, String version)
			throws InvalidProcessModelException, PrivilegeException, InvalidVersionException;
	
	/**
	 * Declares no checked exceptions and returns a ResultList, whereas deleteFolder declares
	 * three, including InvalidStateException.
	 */
	public ResultList deleteFolders(Long[] folderIds);
	
	public void deleteFolder(Long folderId)
			throws InvalidFolderException, PrivilegeException, InvalidStateException;
	
	/**
	 * updateFolders declares only RecursiveRelationshipException and returns a ResultList;
	 * updateProcessModelsWithDescriptors takes ProcessModel.Descriptor objects rather than full
	 * models and declares nothing.
	 */
	public ResultList updateFolders(ProcessModelFolder[] folders)
			throws RecursiveRelationshipException;
	
	public ResultList updateProcessModelsWithDescriptors(ProcessModel.Descriptor[] processModels);
	
	public Security getSecurityForFolder(Long folderId)
			throws InvalidFolderException, PrivilegeException;
	
	public void setSecurityForFolder(Long folderId, Security security)
			throws PrivilegeException, InvalidFolderException, InvalidUserException;
	
	/**
	 * Both descriptor batch getters take Long ids, return a ResultList and declare no checked
	 * exceptions.
	 */
	public ResultList getProcessModelDescriptors(Long[] processModelIds);
	
	public ResultList getProcessModelsLatestPublishedDescriptors(Long[] processModelIds);
	
	/**
	 * Takes a model id and version String and declares InvalidVersionException beside the model
	 * and privilege exceptions.
	 */
	public ProcessModel.Descriptor getProcessModelVersionDescriptor(Long processModelId, String version) throws InvalidProcessModelException, InvalidVersionException, PrivilegeException;
	
	/**
	 * moveProcessModel takes the model id then the target folder id; moveFolder takes the folder
	 * id then the destination and can throw RecursiveRelationshipException, which moveProcessModel
	 * doesn't declare.
	 */
	public void moveProcessModel(Long processModelId, Long folderId)
	        throws InvalidProcessModelException, InvalidFolderException, PrivilegeException;
	
	public void moveFolder(Long folderId, Long destFolderId)
	        throws InvalidFolderException, PrivilegeException, RecursiveRelationshipException;
	
	public ProcessModelFolderPermissions getPermissionsForFolder(Long folderId)
			throws InvalidFolderException, PrivilegeException;
	
	public ProcessModelFolderPermissions[] getPermissionsForFolders(Long[] folderIds) throws InvalidFolderException, PrivilegeException;
	
	public void setInheritanceForFolder(Long folderId, boolean inherit)
			throws PrivilegeException, InvalidFolderException;
	
	/**
	 * Takes a model id and version String and declares InvalidVersionException alongside the model
	 * and privilege exceptions.
	 */
	public void deleteProcessModelVersion(Long processModelId, String version)
			throws InvalidProcessModelException, InvalidVersionException, PrivilegeException;
	
	/**
	 * getBusinessEntity takes nothing; createBusinessEntity declares IllegalArgumentException and
	 * updateBusinessEntity NullPointerException, both unchecked, so neither forces a catch.
	 */
	public BusinessEntity getBusinessEntity();
	
	public void createBusinessEntity(BusinessEntity businessEntity) throws IllegalArgumentException;
	
	public void updateBusinessEntity(BusinessEntity businessEntity) throws NullPointerException;
	
	/**
	 * Web service paging takes no id; createProcessModelWebService declares
	 * DuplicateWebServiceNameException and the general Exception, while
	 * deleteProcessModelWebService takes a name String and declares nothing.
	 */
	public ResultPage getProcessModelWebServices(int startIndex, int batchSize, Integer sort, Integer dir);
	
	public void createProcessModelWebService(ProcessModelWebService processModelWebService) 
			throws DuplicateWebServiceNameException, InvalidProcessModelException, Exception;
	
	public void deleteProcessModelWebService(String name);
	
	/**
	 * Takes a uuid String without the ConvertWith annotation that getProcessModelByUuid carries on
	 * its uuid.
	 */
	public ProcessStartingInfo getProcessStartingInfo(String uuid);
	
	/**
	 * ConvertWith names UuidParameterConverter for this String parameter; getProcessModelIdByUuid
	 * and the uuid overload of getProcessVariablesForModel carry the same annotation.
	 */
	public ProcessModel getProcessModelByUuid(@ConvertWith(UuidParameterConverter.class) String uuid)
	    throws InvalidProcessModelException, PrivilegeException;
	
	public Long getProcessModelIdByUuid(@ConvertWith(UuidParameterConverter.class) String uuid)
	throws InvalidProcessModelException, PrivilegeException;
	
	/**
	 * Takes an array of ids, returns full ProcessModel objects and declares
	 * InvalidProcessModelException but no PrivilegeException.
	 */
	public ProcessModel[] getProcessModelsAndDescendants(Long[] processModelIds)
			throws InvalidProcessModelException;
	
	/**
	 * Same parameters and exceptions as getProcessModelsForFolder, so both can be paged with the
	 * same startIndex, batchSize, sort and dir values.
	 */
	public ResultPage getProcessModelsForFolderStartableOnly(Long folderId, int startIndex, int batchSize, Integer sort, Integer dir)
			throws InvalidFolderException, PrivilegeException;
	
	/**
	 * Validates the given process model.
	 * @param appianProcessModel the process model to validate
	 * @return the validation results as strings
	 */
	public String[] validateProcessModel(AbstractProcessModel appianProcessModel);

	/**
	 * Takes a model id and version String instead of an AbstractProcessModel object and, unlike
	 * validateProcessModel, declares InvalidProcessModelException, InvalidVersionException and
	 * PrivilegeException.
	 */
	public String[] validateProcessModelVersion(Long processModelId, String version)
	throws InvalidProcessModelException, InvalidVersionException, PrivilegeException;
	
	/**
	 * Returns a primitive boolean and declares the same two checked exceptions as getProcessModel.
	 */
	public boolean isProcessModelLocked(Long processModelId)
	throws InvalidProcessModelException, PrivilegeException;
	
	/**
	 * Needs no version String, unlike getProcessModelVersion, and declares no
	 * InvalidVersionException.
	 */
	public ProcessModel getProcessModelLatestPublishedVersion(Long processModelId)
	throws PrivilegeException, InvalidProcessModelException;
	
	public ProcessModel.Descriptor getProcessModelLatestPublishedVersionDescriptor(Long processModelId) 
	throws PrivilegeException, InvalidProcessModelException;

	/**
	 * getACInstanceIdsForLocalIds takes only local id Strings, while getACPInstanceIdsForLocalIds
	 * also takes a Long process model id first; both return a ResultList and declare no checked
	 * exceptions.
	 */
	public ResultList getACInstanceIdsForLocalIds(String[] localIds);
	
	public ResultList getACPInstanceIdsForLocalIds(Long processModelId, String[] localIds);
	
	/**
	 * The single-user form is deprecated; notifyUsersCreation takes a String array and declares
	 * the same unchecked NullPointerException.
	 */
	@Deprecated
	public void notifyUserCreation(String username) throws NullPointerException;
	
	public void notifyUsersCreation(String[] usernames) throws NullPointerException;
	
	/**
	 * Returns a primitive boolean and declares InvalidAnonymousUserException, which no other
	 * method in this interface declares.
	 */
	public boolean validateGroupMembership(Long[] userIds, Long[] groupIds, 
			Long checkSavedRolesProcessModel, String adminUsername) throws InvalidAnonymousUserException, InvalidUserException;
	
	/**
	 * Takes two String arrays and a primitive long transactionId; commitUpdateUsernames and
	 * rollbackUpdateUsernames take no arguments, so their signatures name no transaction.
	 */
	@Deprecated
	public void updateUsernames(String[] prevUsernames, String[] currUsernames, long transactionId) throws IllegalArgumentException, DuplicateNameException;
	
	@Deprecated
	public void commitUpdateUsernames();
	
	@Deprecated
	public void rollbackUpdateUsernames();
	
	
	/**
	 * Takes a Long group id and declares PrivilegeException as its only checked exception.
	 */
	public void setApplicationAdministratorGroup(Long groupId) throws PrivilegeException;
	
	@Deprecated
	public void reloadProperties();
	
	/**
	 * Runs the service validation and returns the resulting messages as a string.
	 */ 
	public String validate();
	
	
	/**
	 * Sets the application locale/time zone settings.
	 * @param siteLocaleSettings the locale and time zone settings to apply
	 */
	public void setSiteLocaleSettings(SiteLocaleSettings siteLocaleSettings);
	
	/**
	 * Get events for process model and/or event ids
	 * @param processModelId - the pm whose events to get
	 * @param eventIds - the event ids to return
	 * @param startIndex - 0 index of first returned value
	 * @param batchSize - How many to return
	 * @return ResultPage with requested events
	 */
	public ResultPage getEventsForProcessModelPaging(Long processModelId, Long[] eventIds,
			Boolean onlyStartEvents, int startIndex, int batchSize, Integer sort, Integer dir); 
	
	/**
	 * Get events for process model and/or event ids with a search string
	 * @param searchText - filter events on name
	 * @param processModelId - the pm whose events to get
	 * @param eventIds - the event ids to return
	 * @param startIndex - 0 index of first returned value
	 * @param batchSize - How many to return
	 * @return ResultPage with requested events
	 */
	public ResultPage findEventsPaging(String searchText, Long processModelId, Long[] eventIds,
			Boolean onlyStartEvents, int startIndex, int batchSize, Integer sort, Integer dir);
	
	
	/**
	 * Find the names for a list of event ids, process model names, or both.
	 * @param eventIds
	 * @param pmNames
	 * @return An array of names for the given event ids and process model names
	 */
	public String[] getEventOrProcessModelNames(Long[] eventIds, String[] pmNames);
	
	/**
	 * ConvertWith names UuidParameterConverter[].class to match the String[] parameter, where the
	 * single-uuid methods name UuidParameterConverter.class; it returns Long[] and declares only
	 * PrivilegeException.
	 */
	public Long[] getProcessModelIdsByUuids(@ConvertWith(UuidParameterConverter[].class) String[] uuids) throws PrivilegeException;
	
	/**
	 * Takes a Long pm id, returns a Long and declares InvalidProcessModelException;
	 * getPmIdForEvent maps an event's persistent id String to a Long and declares
	 * InvalidEventException.
	 */
	public Long getEmailAttachmentFolderIdForPm(Long pmId) throws InvalidProcessModelException;
	
	public Long getPmIdForEvent(String persistentId) throws InvalidEventException;
	
	/**
	 * Batch form over persistent id Strings that returns a ResultList and declares no checked
	 * exceptions, unlike getPmIdForEvent.
	 */
	public ResultList getEventsByPersistentId(String[] persistentIds);
	
	/**
	 * Of the three dashboard methods, set and remove declare PrivilegeException while get declares
	 * only InvalidProcessModelException.
	 */
	public void setDashboardPageForProcessModel(Long processModelId, Long componentId) throws InvalidProcessModelException, PrivilegeException ;
	public Long getDashboardPageForProcessModel(Long processModelId) throws InvalidProcessModelException;
	public void removeDashboardPageForProcessModel(Long processModelId)  throws InvalidProcessModelException,PrivilegeException ;
	
	/**
	 * Adding and removing favorites take only a model id and declare the same two checked
	 * exceptions.
	 */
	public void addProcessModelToFavorites(Long processModelId) throws InvalidProcessModelException, PrivilegeException;
	public void removeProcessModelFromFavorites(Long processModelId) throws InvalidProcessModelException, PrivilegeException ;
	
	/**
	 * Takes InternalMessage objects, returns a primitive int array and declares no checked
	 * exceptions.
	 */
	public int[] handleMessages(InternalMessage[] messages);
	
	/**
	 * Returns boxed Boolean elements, which may be null; unboxing a null element into a boolean
	 * throws NullPointerException, so test for null before using a value in a condition.
	 */
	public Boolean[] validateUsernames(String[] usernames);
	
	/**
	 * The Long id form declares no checked exceptions, while the uuid String form carries
	 * ConvertWith and declares InvalidProcessModelException; a literal null as first argument
	 * matches both overloads and fails to compile.
	 */
	public ProcessVariable[] getProcessVariablesForModel(Long processModelId, boolean filterVisible);
	
	public ProcessVariable[] getProcessVariablesForModel(@ConvertWith(UuidParameterConverter.class) String uuid, boolean filterVisible) throws InvalidProcessModelException;
	
	/**
	 * getCurrentNotePaths and setCurrentNotePaths are both deprecated; the setter's String array
	 * parameter is named addressNames and it declares PrivilegeException.
	 */
	@Deprecated
	public String[] getCurrentNotePaths();
	
	@Deprecated
	public void setCurrentNotePaths(String[] addressNames) throws PrivilegeException;
	
	/**
	 * The varargs form returns one ExpressionDependency and can be called with no prefixes; the
	 * array form takes arrays for both arguments and returns an array. A call passing a String and
	 * a String[] resolves to the varargs form, since a String[] fills a String... parameter.
	 */
	public ExpressionDependency getExpressionDependencies(String expression, String... variablePrefixes);
	
	public ExpressionDependency[] getExpressionDependencies(String[] expressions, String[] variablePrefixes);
	/**
	 * Evaluates an expression using the given variables and constants. The names of the
	 * variables and constants should match the names referenced in the expression.
	 *
	 * @param expression the expression string we want to evaluate
	 * @param variables the variables referenced by the expression
	 * @param constants the constants referenced by the expression
	 * @return the result of the evaluation
	 */
	public PartialResult evaluateExpressionInVariableContext(String expression, NamedTypedValue[] variables, NamedTypedValue[] constants);
	
	/**
	 * This form takes only the expression String; both evaluateExpression forms declare the
	 * checked ExpressionEvaluationException, while evaluateExpressionInVariableContext declares
	 * none and returns a PartialResult.
	 */
	public TypedValue evaluateExpression(String expression) throws ExpressionEvaluationException;
	
	/**
	 * Takes the same varargs prefixes as getExpressionDependencies; internalizeExpression takes
	 * only the expression, and both return a String and declare no checked exceptions.
	 */
	public String externalizeExpression(String expression, String... variablePrefixes);
	
	public String internalizeExpression(String expression);
	
	/**
	 * Maps an expression id to an array of rule ids and declares PrivilegeException and
	 * InvalidProcessModelException; getRuleUuidReferences works from a whole ProcessModel and
	 * returns Strings with no checked exceptions.
	 */
	public Long[] getRuleIdReferences(Long expressionId) throws PrivilegeException, InvalidProcessModelException;
	
	public String[] getRuleUuidReferences(ProcessModel processModel);
	
	/**
	 * Given an expression, and a list of NamedTypedValue objects, resolve a result or throw an ExpressionEvaluationException
	 * @param expression the expression to evaluate
	 * @param nameToValue map of values to resolve
	 * @return resulting TypedValue
	 * @throws ExpressionEvaluationException
	 */
	public TypedValue evaluateExpression(String expression, NamedTypedValue[] nameToValue) throws ExpressionEvaluationException;
	
	/**
	 * Follows the same split as the dashboard methods above: set and remove declare
	 * PrivilegeException, get does not.
	 */
	public void setProcessDashboardPageForProcessModel(Long processModelId, Long componentId) throws InvalidProcessModelException, PrivilegeException ;
	
	public Long getProcessDashboardPageForProcessModel(Long processModelId) throws InvalidProcessModelException;
	
	public void removeProcessDashboardPageForProcessModel(Long processModelId)  throws InvalidProcessModelException,PrivilegeException ;
	
	/**
	 * Declares InvalidProcessException rather than the InvalidProcessModelException the other
	 * model id lookups use; the boolean comes before the paging arguments startIndex, batchSize,
	 * sort and dir.
	 */
	public ResultPage getLingeringTasksForProcessModel(Long processModelId, boolean visibleOnly, int startIndex, int batchSize, Integer sort, Integer dir) throws InvalidProcessException,PrivilegeException;
	
	/**
	 * Validates that TypedValues can be coerced properly into the appropriate Java class
	 * @param values the values to validate
	 * @return true if TypedValues are valid
	 */
	public boolean validateTypedValues(TypedValue[] values);

	/**
	 * setTimeZone takes only a BackendTimeZoneSimple; setTimeZoneSameAs adds a String
	 * userTimeZone, and neither declares checked exceptions.
	 */
	public void setTimeZone(BackendTimeZoneSimple timeZone);
	
	public void setTimeZoneSameAs(BackendTimeZoneSimple timeZone, String userTimeZone);
	
}
