/*
 * Declares the service contract for running and administering process instances and their tasks.
 * It covers completing, accepting, rejecting and reassigning activities; pausing, resuming,
 * cancelling, deleting, archiving and locking processes; and reading or writing variables,
 * security, priorities, deadlines, notes, attachments, schedules and sizing reports. It holds no
 * state or logic of its own. Besides method signatures it defines several groups of numeric result
 * codes. Each method name is preceded by a boolean constant named after it with a $UPDATES suffix,
 * which is true before calls such as completeActivity or cancelTask and false before lookups such
 * as getTaskDetails.
 */
package com.torneno.suiteapi.process;

import com.torneno.process.engine.ArchiveReadException;
import com.torneno.services.ContextSensitiveService;
import com.torneno.suiteapi.common.LocaleString;
import com.torneno.suiteapi.common.ResultList;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.Security;
import com.torneno.suiteapi.common.exceptions.DuplicateNameException;
import com.torneno.suiteapi.common.exceptions.InvalidEscalationException;
import com.torneno.suiteapi.common.exceptions.InvalidExpressionException;
import com.torneno.suiteapi.common.exceptions.InvalidNodeException;
import com.torneno.suiteapi.common.exceptions.InvalidNodeMultiplicityException;
import com.torneno.suiteapi.common.exceptions.InvalidNodeTypeLogicException;
import com.torneno.suiteapi.common.exceptions.InvalidNodeTypeRecurringException;
import com.torneno.suiteapi.common.exceptions.InvalidOperationException;
import com.torneno.suiteapi.common.exceptions.InvalidPriorityException;
import com.torneno.suiteapi.common.exceptions.InvalidProcessModelException;
import com.torneno.suiteapi.common.exceptions.InvalidScheduleTypeException;
import com.torneno.suiteapi.common.exceptions.InvalidStateException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.InvalidVersionException;
import com.torneno.suiteapi.common.exceptions.LockException;
import com.torneno.suiteapi.common.exceptions.NotesLimitException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.common.exceptions.ProcessAttachmentsLimitException;
import com.torneno.suiteapi.common.exceptions.StorageLimitException;
import com.torneno.suiteapi.messaging.InternalMessage;
import com.torneno.suiteapi.portal.BackendTimeZoneSimple;
import com.torneno.suiteapi.portal.SiteLocaleSettings;
import com.torneno.suiteapi.process.exceptions.ArchivedProcessException;
import com.torneno.suiteapi.process.exceptions.IncompatibleArchivedVersionException;
import com.torneno.suiteapi.process.exceptions.InvalidActivityClassParameterException;
import com.torneno.suiteapi.process.exceptions.InvalidActivityException;
import com.torneno.suiteapi.process.exceptions.InvalidExpressionGroupException;
import com.torneno.suiteapi.process.exceptions.InvalidNoteException;
import com.torneno.suiteapi.process.exceptions.InvalidProcessException;
import com.torneno.suiteapi.process.exceptions.InvalidProcessVariableNameException;
import com.torneno.suiteapi.process.exceptions.TaskNavigationException;
import com.torneno.suiteapi.process.framework.ActivityExecutionMetadata;
import com.torneno.suiteapi.process.security.NodePermissions;
import com.torneno.suiteapi.process.security.ProcessModelPermissions;
import com.torneno.suiteapi.process.security.ProcessPermissions;
import com.torneno.suiteapi.process.upgrade.UpgradeException;
import com.torneno.suiteapi.process.upgrade.UpgradeResult;

import java.sql.Timestamp;
import java.util.Map;

/**
 * Any field declared in an interface is implicitly public, static and final, so the static final
 * and public modifiers written on some constants change nothing; the mix is only style.
 * Implementations get their behaviour contract from these signatures together with whatever
 * ContextSensitiveService declares.
 */
public interface ProcessExecutionService extends ContextSensitiveService {
    /**
     * Acceptance outcomes use 1 for success and negative numbers for failures. Each constant is
     * built with new Integer, which always creates a separate object rather than a cached one. A
     * returned Integer must therefore be compared with equals or after unboxing. For example,
     * Integer.valueOf(1) == TASK_ACCEPTANCE_SUCCESS is false, while
     * Integer.valueOf(1).equals(TASK_ACCEPTANCE_SUCCESS) is true.
     */
    static final Integer TASK_ACCEPTANCE_SUCCESS = new Integer(1);
    static final Integer TASK_ACCEPTANCE_ACCEPTED_BY_ANOTHER = new Integer(-1);
    static final Integer TASK_ACCEPTANCE_INVALID_STATE = new Integer(-3);
    static final Integer TASK_ACCEPTANCE_NOT_ASSIGNEE = new Integer(-4);
    static final Integer TASK_ACCEPTANCE_PROCESS_PAUSED = new Integer(-5);
    static final Integer TASK_ACCEPTANCE_PAUSED = new Integer(-6);
    /**
     * NOT_ASSIGNEE_CAN_COMPLETE is negative like the true failures above it, so a caller that
     * treats every result below zero as a refusal also refuses this case. It has to be tested for
     * its exact value, -7, if it needs separate handling.
     */
    static final Integer TASK_ACCEPTANCE_NOT_ASSIGNEE_CAN_COMPLETE = new Integer(-7);

    /**
     * Three privilege levels numbered 1 to 3. Nothing here states that a higher number includes
     * the rights of a lower one, so test for the exact value rather than with a greater-or-equal
     * comparison.
     */
    static final Integer TASK_PRIVILEGE_REJECT_ONLY = new Integer(1);
    static final Integer TASK_PRIVILEGE_REASSIGN_WITHIN_POOL = new Integer(2);
    static final Integer TASK_PRIVILEGE_REASSIGN_ANY = new Integer(3);

    /**
     * Rejection reuses -3 for an invalid state and -4 for a caller who may not act, the same
     * numbers the acceptance set uses for its invalid-state and not-assignee cases. One switch can
     * therefore cover those two outcomes from either operation.
     */
    static final Integer TASK_REJECTION_RESULT_SUCCESS = new Integer(1);
    static final Integer TASK_REJECTION_RESULT_INVALID_STATE = new Integer(-3);
    static final Integer TASK_REJECTION_RESULT_NOT_OWNER = new Integer(-4);

    /**
     * Here 0 means success, unlike the acceptance and rejection sets where success is 1, so a test
     * such as result > 0 means failure for this set but success for those. Values 0, 1, 2, 3 and 6
     * equal RESULT_CODE_SUCCESS, RESULT_CODE_INVALID_PROCESS, RESULT_CODE_INSUFFICIENT_PRIVILEGES,
     * RESULT_CODE_INVALID_STATE and RESULT_CODE_LOCK_EXCEPTION.
     */
    static final Integer PROCESS_CANCELLATION_SUCCESS = new Integer(0);
    static final Integer PROCESS_CANCELLATION_INVALID_PROCESS = new Integer(1);
    static final Integer PROCESS_CANCELLATION_INSUFFICIENT_PRIVILEGES = new Integer(2);
    static final Integer PROCESS_CANCELLATION_INVALID_STATE = new Integer(3);
    static final Integer PROCESS_CANCELLATION_LOCKED_PROCESS = new Integer(6);

    /**
     * Follows the same 0-to-3 numbering as process cancellation, but value 1 names an invalid task
     * here. The general result codes use 5 for an invalid task, so a caller that maps these values
     * into RESULT_CODE terms must translate 1 to 5 rather than copy the number.
     */
    static final Integer TASK_CANCELLATION_SUCCESS = new Integer(0);
    static final Integer TASK_CANCELLATION_INVALID_TASK = new Integer(1);
    static final Integer TASK_CANCELLATION_INSUFFICIENT_PRIVILEGES = new Integer(2);
    static final Integer TASK_CANCELLATION_INVALID_STATE = new Integer(3);

    /**
     * Ordered from -5 up to success at 1, with 0 for missing privileges, so result > 0 alone
     * detects success. Wherever the process set and the task set below define the same number (-5,
     * -3, -2, -1, 0 and 1), the meaning is the same in both.
     */
    static final Integer NOTE_CREATION_PROCESS_INVALID_BEAN = new Integer(-5);
    static final Integer NOTE_CREATION_PROCESS_CANCELLED = new Integer(-3);
    static final Integer NOTE_CREATION_PROCESS_NOTE_LIMIT_EXCEEDED = new Integer(-2);
    static final Integer NOTE_CREATION_PROCESS_INVALID = new Integer(-1);
    static final Integer NOTE_CREATION_PROCESS_INSUFFICIENT_PRIVILEGES = new Integer(0);
    static final Integer NOTE_CREATION_PROCESS_SUCCESS = new Integer(1);

    /**
     * Adds -4 for an unattended task, a value the process set does not define. A shared handler
     * for both sets needs a -4 case only when the result came from a task.
     */
    static final Integer NOTE_CREATION_TASK_INVALID_BEAN = new Integer(-5);
    static final Integer NOTE_CREATION_TASK_UNATTENDED = new Integer(-4);
    static final Integer NOTE_CREATION_TASK_CANCELLED = new Integer(-3);
    static final Integer NOTE_CREATION_TASK_NOTE_LIMIT_EXCEEDED = new Integer(-2);
    static final Integer NOTE_CREATION_TASK_INVALID = new Integer(-1);
    static final Integer NOTE_CREATION_TASK_INSUFFICIENT_PRIVILEGES = new Integer(0);
    static final Integer NOTE_CREATION_TASK_SUCCESS = new Integer(1);

    /**
     * Uses the same -1, 0 and 1 scheme as NOTES_RETURN_INVALID, NOTES_RETURN_PERMISSIONS and
     * NOTES_RETURN_SUCCESS further down.
     */
    static final Integer NOTE_DELETION_INVALID = new Integer(-1);
    static final Integer NOTE_DELETION_INSUFFICIENT_PRIVILEGES = new Integer(0);
    static final Integer NOTE_DELETION_SUCCESS = new Integer(1);

    // Activity return codes
    static final int ACTIVITY_VALID = 1;
    /**
     * Unlike the boxed Integer codes, these are primitive ints, so == compares their values
     * directly. Only ACTIVITY_VALID is positive. The other states run from -1 to -10 in steps of
     * one, so value == ACTIVITY_VALID is the single test for a usable activity.
     */
    static final int ACTIVITY_PROCESS_CANCELLED = -1;
    static final int ACTIVITY_PROCESS_COMPLETED = -2;
    static final int ACTIVITY_PROCESS_DELETED = -3;
    static final int ACTIVITY_COMPLETED = -4;
    static final int ACTIVITY_PROCESS_PAUSED = -5;
    static final int ACTIVITY_PAUSED = -6;
    static final int ACTIVITY_CANCELLED = -7;
    static final int ACTIVITY_INVALID_STATE = -8;
    static final int ACTIVITY_SKIPPED = -9;
    static final int ACTIVITY_WAITING = -10;

    // Result codes
    static final Integer RESULT_CODE_RECURRING_TASK = new Integer(-2);
    /**
     * Only 0 means success here. The negatives -1 and -2 and the positives 1 to 11 all mean
     * failure. No constant in this group has the value 9, so a lookup array indexed by these codes
     * must allow an unused slot at 9.
     */
    static final Integer RESULT_CODE_TOO_MANY_INSTANCES = new Integer(-1);
    static final Integer RESULT_CODE_SUCCESS = new Integer(0);
    static final Integer RESULT_CODE_INVALID_PROCESS = new Integer(1);
    static final Integer RESULT_CODE_INSUFFICIENT_PRIVILEGES = new Integer(2);
    static final Integer RESULT_CODE_INVALID_STATE = new Integer(3);
    static final Integer RESULT_CODE_INVALID_OPERATION = new Integer(4);
    static final Integer RESULT_CODE_INVALID_TASK = new Integer(5);
    static final Integer RESULT_CODE_LOCK_EXCEPTION = new Integer(6);
    static final Integer RESULT_CODE_LOGIC_NODE = new Integer(7);
    static final Integer RESULT_CODE_INVALID_NODE = new Integer(8);
    static final Integer RESULT_CODE_NODE_MULTIPLICITY = new Integer(10);
    static final Integer RESULT_CODE_NODE_CANNOT_PAUSE = new Integer(11);

    // Attachment return codes
    static final Integer ATTACHMENT_RETURN_TASK_UNATTENDED = new Integer(-4);
    /**
     * TASK_CANCELLED and PROCESS_CANCELLED both hold -3, so a returned -3 does not say whether a
     * task or a process was cancelled; the caller must know which kind of target it passed. As
     * separate Integer objects, the two are equal under equals but not under ==.
     */
    static final Integer ATTACHMENT_RETURN_TASK_CANCELLED = new Integer(-3);
    static final Integer ATTACHMENT_RETURN_PROCESS_CANCELLED = new Integer(-3);
    static final Integer ATTACHMENT_RETURN_TOO_MANY = new Integer(-2);
    static final Integer ATTACHMENT_RETURN_INVALID = new Integer(-1);
    static final Integer ATTACHMENT_RETURN_PERMISSIONS = new Integer(0);
    static final Integer ATTACHMENT_RETURN_SUCCESS = new Integer(1);

    // Notes return codes
    static final Integer NOTES_RETURN_INVALID = new Integer(-1);
    /**
     * These three codes repeat the -1, 0, 1 pattern of the attachment set, where -1 is invalid, 0
     * is missing permission and 1 is success.
     */
    static final Integer NOTES_RETURN_PERMISSIONS = new Integer(0);
    static final Integer NOTES_RETURN_SUCCESS = new Integer(1);

    // Task types
    static final int UNATTENDED_TASKS = 0;
    /**
     * UNATTENDED_AND_ATTENDED_TASKS is its own value, 2, not a combination of the other two. For
     * example, 0 | 1 yields 1, which is ATTENDED_TASKS, so these values cannot be OR-ed together
     * as bit flags.
     */
    static final int ATTENDED_TASKS = 1;
    static final int UNATTENDED_AND_ATTENDED_TASKS = 2;

    // Execution failure
    static final int EXECUTION_FAILURE_EXCEPTION = 0;
    /**
     * executionFailure and executionFailureMessage take an int failureType, the same type as these
     * two values.
     */
    static final int EXECUTION_FAILURE_TIMEOUT = 1;

    // Retrieve type of note
    static final int RETRIEVE_PROCESS_MODEL_NOTES = 0;
    /**
     * Selectors 0 and 1 distinguish notes on a process model from notes on a process. As plain
     * ints they get no type check, so any int compiles where one of them is expected.
     */
    static final int RETRIEVE_PROCESS_NOTES = 1;

    /**
     * Each flag sits directly before the method it names; $ is a legal character in Java
     * identifiers. One flag covers all overloads of a name, as with acknowledgeActivity or
     * upgradeProcesses, so overloads cannot carry different values. These are compile-time
     * constants and are inlined into any class that reads them, so changing a value requires
     * recompiling those readers.
     */
    static final boolean saveActivityParameters$UPDATES = true;

    /**
     * Stores activity inputs as ActivityClassParameter values. completeActivity instead takes
     * ActivityReturnVariable outputs, and completeClone takes both kinds in one call.
     */
    void saveActivityParameters(Long activityId, ActivityClassParameter[] inputs) throws InvalidActivityException, PrivilegeException,
            InvalidActivityClassParameterException, InvalidUserException;

    static final boolean completeActivity$UPDATES = true;

    /**
     * Returns a Long, and declares InvalidStateException in addition to the exceptions
     * saveActivityParameters declares, so a completion attempt can be refused for the activity's
     * state as well as for bad parameters.
     */
    Long completeActivity(Long activityId, ActivityReturnVariable[] outputs) throws InvalidActivityException, InvalidStateException,
            PrivilegeException, InvalidActivityClassParameterException, InvalidUserException;

    static final boolean acknowledgeActivity$UPDATES = true;

    /**
     * Both the single-id and the array overload share the acknowledgeActivity flag and declare
     * only InvalidActivityException.
     */
    @Deprecated
    void acknowledgeActivity(Long activityId) throws InvalidActivityException;

    @Deprecated
    void acknowledgeActivity(Long[] activityIds) throws InvalidActivityException;

    static final boolean completeClone$UPDATES = true;

    /**
     * Combines inputs and outputs in one call. canCompleteClone offers a boolean check for the
     * same activity id and declares no exceptions.
     */
    Long completeClone(Long activityId, ActivityClassParameter[] inputs, ActivityReturnVariable[] outputs) throws InvalidActivityException,
            InvalidStateException, PrivilegeException, InvalidActivityClassParameterException, InvalidUserException;

    static final boolean getLingeringTasksForProcess$UPDATES = false;

    /**
     * This is a paged read. pageSize and startIndex are primitive ints, while sortField and
     * sortOrder are boxed Integers, so null compiles for the sort arguments. This variant takes a
     * processModelId and returns a ResultPage; the node variant below takes a process id and a
     * node id and returns a plain array.
     */
    public ResultPage getLingeringTasksForProcess(Long processModelId, boolean retrieveActivityData, int pageSize, int startIndex, Integer sortField, Integer sortOrder) throws InvalidProcessException;

    static final boolean getLingeringTasksForProcessAndNode$UPDATES = false;

    /**
     * Returns a TaskSummary array with no paging or sort parameters, so the whole result arrives
     * in one call.
     */
    TaskSummary[] getLingeringTasksForProcessAndNode(Long processId, Long nodeId) throws InvalidProcessException, InvalidNodeException;

    static final boolean refreshTaskForm$UPDATES = true;

    /**
     * IllegalArgumentException is unchecked, so listing it in throws only documents it and forces
     * no catch. The same holds for NullPointerException wherever this interface lists it.
     */
    @Deprecated
    void refreshTaskForm(Long activityId) throws InvalidActivityException, IllegalArgumentException, PrivilegeException;

    static final boolean execute$UPDATES = true;

    /**
     * Declares InvalidStateException like completeActivity, and likewise returns a Long.
     */
    Long execute(Long activityId) throws InvalidActivityException, PrivilegeException, InvalidStateException;

    static final boolean getActivityMetadata$UPDATES = false;

    /**
     * The single form and the array form below both declare only InvalidActivityException. If a
     * batch call throws, the call ends without returning any partial array.
     */
    ActivityExecutionMetadata getActivityMetadata(Long activityId) throws InvalidActivityException;

    static final boolean getActivitiesMetadata$UPDATES = false;

    ActivityExecutionMetadata[] getActivitiesMetadata(Long[] activityIds) throws InvalidActivityException;

    static final boolean getTaskFormExpression$UPDATES = false;

    String getTaskFormExpression(Long activityId) throws InvalidActivityException;

    static final boolean getTaskFormExpressions$UPDATES = false;

    /**
     * Takes an array parameter named activityId and returns a String array, in the same way as
     * getTaskFormExpression does for one id.
     */
    String[] getTaskFormExpressions(Long[] activityId) throws InvalidActivityException;

    static final boolean acceptTask$UPDATES = true;

    /**
     * Returns a boxed Integer. Compare it with equals or after unboxing, because the code
     * constants above are distinct objects.
     */
    Integer acceptTask(Long activityId) throws InvalidActivityException, PrivilegeException;

    static final boolean getTaskPrivileges$UPDATES = false;

    Integer getTaskPrivileges(Long activityId) throws InvalidActivityException, PrivilegeException;

    static final boolean getTaskAssignees$UPDATES = false;

    /**
     * The single form returns a flat Assignee array; the batch form below returns a
     * two-dimensional array.
     */
    Assignment.Assignee[] getTaskAssignees(Long activityId) throws InvalidActivityException, PrivilegeException;

    static final boolean getTasksAssignees$UPDATES = false;

    Assignment.Assignee[][] getTasksAssignees(Long[] activityIds) throws InvalidActivityException, PrivilegeException;

    static final boolean getAssigneePoolForTasks$UPDATES = false;

    /**
     * Takes several activity ids but returns a single flat array. It also declares
     * InvalidOperationException, which the per-task assignee lookups do not.
     */
    Assignment.Assignee[] getAssigneePoolForTasks(Long[] activityIds) throws InvalidActivityException, InvalidOperationException, PrivilegeException;

    static final boolean reassignTask$UPDATES = true;

    /**
     * Replaces assignees with the given array and declares InvalidUserException.
     * reassignTaskToSameAssigneePool takes only the activity id.
     */
    void reassignTask(Long activityId, Assignment.Assignee[] newAssignees) throws InvalidActivityException, InvalidStateException, PrivilegeException,
            InvalidUserException, InvalidOperationException;

    static final boolean rejectTask$UPDATES = true;

    /**
     * Returns a boxed Integer while also declaring InvalidStateException and PrivilegeException,
     * so callers must handle both a returned value and thrown exceptions.
     */
    Integer rejectTask(Long activityId) throws InvalidActivityException, InvalidStateException, InvalidOperationException, PrivilegeException;

    static final boolean getTaskDetails$UPDATES = false;

    TaskDetails getTaskDetails(Long activityId) throws InvalidActivityException, PrivilegeException;

    static final boolean getTasksDetails$UPDATES = false;

    TaskDetails[] getTasksDetails(Long[] activityIds) throws InvalidActivityException, PrivilegeException;

    static final boolean getTaskOpaqueUri$UPDATES = false;

    /**
     * Neither this method nor getTaskUrl declares a checked exception, so an unknown id cannot be
     * reported through InvalidActivityException. Callers must handle whatever value or unchecked
     * exception comes back.
     */
    String getTaskOpaqueUri(Long activityId);

    static final boolean getTaskUrl$UPDATES = false;

    String getTaskUrl(Long activityId);

    static final boolean getProcessDetails$UPDATES = false;

    /**
     * The only process lookup here that declares ArchivedProcessException, so callers of this one
     * method must handle a process that has been archived.
     */
    ProcessDetails getProcessDetails(Long processId) throws InvalidProcessException, ArchivedProcessException, PrivilegeException;

    static final boolean notifyException$UPDATES = true;

    /**
     * Reports a failure through three plain strings (the exception text, the stack trace and an
     * XML parameter string) plus the activity id.
     */
    void notifyException(Long activityId, String exceptionText, String stackTrace, String parameterXML) throws InvalidActivityException,
            InvalidStateException;

    static final boolean executionFailure$UPDATES = true;

    @Deprecated
    void executionFailure(int failureType, Long[] processModelNodeIds) throws InvalidActivityException, InvalidStateException, IllegalArgumentException;

    static final boolean executionFailureMessage$UPDATES = true;

    @Deprecated
    void executionFailureMessage(int failureType, Long[] processModelNodeIds, String message) throws InvalidActivityException, InvalidStateException,
            IllegalArgumentException;

    static final boolean deleteProcess$UPDATES = true;

    /**
     * The override flag is passed straight through as a primitive boolean, so it cannot be null.
     * The batch form below takes the same flag for all ids.
     */
    void deleteProcess(Long processId, boolean override) throws InvalidProcessException, PrivilegeException;

    static final boolean deleteProcesses$UPDATES = true;

    void deleteProcesses(Long[] processIds, boolean override) throws InvalidProcessException, PrivilegeException;

    static final boolean cancelProcess$UPDATES = true;

    /**
     * The only single-process cancel here, and it declares LockException. The batch
     * cancelProcesses declares no checked exceptions and returns an Integer array instead.
     */
    void cancelProcess(Long processId, boolean override) throws InvalidProcessException, InvalidStateException, PrivilegeException, LockException;

    static final boolean notifyInvalidParameters$UPDATES = true;

    void notifyInvalidParameters(Long activityId, ActivityClassParameter[] inputs) throws InvalidActivityException, InvalidStateException,
            IllegalArgumentException, InvalidActivityClassParameterException;

    static final boolean notifyUsersCreationByJava$UPDATES = true;

    /**
     * Two deprecated overloads share one flag: one ties the usernames to a process id and declares
     * InvalidActivityException, the other takes only usernames.
     */
    @Deprecated
    void notifyUsersCreationByJava(Long processId, String[] usernames) throws InvalidActivityException, NullPointerException;

    @Deprecated
    void notifyUsersCreationByJava(String[] usernames) throws NullPointerException;

    static final boolean checkActivityValidity$UPDATES = false;

    /**
     * Returns a primitive int, the same type as the ACTIVITY_ constants, and lists
     * NullPointerException, which is unchecked and documented only.
     */
    int checkActivityValidity(Long activityId) throws NullPointerException;

    static final boolean canCompleteActivity$UPDATES = false;

    /**
     * Both canComplete methods return a primitive boolean and declare no exceptions, so an unknown
     * id cannot be told apart from a refusal by the return type alone.
     */
    boolean canCompleteActivity(Long activityId);

    static final boolean canCompleteClone$UPDATES = false;

    boolean canCompleteClone(Long activityId);

    static final boolean getSubProcessesForProcess$UPDATES = false;

    /**
     * Each deprecated sub-process or link-process method here has a non-deprecated counterpart
     * with the same parameters and exceptions. The pairs are getSubProcessesForProcess with
     * getSynchronousSubProcessesForProcess, getLinkProcessesForProcess with
     * getAsynchronousSubProcessesForProcess, isSubProcess with isSynchronousSubProcess,
     * isLinkProcess with isAsynchronousSubProcess, containsSubProcesses with
     * containsSynchronousSubProcesses and containsLinkProcesses with
     * containsAsynchronousSubProcesses.
     */
    @Deprecated
    ResultList getSubProcessesForProcess(Long processId, int retrievalDepth) throws InvalidProcessException, PrivilegeException;

    static final boolean getSynchronousSubProcessesForProcess$UPDATES = false;

    ResultList getSynchronousSubProcessesForProcess(Long processId, int retrievalDepth) throws InvalidProcessException, PrivilegeException;

    static final boolean getTopLevelProcessForProcess$UPDATES = false;

    /**
     * Returns the top-level ProcessSummary for a process id and declares PrivilegeException,
     * unlike the isSubProcess-style checks.
     */
    ProcessSummary getTopLevelProcessForProcess(Long processId) throws PrivilegeException, InvalidProcessException;

    static final boolean isSubProcess$UPDATES = false;

    @Deprecated
    boolean isSubProcess(Long processId) throws InvalidProcessException;

    static final boolean isSynchronousSubProcess$UPDATES = false;

    boolean isSynchronousSubProcess(Long processId) throws InvalidProcessException;

    static final boolean containsSubProcesses$UPDATES = false;

    @Deprecated
    boolean containsSubProcesses(Long processId) throws InvalidProcessException;

    static final boolean containsLinkProcesses$UPDATES = false;

    @Deprecated
    boolean containsLinkProcesses(Long processId) throws InvalidProcessException;

    static final boolean containsSynchronousSubProcesses$UPDATES = false;

    boolean containsSynchronousSubProcesses(Long processId) throws InvalidProcessException;

    /**
     * The batch form returns boxed Boolean elements; unboxing an element that is null would throw
     * NullPointerException, so test before using one as a primitive.
     */
    Boolean[] containsSynchronousSubProcesses(Long[] processIds) throws InvalidProcessException;

    static final boolean containsAsynchronousSubProcesses$UPDATES = false;

    boolean containsAsynchronousSubProcesses(Long processId) throws InvalidProcessException;

    Boolean[] containsAsynchronousSubProcesses(Long[] processIds) throws InvalidProcessException;

    static final boolean getLinkProcessesForProcess$UPDATES = false;

    @Deprecated
    ResultList getLinkProcessesForProcess(Long processId, int retrievalDepth) throws InvalidProcessException, PrivilegeException;

    static final boolean getAsynchronousSubProcessesForProcess$UPDATES = false;

    ResultList getAsynchronousSubProcessesForProcess(Long processId, int retrievalDepth) throws InvalidProcessException, PrivilegeException;

    static final boolean isLinkProcess$UPDATES = false;

    @Deprecated
    boolean isLinkProcess(Long processId) throws InvalidProcessException;

    static final boolean isAsynchronousSubProcess$UPDATES = false;

    boolean isAsynchronousSubProcess(Long processId) throws InvalidProcessException;

    static final boolean getActivityProperties$UPDATES = false;

    /**
     * Activity and task properties are read separately. Only task properties have a setter, which
     * takes the whole properties object.
     */
    ActivityProperties getActivityProperties(Long activityId) throws PrivilegeException, InvalidActivityException;

    static final boolean getTaskProperties$UPDATES = false;

    TaskProperties getTaskProperties(Long activityId) throws PrivilegeException, InvalidActivityException;

    static final boolean setTaskProperties$UPDATES = true;

    /**
     * Has no activity id parameter, so the task to update must be determined from
     * updatedProperties itself. It declares InvalidPriorityException, so a priority carried in the
     * object can be rejected.
     */
    void setTaskProperties(TaskProperties updatedProperties) throws PrivilegeException, InvalidActivityException, InvalidPriorityException;

    static final boolean setTaskDisplayName$UPDATES = true;

    /**
     * Sets a LocaleString name by id and lists IllegalArgumentException, which is unchecked.
     */
    void setTaskDisplayName(Long activityId, LocaleString displayName) throws PrivilegeException, IllegalArgumentException, InvalidActivityException;

    static final boolean getProcessProperties$UPDATES = false;

    ProcessProperties getProcessProperties(Long processId) throws PrivilegeException, InvalidProcessException;

    static final boolean setProcessProperties$UPDATES = true;

    /**
     * Like setTaskProperties, this takes no separate id. It adds InvalidUserException to the
     * declared exceptions.
     */
    void setProcessProperties(ProcessProperties updatedProperties) throws PrivilegeException, InvalidProcessException, InvalidPriorityException,
            InvalidUserException;

    static final boolean getProcessParameters$UPDATES = false;

    /**
     * Parameters are read as ProcessVariableInstance values, the same type as variables. The
     * single lookup declares InvalidProcessVariableNameException for an unknown name.
     */
    ProcessVariableInstance[] getProcessParameters(Long processId) throws InvalidProcessException, PrivilegeException;

    static final boolean getProcessParameter$UPDATES = false;

    ProcessVariableInstance getProcessParameter(Long processId, String parameterName) throws InvalidProcessException, InvalidProcessVariableNameException,
            PrivilegeException;

    static final boolean getProcessVariables$UPDATES = false;

    /**
     * Deprecated plain variable list. getRecursiveProcessVariables and getProcessVariablesPaging
     * below are the non-deprecated reads, the latter with the same paging arguments as other
     * ResultPage methods.
     */
    @Deprecated
    ProcessVariableInstance[] getProcessVariables(Long processId) throws InvalidProcessException, PrivilegeException;

    static final boolean getRecursiveProcessVariables$UPDATES = false;

    ProcessVariableInstance[] getRecursiveProcessVariables(Long processId, boolean includeSubProcesses) throws InvalidProcessException, PrivilegeException;

    static final boolean getProcessVariablesPaging$UPDATES = false;

    ResultPage getProcessVariablesPaging(Long processId, int pageSize, int startIndex, Integer sortField, Integer sortOrder) throws InvalidProcessException,
            PrivilegeException;

    static final boolean getProcessVariable$UPDATES = false;

    ProcessVariableInstance getProcessVariable(Long processId, String variableName) throws InvalidProcessException, InvalidProcessVariableNameException,
            PrivilegeException;

    static final boolean setProcessVariables$UPDATES = true;

    /**
     * The setters declare InvalidProcessVariableNameException but not DuplicateNameException,
     * while the add methods below declare both. An add whose name already exists can therefore
     * fail where a set would not.
     */
    void setProcessVariables(Long processId, ProcessVariableInstance[] updatedProcessVariableInstances) throws InvalidProcessException,
            InvalidProcessVariableNameException, PrivilegeException, InvalidUserException;

    static final boolean setProcessVariable$UPDATES = true;

    void setProcessVariable(Long processId, ProcessVariableInstance updatedProcessVariableInstance) throws InvalidProcessException,
            InvalidProcessVariableNameException, PrivilegeException, InvalidUserException;

    static final boolean addProcessVariable$UPDATES = true;

    void addProcessVariable(Long processId, ProcessVariableInstance newProcessVariableInstance) throws InvalidProcessException,
            InvalidProcessVariableNameException, DuplicateNameException, PrivilegeException, InvalidUserException;

    static final boolean addProcessVariables$UPDATES = true;

    void addProcessVariables(Long processId, ProcessVariableInstance[] newProcessVariableInstances) throws InvalidProcessException,
            InvalidProcessVariableNameException, DuplicateNameException, PrivilegeException, InvalidUserException;

    static final boolean getSecurityForProcess$UPDATES = false;

    /**
     * Takes a parameter named processModelId, but both security calls report a bad id with
     * InvalidProcessException.
     */
    Security getSecurityForProcess(Long processModelId) throws InvalidProcessException, PrivilegeException;

    static final boolean setSecurityForProcess$UPDATES = true;

    void setSecurityForProcess(Long processModelId, Security newSecurity) throws InvalidProcessException, PrivilegeException, InvalidUserException;

    static final boolean getSecurityForNode$UPDATES = false;

    Security getSecurityForNode(Long activityId) throws InvalidActivityException, PrivilegeException;

    static final boolean setSecurityForNode$UPDATES = true;

    void setSecurityForNode(Long activityId, Security newSecurity) throws InvalidActivityException, PrivilegeException, InvalidUserException;

    static final boolean setActorsInRolesForProcess$UPDATES = true;

    /**
     * Takes roles, per-role username arrays, group ids and per-role group arrays as separate
     * arrays. Nothing in the signature makes their lengths match, so any such check happens at run
     * time.
     */
    void setActorsInRolesForProcess(Long processId, String[] actorRoles, String[][] actorUsernames, Long[] actorGroupIds, String[][] actorGroups)
            throws InvalidProcessException, PrivilegeException, InvalidUserException;

    static final boolean setActorsInRolesForNode$UPDATES = true;

    void setActorsInRolesForNode(Long activityId, String[] actorRoles, String[][] actorUsernames, Long[] actorGroupIds, String[][] actorGroups)
            throws InvalidActivityException, PrivilegeException, InvalidUserException;

    static final boolean setInheritanceForProcess$UPDATES = true;

    /**
     * A primitive boolean picks whether the process takes its security from its model; the node
     * form does the same by activity id.
     */
    void setInheritanceForProcess(Long processId, boolean inheritFromProcessModel) throws InvalidProcessException, PrivilegeException;

    static final boolean setInheritanceForNode$UPDATES = true;

    void setInheritanceForNode(Long activityId, boolean inheritFromProcessModel) throws InvalidActivityException, PrivilegeException;

    static final boolean getPermissionsForProcess$UPDATES = false;

    /**
     * None of the permission lookups declare PrivilegeException; they report only an invalid
     * process or activity.
     */
    ProcessPermissions getPermissionsForProcess(Long processId) throws InvalidProcessException;

    static final boolean getPermissionsForProcesses$UPDATES = false;

    ProcessPermissions[] getPermissionsForProcesses(Long[] processIds) throws InvalidProcessException;

    static final boolean getPermissionsForNode$UPDATES = false;

    NodePermissions getPermissionsForNode(Long activityId) throws InvalidActivityException;

    static final boolean getPermissionsForNodes$UPDATES = false;

    NodePermissions[] getPermissionsForNodes(Long[] activityIds) throws InvalidActivityException;

    static final boolean getPermissionsForProcessDiagram$UPDATES = false;

    ProcessModelPermissions getPermissionsForProcessDiagram(Long processModelId) throws InvalidProcessException;

    static final boolean getAttachmentsForProcess$UPDATES = false;

    /**
     * The paged form adds retrieveAttachmentData and sort arguments. The deprecated overload
     * returns every attachment as one array, and both share a flag.
     */
    ResultPage getAttachmentsForProcess(Long processId, boolean retrieveAttachmentData, int pageSize, int startIndex, Integer sortField, Integer sortOrder) throws InvalidProcessException, PrivilegeException;

    @Deprecated
    Attachment[] getAttachmentsForProcess(Long processId) throws InvalidProcessException, PrivilegeException;

    static final boolean getAttachmentsAndNotesForTask$UPDATES = false;

    /**
     * Returns notes and attachments together in one page, and declares InvalidOperationException
     * in addition to the usual task errors.
     */
    ResultPage getAttachmentsAndNotesForTask(Long activityId, boolean retrieveAttachmentData, int pageSize, int startIndex, Integer sortField, Integer sortOrder) throws InvalidActivityException,
            PrivilegeException, InvalidOperationException;

    static final boolean getAttachmentsForTask$UPDATES = false;

    Attachment[] getAttachmentsForTask(Long activityId) throws InvalidActivityException, PrivilegeException, InvalidOperationException,
            InvalidProcessException;

    static final boolean removeProcessAttachments$UPDATES = true;

    /**
     * Attachments are removed by note metadata id. The removal methods declare no
     * PrivilegeException. Only the batch task form declares InvalidOperationException.
     */
    Long[] removeProcessAttachments(Long[] noteMetadataIds, Long processId) throws InvalidProcessException, InvalidStateException;

    static final boolean removeProcessAttachment$UPDATES = true;

    Long removeProcessAttachment(Long noteMetadataId, Long processId) throws InvalidProcessException, InvalidStateException;

    static final boolean removeTaskAttachments$UPDATES = true;

    Long[] removeTaskAttachments(Long[] noteMetadataIds, Long activityId) throws InvalidActivityException, InvalidStateException, InvalidOperationException;

    static final boolean removeTaskAttachment$UPDATES = true;

    Long removeTaskAttachment(Long noteMetadataId, Long activityId) throws InvalidActivityException, InvalidStateException;

    static final boolean addAttachmentToProcess$UPDATES = true;

    /**
     * The single-target add methods declare ProcessAttachmentsLimitException. The multi-target
     * ones, addAttachmentToProcesses and addAttachmentToTasks, declare no checked exceptions, so
     * their per-target outcomes can only show in the returned Long array.
     */
    Long addAttachmentToProcess(Long processId, Attachment attachment) throws PrivilegeException, InvalidProcessException, InvalidStateException,
            ProcessAttachmentsLimitException;

    static final boolean addAttachmentToProcesses$UPDATES = true;

    Long[] addAttachmentToProcesses(Long[] processIds, Attachment attachment);

    static final boolean addAttachmentsToProcess$UPDATES = true;

    Long[] addAttachmentsToProcess(Long processId, Attachment[] attachments) throws PrivilegeException, InvalidProcessException, InvalidStateException,
            ProcessAttachmentsLimitException;

    static final boolean addAttachmentToTask$UPDATES = true;

    Long addAttachmentToTask(Long activityId, Attachment attachment) throws PrivilegeException, InvalidActivityException, InvalidStateException,
            ProcessAttachmentsLimitException, InvalidOperationException;

    static final boolean addAttachmentToTasks$UPDATES = true;

    public Long[] addAttachmentToTasks(Long[] activityIds, Attachment attachement);

    static final boolean addAttachmentsToTask$UPDATES = true;

    Long[] addAttachmentsToTask(Long activityId, Attachment[] attachments) throws PrivilegeException, InvalidActivityException, InvalidStateException,
            InvalidOperationException, ProcessAttachmentsLimitException;

    static final boolean getDeadlineForProcess$UPDATES = false;

    /**
     * Deadlines are java.sql.Timestamp values. All four deadline methods list
     * NullPointerException, which is unchecked.
     */
    Timestamp getDeadlineForProcess(Long processId) throws NullPointerException, InvalidProcessException, PrivilegeException;

    static final boolean setDeadlineForProcess$UPDATES = true;

    void setDeadlineForProcess(Long processId, Timestamp deadline) throws NullPointerException, InvalidProcessException, PrivilegeException;

    static final boolean getDeadlineForTask$UPDATES = false;

    Timestamp getDeadlineForTask(Long activityId) throws NullPointerException, InvalidActivityException, PrivilegeException;

    static final boolean setDeadlineForTask$UPDATES = true;

    void setDeadlineForTask(Long activityId, Timestamp deadline) throws NullPointerException, InvalidActivityException, PrivilegeException;

    static final boolean getPriorityOfTask$UPDATES = false;

    /**
     * Reads return Priority objects, while the setters below take a Long priorityId instead, so a
     * caller passes an id rather than a Priority instance.
     */
    Priority getPriorityOfTask(Long activityId) throws InvalidActivityException, PrivilegeException;

    static final boolean getPriorityOfTasks$UPDATES = false;

    Priority[] getPriorityOfTasks(Long[] activityIds) throws InvalidActivityException, PrivilegeException;

    static final boolean getPriorityOfProcess$UPDATES = false;

    Priority getPriorityOfProcess(Long processId) throws InvalidProcessException, PrivilegeException;

    static final boolean getPriorityOfProcesses$UPDATES = false;

    Priority[] getPriorityOfProcesses(Long[] processIds) throws InvalidProcessException, PrivilegeException;

    static final boolean setPriorityOfTask$UPDATES = true;

    void setPriorityOfTask(Long activityId, Long priorityId) throws InvalidActivityException, InvalidPriorityException, PrivilegeException,
            InvalidStateException;

    static final boolean setPriorityOfTasks$UPDATES = true;

    void setPriorityOfTasks(Long[] activityIds, Long priorityId) throws InvalidActivityException, InvalidPriorityException, PrivilegeException,
            InvalidStateException;

    static final boolean setPriorityOfProcess$UPDATES = true;

    /**
     * updateSubprocessesAndLinks is a primitive boolean that decides whether the change reaches
     * related processes; the raise and lower process methods take the same flag.
     */
    void setPriorityOfProcess(Long processId, Long priorityId, boolean updateSubprocessesAndLinks) throws InvalidProcessException, InvalidPriorityException,
            PrivilegeException, InvalidStateException;

    static final boolean setPriorityOfProcesses$UPDATES = true;

    void setPriorityOfProcesses(Long[] processIds, Long priorityId, boolean updateSubprocessesAndLinks) throws InvalidProcessException,
            InvalidPriorityException, PrivilegeException, InvalidStateException;

    static final boolean raisePriorityOfTask$UPDATES = true;

    /**
     * raise and lower take no amount argument, only ids and, for processes, the
     * updateSubprocessesAndLinks flag.
     */
    void raisePriorityOfTask(Long activityId) throws InvalidActivityException, PrivilegeException, InvalidStateException;

    static final boolean raisePriorityOfTasks$UPDATES = true;

    void raisePriorityOfTasks(Long[] activityIds) throws InvalidActivityException, PrivilegeException, InvalidStateException;

    static final boolean raisePriorityOfProcess$UPDATES = true;

    void raisePriorityOfProcess(Long processId, boolean updateSubprocessesAndLinks) throws InvalidProcessException, PrivilegeException,
            InvalidStateException;

    static final boolean raisePriorityOfProcesses$UPDATES = true;

    void raisePriorityOfProcesses(Long[] processIds, boolean updateSubprocessesAndLinks) throws InvalidProcessException, PrivilegeException,
            InvalidStateException;

    static final boolean lowerPriorityOfTask$UPDATES = true;

    void lowerPriorityOfTask(Long activityId) throws InvalidActivityException, PrivilegeException, InvalidStateException;

    static final boolean lowerPriorityOfTasks$UPDATES = true;

    void lowerPriorityOfTasks(Long[] activityIds) throws InvalidActivityException, PrivilegeException, InvalidStateException;

    static final boolean lowerPriorityOfProcess$UPDATES = true;

    void lowerPriorityOfProcess(Long processId, boolean updateSubprocessesAndLinks) throws InvalidProcessException, PrivilegeException,
            InvalidStateException;

    static final boolean lowerPriorityOfProcesses$UPDATES = true;

    void lowerPriorityOfProcesses(Long[] processIds, boolean updateSubprocessesAndLinks) throws InvalidProcessException, PrivilegeException,
            InvalidStateException;

    static final boolean containsLinkProcessesInheritingPriority$UPDATES = false;

    /**
     * The link-based check is deprecated; containsSubProcessesInheritingPriority, which follows,
     * has the same signature and is not.
     */
    @Deprecated
    boolean containsLinkProcessesInheritingPriority(Long processId) throws InvalidProcessException;

    static final boolean containsSubProcessesInheritingPriority$UPDATES = false;

    boolean containsSubProcessesInheritingPriority(Long processId) throws InvalidProcessException;

    static final boolean createNoteMetadata$UPDATES = true;

    /**
     * The create methods without a target declare only InvalidUserException.
     */
    NoteMetadata createNoteMetadata(NoteMetadata noteMetadata) throws InvalidUserException;

    static final boolean createNoteMetadatas$UPDATES = true;

    NoteMetadata[] createNoteMetadatas(NoteMetadata[] noteMetadatas) throws InvalidUserException;

    static final boolean getNotePath$UPDATES = false;

    /**
     * The single form and the array form both declare InvalidNoteException.
     */
    String getNotePath(Long noteId) throws InvalidNoteException;

    static final boolean getNotePaths$UPDATES = false;

    String[] getNotePaths(Long[] noteIds) throws InvalidNoteException;

    static final boolean getCurrentNotePaths$UPDATES = false;

    public String[] getCurrentNotePaths();

    static final boolean setCurrentNotePaths$UPDATES = true;

    /**
     * Takes a String array even though the parameter is named noteMetadata, and lists
     * IllegalArgumentException, which is unchecked. getCurrentNotePaths takes no arguments and
     * declares nothing.
     */
    public void setCurrentNotePaths(String[] noteMetadata) throws PrivilegeException, IllegalArgumentException;

    static final boolean getExceptionNoteMetadataForTask$UPDATES = false;

    NoteMetadata getExceptionNoteMetadataForTask(Long activityId) throws InvalidActivityException;

    static final boolean getExceptionNoteMetadatasForProcess$UPDATES = false;

    /**
     * Two paged exception-note reads share one signature shape; they differ only in name, one
     * being prefixed All.
     */
    ResultPage getExceptionNoteMetadatasForProcess(Long processId, int pageSize, int startIndex, Integer sortField, Integer sortOrder) throws InvalidProcessException,
            PrivilegeException;

    static final boolean getAllExceptionNoteMetadatasForProcess$UPDATES = false;

    ResultPage getAllExceptionNoteMetadatasForProcess(Long processId, int pageSize, int startIndex, Integer sortField, Integer sortOrder) throws InvalidProcessException,
            PrivilegeException;

    static final boolean createNoteMetadataForProcess$UPDATES = true;

    /**
     * The single-note create declares NotesLimitException. The batch forms, which return a
     * ResultList, do not.
     */
    NoteMetadata createNoteMetadataForProcess(Long processId, NoteMetadata noteMetadata) throws InvalidProcessException, PrivilegeException,
            InvalidStateException, InvalidUserException, NullPointerException, NotesLimitException;

    static final boolean createNoteMetadataForProcesses$UPDATES = true;

    public ResultList createNoteMetadataForProcesses(Long[] processId, NoteMetadata noteMetadata) throws InvalidUserException, NullPointerException;

    static final boolean createNoteMetadatasForProcess$UPDATES = true;

    ResultList createNoteMetadatasForProcess(Long processId, NoteMetadata[] noteMetadatas) throws InvalidProcessException, InvalidStateException,
            PrivilegeException, InvalidUserException;

    static final boolean getNoteMetadatasForProcess$UPDATES = false;

    /**
     * The paged read adds retrieveAttachmentData. The deprecated overload further down lacks it,
     * and both share this flag. getNoteMetadatasForProcesses declares no exceptions.
     */
    ResultPage getNoteMetadatasForProcess(Long processId, boolean retrieveAttachmentData, int pageSize, int startIndex, Integer sortField, Integer sortOrder) throws InvalidProcessException,
            PrivilegeException;

    static final boolean getNoteMetadatasForProcesses$UPDATES = false;

    ResultList getNoteMetadatasForProcesses(Long[] processIds);

    @Deprecated
    ResultPage getNoteMetadatasForProcess(Long processId, int pageSize, int startIndex, Integer sortField, Integer sortOrder) throws InvalidProcessException,
            PrivilegeException;

    static final boolean createNoteMetadataForTask$UPDATES = true;

    NoteMetadata createNoteMetadataForTask(Long activityId, NoteMetadata noteMetadata) throws InvalidActivityException, PrivilegeException, InvalidStateException,
            InvalidOperationException, InvalidUserException, NullPointerException, NotesLimitException;

    static final boolean createNoteMetadataForTasks$UPDATES = true;

    public ResultList createNoteMetadataForTasks(Long[] taskIds, NoteMetadata noteMetadata) throws InvalidUserException, NullPointerException;

    static final boolean createNoteMetadatasForTask$UPDATES = true;

    ResultList createNoteMetadatasForTask(Long activityId, NoteMetadata[] noteMetadatas) throws InvalidActivityException, InvalidStateException,
            PrivilegeException, InvalidOperationException, InvalidUserException;

    static final boolean getNoteMetadatasForTask$UPDATES = false;

    ResultPage getNoteMetadatasForTask(Long activityId, boolean retrieveAttachmentData, int pageSize, int startIndex, Integer sortField, Integer sortOrder) throws InvalidActivityException,
            PrivilegeException, InvalidOperationException;

    static final boolean getNoteMetadatasForTasks$UPDATES = false;

    ResultList getNoteMetadatasForTasks(Long[] taskIds, boolean retrieveAttachmentData);

    static final boolean deleteNoteMetadataForProcess$UPDATES = true;

    /**
     * Deletion returns a String. The batch forms apply one noteMetadataId across many processes or
     * tasks and return a ResultList.
     */
    String deleteNoteMetadataForProcess(Long processId, Long noteMetadataId) throws InvalidProcessException, PrivilegeException, InvalidStateException,
            InvalidNoteException;

    static final boolean deleteNoteMetadataForTask$UPDATES = true;

    String deleteNoteMetadataForTask(Long activityId, Long noteMetadataId) throws InvalidActivityException, PrivilegeException, InvalidStateException,
            InvalidOperationException, InvalidNoteException;

    static final boolean deleteNoteMetadatasForProcess$UPDATES = true;

    ResultList deleteNoteMetadatasForProcess(Long[] processIds, Long noteMetadataId) throws InvalidProcessException, InvalidStateException;

    static final boolean deleteNoteMetadatasForTask$UPDATES = true;

    ResultList deleteNoteMetadatasForTask(Long[] taskIds, Long noteMetadataId) throws InvalidActivityException, InvalidStateException, InvalidOperationException;

    static final boolean updateNoteMetadataForProcess$UPDATES = true;

    /**
     * The update methods take the note first and the target id second, the reverse of the create
     * methods. Because NoteMetadata and Long differ in type, the compiler rejects swapped
     * arguments.
     */
    NoteMetadata updateNoteMetadataForProcess(NoteMetadata noteMetadata, Long processId) throws InvalidProcessException, InvalidStateException, PrivilegeException,
            InvalidNoteException, InvalidUserException;

    static final boolean updateNoteMetadataForTask$UPDATES = true;

    NoteMetadata updateNoteMetadataForTask(NoteMetadata noteMetadata, Long activityId) throws InvalidActivityException, InvalidStateException, PrivilegeException,
            InvalidOperationException, InvalidNoteException, InvalidUserException;

    static final boolean updateNoteMetadatasForProcess$UPDATES = true;

    ResultList updateNoteMetadatasForProcess(NoteMetadata[] noteMetadatas, Long processId) throws InvalidStateException, InvalidProcessException, InvalidUserException;

    static final boolean updateNoteMetadatasForTask$UPDATES = true;

    ResultList updateNoteMetadatasForTask(NoteMetadata[] noteMetadatas, Long activityId) throws InvalidActivityException, InvalidStateException,
            InvalidOperationException, InvalidNoteException, InvalidUserException;

    static final boolean getNoteMetadataForTask$UPDATES = false;

    /**
     * Declares InvalidNoteException twice, which Java accepts without changing behaviour.
     */
    NoteMetadata getNoteMetadataForTask(Long activityId, Long noteMetadataId) throws InvalidActivityException, PrivilegeException, InvalidNoteException,
            InvalidNoteException;

    static final boolean getNoteMetadataForProcess$UPDATES = false;

    NoteMetadata getNoteMetadataForProcess(Long processId, Long noteMetadataId) throws InvalidProcessException, InvalidNoteException, PrivilegeException;

    static final boolean getTasksForProcess$UPDATES = false;

    /**
     * The parameter is named processModelId. The deprecated overload lacks includeTaskDetails and
     * shares this flag.
     */
    ResultPage getTasksForProcess(Long processModelId, boolean includeTaskDetails, int pageSize, int startIndex, Integer sortField, Integer sortOrder)
            throws InvalidProcessException, PrivilegeException;

    @Deprecated
    ResultPage getTasksForProcess(Long processModelId, int pageSize, int startIndex, Integer sortField, Integer sortOrder) throws InvalidProcessException,
            PrivilegeException;

    static final boolean pauseProcess$UPDATES = true;

    /**
     * Single-process pause and resume declare LockException. Their batch forms, like
     * cancelProcesses, declare no checked exceptions and return one Integer array.
     */
    void pauseProcess(Long processId) throws InvalidProcessException, InvalidStateException, PrivilegeException, LockException;

    static final boolean pauseProcesses$UPDATES = true;

    Integer[] pauseProcesses(Long[] processIds);

    static final boolean resumeProcess$UPDATES = true;

    void resumeProcess(Long processId) throws InvalidProcessException, InvalidStateException, PrivilegeException, LockException;

    static final boolean resumeProcesses$UPDATES = true;

    Integer[] resumeProcesses(Long[] processIds);

    static final boolean cancelProcesses$UPDATES = true;

    Integer[] cancelProcesses(Long[] processIds, boolean override);

    static final boolean startQuickTask$UPDATES = true;

    /**
     * startQuickTask returns a Long, while startTask returns a boolean. The two declare the same
     * seven exceptions.
     */
    Long startQuickTask(Long processModelId, Long nodeId) throws PrivilegeException, InvalidNodeException, InvalidProcessException, InvalidNodeTypeLogicException,
            InvalidStateException, InvalidNodeTypeRecurringException, InvalidNodeMultiplicityException;

    static final boolean startTask$UPDATES = true;

    boolean startTask(Long processId, Long nodeId) throws PrivilegeException, InvalidNodeException, InvalidProcessException, InvalidNodeTypeLogicException,
            InvalidStateException, InvalidNodeTypeRecurringException, InvalidNodeMultiplicityException;

    static final boolean startTasks$UPDATES = true;

    /**
     * Declares only InvalidProcessException and returns an Integer array for the node ids.
     */
    Integer[] startTasks(Long processId, Long[] nodeIds) throws InvalidProcessException;

    static final boolean resumeTask$UPDATES = true;

    /**
     * Each single-task pause, resume or cancel throws on failure. Its batch form returns an
     * Integer array and declares nothing checked.
     */
    void resumeTask(Long activityId) throws InvalidActivityException, InvalidStateException, PrivilegeException;

    static final boolean resumeTasks$UPDATES = true;

    Integer[] resumeTasks(Long[] activityIds);

    static final boolean pauseTask$UPDATES = true;

    void pauseTask(Long activityId) throws InvalidActivityException, InvalidStateException, PrivilegeException;

    static final boolean pauseTasks$UPDATES = true;

    Integer[] pauseTasks(Long[] activityIds);

    static final boolean cancelTask$UPDATES = true;

    void cancelTask(Long activityId) throws InvalidActivityException, InvalidStateException, PrivilegeException;

    static final boolean cancelTasks$UPDATES = true;

    Integer[] cancelTasks(Long[] activityIds);

    static final boolean startAllNodes$UPDATES = true;

    /**
     * Targets nodes by guids and diagram ids. BulkNodeOption is varargs, so callers may omit it
     * and an empty array is passed. Only the start and restart methods accept options.
     */
    NodeActionResult startAllNodes(String[] guids, Long[] diagramIds, BulkNodeOption... options) throws InvalidProcessException;

    static final boolean restartAllNodes$UPDATES = true;

    NodeActionResult restartAllNodes(String[] guids, Long[] diagramIds, BulkNodeOption... options) throws InvalidProcessException;

    static final boolean pauseAllNodes$UPDATES = true;

    NodeActionResult pauseAllNodes(String[] guids, Long[] diagramIds) throws InvalidProcessException;

    static final boolean resumeAllNodes$UPDATES = true;

    NodeActionResult resumeAllNodes(String[] guids, Long[] diagramIds) throws InvalidProcessException;

    static final boolean cancelAllNodes$UPDATES = true;

    NodeActionResult cancelAllNodes(String[] guids, Long[] diagramIds) throws InvalidProcessException;

    static final boolean reassignTaskToSameAssigneePool$UPDATES = true;

    /**
     * Takes only the activity id. The batch form returns an Integer array and declares nothing
     * checked, while the deprecated reassignTasksToAssigneePool takes new assignees and declares
     * InvalidUserException.
     */
    void reassignTaskToSameAssigneePool(Long activityId) throws InvalidActivityException, InvalidStateException, PrivilegeException;

    static final boolean reassignTasksToAssigneePool$UPDATES = true;

    @Deprecated
    Integer[] reassignTasksToAssigneePool(Long[] activityIds, Assignment.Assignee[] newAssignees) throws InvalidUserException;

    static final boolean reassignTasksToSameAssigneePool$UPDATES = true;

    Integer[] reassignTasksToSameAssigneePool(Long[] activityIds);

    static final boolean getProcessDiagram$UPDATES = false;

    /**
     * retrievalDepth is a primitive int, and IllegalArgumentException is listed for unacceptable
     * values.
     */
    ProcessDiagram getProcessDiagram(Long processModelId, int retrievalDepth) throws InvalidProcessException, PrivilegeException, IllegalArgumentException;

    static final boolean updateProcessModelForProcess$UPDATES = true;

    @Deprecated
    ProcessDiagram updateProcessModelForProcess(Long processModelId, ProcessDiagram processDiagramUpdates, ProcessModel[] deleteProcessModels)
            throws InvalidProcessException, LockException, PrivilegeException;

    static final boolean upgradeProcesses$UPDATES = true;

    /**
     * Both overloads share one flag. The first upgrades many processes by id; the second upgrades
     * one process with an extra upgradeInfo string array.
     */
    UpgradeResult upgradeProcesses(Long processmodelId, String newVersionUUID, Long[] processIds) throws InvalidProcessModelException, InvalidVersionException,
            PrivilegeException, InvalidStateException, UpgradeException;

    UpgradeResult upgradeProcesses(Long processmodelId, String newVersionUUID, Long processId, String[] upgradeInfo) throws InvalidProcessModelException,
            InvalidVersionException, PrivilegeException, InvalidStateException, UpgradeException;

    static final boolean triggerSchedule$UPDATES = true;

    /**
     * Here scheduleId is an Integer, while the escalation methods below take a Long scheduleId, so
     * a value cannot be passed between them without conversion.
     */
    void triggerSchedule(Integer scheduleId, Long processId) throws InvalidScheduleTypeException, InvalidActivityException, InvalidNodeException,
            PrivilegeException, InvalidStateException;

    static final boolean triggerTaskEscalation$UPDATES = true;

    void triggerTaskEscalation(Long activityId, Long scheduleId) throws InvalidActivityException, InvalidStateException, InvalidEscalationException,
            PrivilegeException;

    static final boolean skipTaskEscalation$UPDATES = true;

    void skipTaskEscalation(Long activityId, Long scheduleId) throws InvalidActivityException, InvalidStateException, InvalidEscalationException,
            PrivilegeException;

    static final boolean getScheduleSummariesForNode$UPDATES = false;

    /**
     * Takes nodeId before processId, the reverse of the order used by getNextRecurrence and
     * startTask.
     */
    ResultPage getScheduleSummariesForNode(Long nodeId, Long processId, int pageSize, int startIndex, Integer sortField, Integer sortOrder)
            throws InvalidNodeException, PrivilegeException, InvalidProcessException;

    static final boolean lockProcessModelForProcess$UPDATES = true;

    /**
     * The single lock declares LockException and ArchivedProcessException. lockProcesses and
     * unlockProcesses return primitive int arrays and declare nothing checked.
     */
    void lockProcessModelForProcess(Long processId, boolean checkParentLock) throws InvalidProcessException, PrivilegeException, LockException,
            ArchivedProcessException, InvalidStateException;

    static final boolean lockProcesses$UPDATES = true;

    int[] lockProcesses(Long[] processIds, boolean checkParentLock);

    static final boolean unlockProcesses$UPDATES = true;

    int[] unlockProcesses(Long[] processIds, boolean checkUnlockedParent);

    static final boolean unlockProcessModelForProcess$UPDATES = true;

    void unlockProcessModelForProcess(Long processId, boolean checkUnlockedParent) throws InvalidProcessException, PrivilegeException, LockException;

    static final boolean unlockProcessModels$UPDATES = true;

    /**
     * Takes no arguments and declares no exceptions.
     */
    void unlockProcessModels();

    static final boolean getMaximumNumberOfNotes$UPDATES = false;

    /**
     * Both maximum getters return primitive ints and take no arguments.
     */
    int getMaximumNumberOfNotes();

    static final boolean getMaximumNumberOfAttachments$UPDATES = false;

    int getMaximumNumberOfAttachments();

    public static final boolean skipRecurrence$UPDATES = true;

    /**
     * Skip and trigger share one signature and both return a RecurrenceInstance.
     */
    RecurrenceInstance skipRecurrence(Long recurringProcessId, Long nodeId, Long scheduleId) throws InvalidProcessException, InvalidStateException,
            PrivilegeException, InvalidNodeException;

    static final boolean triggerRecurrence$UPDATES = true;

    RecurrenceInstance triggerRecurrence(Long recurringProcessId, Long nodeId, Long scheduleId) throws InvalidProcessException, InvalidStateException,
            PrivilegeException, InvalidNodeException;

    static final boolean setTaskStateSubmitted$UPDATES = true;

    /**
     * Submitted and running states are set by separate calls. keepSubmittedTasksAlive takes
     * several ids at once.
     */
    void setTaskStateSubmitted(Long activityId) throws PrivilegeException, InvalidActivityException;

    static final boolean keepSubmittedTasksAlive$UPDATES = true;

    void keepSubmittedTasksAlive(Long[] activityIds) throws PrivilegeException, InvalidActivityException;

    static final boolean setTaskStateRunning$UPDATES = true;

    void setTaskStateRunning(Long activityId) throws PrivilegeException, InvalidActivityException;

    static final boolean getCurrentTasksForProcess$UPDATES = false;

    /**
     * sortField is a primitive int in these four task-list reads, so null cannot be passed, unlike
     * getTasksWithExceptionsForProcess where it is an Integer. inTrash is a boxed Integer.
     */
    ResultPage getCurrentTasksForProcess(Long processId, int pageSize, int startIndex, int sortField, Integer sortOrder, Integer inTrash)
            throws InvalidProcessException, PrivilegeException;

    static final boolean getCompletedTasksForProcess$UPDATES = false;

    ResultPage getCompletedTasksForProcess(Long processId, int pageSize, int startIndex, int sortField, Integer sortOrder, Integer inTrash)
            throws InvalidProcessException, PrivilegeException;

    static final boolean getCancelledTasksForProcess$UPDATES = false;

    ResultPage getCancelledTasksForProcess(Long processId, int pageSize, int startIndex, int sortField, Integer sortOrder, Integer inTrash)
            throws InvalidProcessException, PrivilegeException;

    static final boolean getPausedTasksForProcess$UPDATES = false;

    ResultPage getPausedTasksForProcess(Long processId, int pageSize, int startIndex, int sortField, Integer sortOrder, Integer inTrash)
            throws InvalidProcessException, PrivilegeException;

    static final boolean getTasksWithExceptionsForProcess$UPDATES = false;

    ResultPage getTasksWithExceptionsForProcess(Long processId, int pageSize, int startIndex, Integer sortField, Integer sortOrder) throws InvalidProcessException,
            PrivilegeException;

    public static final boolean unarchiveProcess$UPDATES = true;

    /**
     * The single unarchive also declares IncompatibleArchivedVersionException and
     * ArchiveReadException. The batch form declares only PrivilegeException and returns an Integer
     * array.
     */
    void unarchiveProcess(Long processModelId) throws InvalidProcessException, InvalidStateException, IncompatibleArchivedVersionException, PrivilegeException,
            ArchiveReadException;

    public static final boolean unarchiveProcesses$UPDATES = true;

    Integer[] unarchiveProcesses(Long[] processModelIds) throws PrivilegeException;

    public static final boolean archiveProcess$UPDATES = true;

    /**
     * Takes a processModelId and declares ArchivedProcessException. archiveProcesses declares
     * nothing checked.
     */
    void archiveProcess(Long processModelId) throws InvalidProcessException, PrivilegeException, InvalidStateException, ArchivedProcessException;

    public static final boolean archiveProcesses$UPDATES = true;

    Integer[] archiveProcesses(Long[] processModelIds);

    public static final boolean getArchivePaths$UPDATES = false;

    String[] getArchivePaths();

    public static final boolean setArchivePaths$UPDATES = true;

    /**
     * Setting folder paths declares PrivilegeException; getArchivePaths declares none.
     */
    void setArchivePaths(String[] folderPaths) throws PrivilegeException;

    public static final boolean getNextRecurrence$UPDATES = false;

    RecurrenceInstance getNextRecurrence(Long processId, Long nodeId) throws InvalidProcessException, InvalidNodeException, PrivilegeException;

    static final boolean getAttachmentsInProcess$UPDATES = false;

    /**
     * Both lookups filter by an array of version ids and return a ResultList.
     */
    ResultList getAttachmentsInProcess(Long processId, Long[] versionIds) throws InvalidProcessException;

    static final boolean getNoteMetadatasInProcess$UPDATES = false;

    ResultList getNoteMetadatasInProcess(Long processId, Long[] versionIds) throws InvalidProcessException;

    static final boolean updateUsernames$UPDATES = true;

    @Deprecated
    void updateUsernames(String[] oldUsernames, String[] newUsernames, long identifier) throws IllegalArgumentException, DuplicateNameException,
            PrivilegeException;

    static final boolean commitUpdateUsernames$UPDATES = true;

    @Deprecated
    void commitUpdateUsernames();

    static final boolean rollbackUpdateUsernames$UPDATES = true;

    @Deprecated
    void rollbackUpdateUsernames();

    public static final boolean uncompleteActivity$UPDATES = true;

    /**
     * Returns ActivityExecutionMetadata, the same type getActivityMetadata returns.
     */
    ActivityExecutionMetadata uncompleteActivity(Long activityId) throws InvalidStateException, PrivilegeException, InvalidActivityException;

    public static final boolean setApplicationAdministratorGroup$UPDATES = true;

    /**
     * Each of these administrative setters takes one argument; setSiteLocaleSettings and the
     * time-zone setters declare no exceptions.
     */
    void setApplicationAdministratorGroup(Long groupId) throws PrivilegeException;

    public static final boolean reloadProperties$UPDATES = false;

    @Deprecated
    void reloadProperties();

    public static final boolean validate$UPDATES = false;

    String validate();

    public static final boolean setSiteLocaleSettings$UPDATES = true;

    void setSiteLocaleSettings(SiteLocaleSettings settings);

    static final boolean handleMessages$UPDATES = true;

    /**
     * Returns a primitive int array for an array of InternalMessage values.
     */
    public int[] handleMessages(InternalMessage[] messages);

    static final boolean acknowledgeMessages$UPDATES = true;

    @Deprecated
    void acknowledgeMessages(Long[] messageIds);

    public static final boolean getPmIdForProcess$UPDATES = false;

    /**
     * Maps a process id to a Long and declares only InvalidProcessException.
     */
    Long getPmIdForProcess(Long processId) throws InvalidProcessException;

    public static final boolean addProcessToFavorites$UPDATES = true;

    /**
     * The add-to-favorites calls declare PrivilegeException, and the remove calls do not.
     */
    void addProcessToFavorites(Long processId) throws InvalidProcessException, PrivilegeException;

    public static final boolean removeProcessFromFavorites$UPDATES = true;

    void removeProcessFromFavorites(Long processId) throws InvalidProcessException;

    public static final boolean addTaskToFavorites$UPDATES = true;

    public void addTaskToFavorites(Long activityId) throws InvalidActivityException, PrivilegeException;

    public static final boolean removeTaskFromFavorites$UPDATES = true;

    public void removeTaskFromFavorites(Long activityId) throws InvalidActivityException;

    static final boolean setDashboardPageForProcesses$UPDATES = true;

    /**
     * Both dashboard methods are deprecated and share the same two declared exceptions.
     */
    @Deprecated
    void setDashboardPageForProcesses(Long pmId, Long linkId) throws InvalidProcessException, PrivilegeException;

    static final boolean removeDashboardPageForProcesses$UPDATES = true;

    @Deprecated
    void removeDashboardPageForProcesses(Long linkId) throws InvalidProcessException, PrivilegeException;

    public static final boolean getAutoArchiveProperties$UPDATES = false;

    /**
     * Returns a raw Map, so keys and values reach the caller as Object and need casts.
     */
    Map getAutoArchiveProperties();

    public static final boolean getMemoryUsageForExecEngine$UPDATES = false;

    /**
     * The ByUUID variants take String arrays, even though one parameter is named processModelIds.
     * Only the two reads keyed by Long process ids declare InvalidProcessException.
     */
    public SizingReport getMemoryUsageForExecEngine() throws PrivilegeException;

    public static final boolean getMemoryUsageForProcessModels$UPDATES = false;

    SizingReport getMemoryUsageForProcessModels(Long[] processModelIds) throws PrivilegeException;

    public static final boolean getMemoryUsageForProcessModelsByUUID$UPDATES = false;

    SizingReport getMemoryUsageForProcessModelsByUUID(String[] processModelIds) throws PrivilegeException;

    public static final boolean getMemoryUsageForProcesses$UPDATES = false;

    SizingReport getMemoryUsageForProcesses(Long[] processIds) throws PrivilegeException, InvalidProcessException;

    public static final boolean getMemoryUsageForProcessesByModelUUID$UPDATES = false;

    SizingReport getMemoryUsageForProcessesByModelUUID(String[] processModelIds) throws PrivilegeException;

    public static final boolean getMemoryUsageForNodesInProcesses$UPDATES = false;

    public SizingReport getMemoryUsageForNodesInProcesses(Long[] processIds) throws PrivilegeException, InvalidProcessException;

    static final boolean setTimeZone$UPDATES = true;

    /**
     * The deprecated setTimeZoneSameAs adds a zoneId string to the same BackendTimeZoneSimple
     * argument.
     */
    void setTimeZone(BackendTimeZoneSimple timeZone);

    static final boolean setTimeZoneSameAs$UPDATES = true;

    @Deprecated
    void setTimeZoneSameAs(BackendTimeZoneSimple timeZone, String zoneId);

    static final boolean getProcessHistoryRecords$UPDATES = false;

    /**
     * The array form returns every record at once; the paging form uses the usual Integer sort
     * arguments.
     */
    HistoryRecord[] getProcessHistoryRecords(Long processId) throws PrivilegeException, InvalidProcessException;

    static final boolean getProcessHistoryRecordsPaging$UPDATES = false;

    ResultPage getProcessHistoryRecordsPaging(Long processId, int pageSize, int startIndex, Integer sortField, Integer sortOrder) throws PrivilegeException,
            InvalidProcessException;

    static final boolean getTasksWithStatusForProcessModel$UPDATES = false;

    /**
     * status is a boxed Integer. The model-level and multi-process variants have no sort
     * arguments, and only the process-level variants declare InvalidProcessException.
     */
    ResultPage getTasksWithStatusForProcessModel(Long processModelId, Integer status, boolean includeTaskDetails, int pageSize, int startIndex)
            throws PrivilegeException;

    static final boolean getTasksWithStatusForProcessModels$UPDATES = false;

    ResultPage getTasksWithStatusForProcessModels(Long[] processModelIds, Integer status, boolean includeTaskDetails, int pageSize, int startIndex)
            throws PrivilegeException;

    static final boolean getTasksWithStatusForProcess$UPDATES = false;

    ResultPage getTasksWithStatusForProcess(Long processId, Integer status, boolean includeTaskDetails, int pageSize, int startIndex, Integer sortField,
            Integer sortOrder) throws InvalidProcessException, PrivilegeException;

    static final boolean getTasksWithStatusForProcesses$UPDATES = false;

    public ResultPage getTasksWithStatusForProcesses(Long[] processIds, Integer status, boolean includeTaskDetails, int pageSize, int startIndex) throws InvalidProcessException, PrivilegeException;

    static final boolean completeStore$UPDATES = true;

    /**
     * Both store calls take a Long storeId and declare only InvalidExpressionGroupException.
     * cancelStore also takes a reason string.
     */
    void completeStore(Long storeId) throws InvalidExpressionGroupException;

    static final boolean cancelStore$UPDATES = true;

    void cancelStore(Long storeId, String reason) throws InvalidExpressionGroupException;

    static final boolean processToNextAttended$UPDATES = true;

    /**
     * Declares the widest set of exceptions in this interface. requireAssignedToCurrentUser is a
     * primitive boolean, and the inputs use the same ActivityClassParameter type as
     * saveActivityParameters.
     */
    void processToNextAttended(Long activityId, boolean requireAssignedToCurrentUser, ActivityClassParameter[] inputs) throws InvalidProcessModelException,
            InvalidPriorityException, PrivilegeException, InvalidStateException, StorageLimitException, InvalidUserException, IllegalArgumentException,
            InvalidActivityException, InvalidActivityClassParameterException, InvalidExpressionException, TaskNavigationException;

}
