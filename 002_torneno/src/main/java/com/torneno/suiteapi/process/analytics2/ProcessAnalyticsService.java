package com.torneno.suiteapi.process.analytics2;

import com.torneno.services.ContextSensitiveService;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.DuplicateNameException;
import com.torneno.suiteapi.common.exceptions.ExpressionException;
import com.torneno.suiteapi.common.exceptions.InvalidDocumentException;
import com.torneno.suiteapi.common.exceptions.InvalidFolderException;
import com.torneno.suiteapi.common.exceptions.InvalidProcessModelException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.common.exceptions.StorageLimitException;
import com.torneno.suiteapi.expression.PartialResult;
import com.torneno.suiteapi.portal.BackendTimeZoneSimple;
import com.torneno.suiteapi.portal.SiteLocaleSettings;
import com.torneno.suiteapi.process.exceptions.ReportComplexityException;
import com.torneno.suiteapi.process.exceptions.ReportSizeException;
import com.torneno.suiteapi.process.exceptions.ResultPageSizeException;
import com.torneno.suiteapi.process.exceptions.UnsupportedReportSpecificationException;
import com.torneno.suiteapi.type.NamedTypedValue;

import java.io.IOException;

/**
 * Provides the ability to query process model document properties and evaluate process queries.
 */
public interface ProcessAnalyticsService extends ContextSensitiveService
{

    /**
     * Activate a user session for the supplied <code>username</code>. This will add the user to the
     * analytics system and establish their group memberships.
     * <p/>
     * This method presently returns nothing. However, in the event that an error occurs while
     * setting up the session, an exception will be thrown.
     * <p/>
     * @param userIds
     *            read from the normalized folder cache
     * @param groupIds
     *            read from the normalized folder cache
     * @param groupId
     *            the process model folder modif id being checked
     * @param userName
     *            the user name of Person User
     */
    public static final boolean activateUserSession$UPDATES = true;

    /**
     * Each method below is paired with an $UPDATES flag; in this interface the flag is true for
     * the calls that add, change or remove data and false for queries.
     */
    public void activateUserSession(Long[] userIds, Long[] groupIds, Long groupId, String userName);

    /**
     * Retrieves a count of the number of task items for the current user.
     * <p/>
     * @return integer value of the results for the current task mode parameters.
     */
    public static final boolean getMyTaskCount$UPDATES = false;

    public int getMyTaskCount();

    /**
     * Retrieves a count of the number of task items for the user with the specified
     * <code>username</code>.
     * <p/>
     * @param username_
     *            the system username for the user for which to retrieve a count of the number of
     *            assigned tasks.
     * <p/>
     * @return integer value of the results for the current task mode parameters.
     */
    public static final boolean getTaskCountForUser$UPDATES = false;

    public int getTaskCountForUser(String username_);

    /**
     * Retrieves a set of all tasks...
     * <p/>
     * @param startIndex_
     *            integer value indicating the index of the first task (zero based) to be retrieved
     * @param batchSize_
     *            integer value (<= <code>PageSize.MAXIMUM</code>) indicating the number of rows to
     *            be retrieved
     * @param sortIndex_
     *            integer value indicating the column to which to apply the sort
     * @param sortOrder_
     *            integer value indicating the order in which to sort the results (ascending or
     *            descending)
     * <p/>
     * @return the <code>ResultPage</code> consisting of results of the search criteria specified by
     *         the given parameters.
     * <p/>
     * @throws ResultPageSizeException
     *             if <code>batchSize_</code> is greater than the maximum allowable batch size.
     * @see com.torneno.suiteapi.common.PageSize
     */
    public static final boolean getAllTasks$UPDATES = false;

    public ResultPage getAllTasks(int startIndex_, int batchSize_, Integer sortIndex_, Integer sortOrder_) throws ResultPageSizeException;

    /**
     * Retrieves a set of assigned tasks...
     * <p/>
     * @param startIndex_
     *            integer value indicating the index of the first task (zero based) to be retrieved
     * @param batchSize_
     *            integer value (<= <code>PageSize.MAXIMUM</code>) indicating the number of rows to
     *            be retrieved
     * @param sortIndex_
     *            integer value indicating the column to which to apply the sort
     * @param sortOrder_
     *            integer value indicating the order in which to sort the results (ascending or
     *            descending)
     * <p/>
     * @return the <code>ResultPage</code> consisting of results of the search criteria specified by
     *         the given parameters.
     * <p/>
     * @throws ResultPageSizeException
     *             if <code>batchSize_</code> is greater than the maximum allowable batch size.
     * @see com.torneno.suiteapi.common.PageSize
     */
    public static final boolean getAssignedTasks$UPDATES = false;

    public ResultPage getAssignedTasks(int startIndex_, int batchSize_, Integer sortIndex_, Integer sortOrder_) throws ResultPageSizeException;

    /**
     * Retrieves a set of my tasks (tasks assigned or could be assigned to the user)...
     * <p/>
     * @param startIndex_
     *            integer value indicating the index of the first task (zero based) to be retrieved
     * @param batchSize_
     *            integer value (<= <code>PageSize.MAXIMUM</code>) indicating the number of rows to
     *            be retrieved
     * @param sortIndex_
     *            integer value indicating the column to which to apply the sort
     * @param sortOrder_
     *            integer value indicating the order in which to sort the results (ascending or
     *            descending)
     * <p/>
     * @return the <code>ResultPage</code> consisting of results of the search criteria specified by
     *         the given parameters.
     * <p/>
     * @throws ResultPageSizeException
     *             if <code>batchSize_</code> is greater than the maximum allowable batch size.
     * @see com.torneno.suiteapi.common.PageSize
     */
    public static final boolean getMyTasks$UPDATES = false;

    public ResultPage getMyTasks(int startIndex_, int batchSize_, Integer sortIndex_, Integer sortOrder_) throws ResultPageSizeException;

    /**
     * Retrieves a set of completed tasks...
     * <p/>
     * @param startIndex_
     *            integer value indicating the index of the first task (zero based) to be retrieved
     * @param batchSize_
     *            integer value (<= <code>PageSize.MAXIMUM</code>) indicating the number of rows to
     *            be retrieved
     * @param sortIndex_
     *            integer value indicating the column to which to apply the sort
     * @param sortOrder_
     *            integer value indicating the order in which to sort the results (ascending or
     *            descending)
     * <p/>
     * @return the <code>ResultPage</code> consisting of results of the search criteria specified by
     *         the given parameters.
     * <p/>
     * @throws ResultPageSizeException
     *             if <code>batchSize_</code> is greater than the maximum allowable batch size.
     * @see com.torneno.suiteapi.common.PageSize
     */
    public static final boolean getCompletedTasks$UPDATES = false;

    public ResultPage getCompletedTasks(int startIndex_, int batchSize_, Integer sortIndex_, Integer sortOrder_) throws ResultPageSizeException;

    /**
     * Retrieves a set of tasks accepted...
     * <p/>
     * @param startIndex_
     *            integer value indicating the index of the first task (zero based) to be retrieved
     * @param batchSize_
     *            integer value (<= <code>PageSize.MAXIMUM</code>) indicating the number of rows to
     *            be retrieved
     * @param sortIndex_
     *            integer value indicating the column to which to apply the sort
     * @param sortOrder_
     *            integer value indicating the order in which to sort the results (ascending or
     *            descending)
     * <p/>
     * @return the <code>ResultPage</code> consisting of results of the search criteria specified by
     *         the given parameters.
     * <p/>
     * @throws ResultPageSizeException
     *             if <code>batchSize_</code> is greater than the maximum allowable batch size.
     * @see com.torneno.suiteapi.common.PageSize
     */
    public static final boolean getAcceptedTasks$UPDATES = false;

    public ResultPage getAcceptedTasks(int startIndex_, int batchSize_, Integer sortIndex_, Integer sortOrder_) throws ResultPageSizeException;

    /**
     * Retrieves a set of all tasks with exceptions...
     * <p/>
     * @param startIndex_
     *            integer value indicating the index of the first task (zero based) to be retrieved
     * @param batchSize_
     *            integer value (<= <code>PageSize.MAXIMUM</code>) indicating the number of rows to
     *            be retrieved
     * @param sortIndex_
     *            integer value indicating the column to which to apply the sort
     * @param sortOrder_
     *            integer value indicating the order in which to sort the results (ascending or
     *            descending)
     * <p/>
     * @return the <code>ResultPage</code> consisting of results of the search criteria specified by
     *         the given parameters.
     * <p/>
     * @throws ResultPageSizeException
     *             if <code>batchSize_</code> is greater than the maximum allowable batch size.
     * @see com.torneno.suiteapi.common.PageSize
     */
    public static final boolean getAllTasksWithExceptions$UPDATES = false;

    public ResultPage getAllTasksWithExceptions(int startIndex_, int batchSize_, Integer sortIndex_, Integer sortOrder_) throws ResultPageSizeException;

    /**
     * Retrieves a set of paused tasks...
     * <p/>
     * @param startIndex_
     *            integer value indicating the index of the first task (zero based) to be retrieved
     * @param batchSize_
     *            integer value (<= <code>PageSize.MAXIMUM</code>) indicating the number of rows to
     *            be retrieved
     * @param sortIndex_
     *            integer value indicating the column to which to apply the sort
     * @param sortOrder_
     *            integer value indicating the order in which to sort the results (ascending or
     *            descending)
     * <p/>
     * @return the <code>ResultPage</code> consisting of results of the search criteria specified by
     *         the given parameters.
     * <p/>
     * @throws ResultPageSizeException
     *             if <code>batchSize_</code> is greater than the maximum allowable batch size.
     * @see com.torneno.suiteapi.common.PageSize
     */
    public static final boolean getPausedTasks$UPDATES = false;

    public ResultPage getPausedTasks(int startIndex_, int batchSize_, Integer sortIndex_, Integer sortOrder_) throws ResultPageSizeException;

    /**
     * Retrieves a set of processes for the specified <code>processModelId</code>.
     * <p/>
     * @param processModelId_
     *            the unique identifier of the process model for which to retrieve processes.
     * @param startIndex_
     *            integer value indicating the index of the first process (zero based) to be
     *            retrieved
     * @param batchSize_
     *            integer value (<= <code>PageSize.MAXIMUM</code>) indicating the number of rows to
     *            be retrieved
     * @param sortIndex_
     *            integer value indicating the column to which to apply the sort
     * @param sortOrder_
     *            integer value indicating the order in which to sort the results (ascending or
     *            descending)
     * <p/>
     * @return the <code>ResultPage</code> consisting of results of the search criteria specified by
     *         the given parameters.
     * <p/>
     * @throws InvalidProcessModelException
     *             if the process model cannot be loaded
     * @throws PrivilegeException
     *             if the current user does not have read access to the process model
     * @throws ResultPageSizeException
     *             if <code>batchSize_</code> is greater than the maximum allowable batch size.
     * @see com.torneno.suiteapi.common.PageSize
     */
    public static final boolean getProcessesForProcessModel$UPDATES = false;

    public ResultPage getProcessesForProcessModel(Long processModelId_, int startIndex_, int batchSize_, Integer sortIndex_, Integer sortOrder_)
            throws InvalidProcessModelException, PrivilegeException, ResultPageSizeException;

    /**
     * Retrieves a set of completed processes for the specified <code>processModelId</code>.
     * <p/>
     * @param processModelId_
     *            the unique identifier of the process model for which to retrieve processes.
     * @param startIndex_
     *            integer value indicating the index of the first process (zero based) to be
     *            retrieved
     * @param batchSize_
     *            integer value (<= <code>PageSize.MAXIMUM</code>) indicating the number of rows to
     *            be retrieved
     * @param sortIndex_
     *            integer value indicating the column to which to apply the sort
     * @param sortOrder_
     *            integer value indicating the order in which to sort the results (ascending or
     *            descending)
     * <p/>
     * @return the <code>ResultPage</code> consisting of results of the search criteria specified by
     *         the given parameters.
     * <p/>
     * @throws InvalidProcessModelException
     *             if the process model cannot be loaded
     * @throws PrivilegeException
     *             if the current user does not have read access to the process model
     * @throws ResultPageSizeException
     *             if <code>batchSize_</code> is greater than the maximum allowable batch size.
     * @see com.torneno.suiteapi.common.PageSize
     */
    public static final boolean getCompletedProcessesForProcessModel$UPDATES = false;

    public ResultPage getCompletedProcessesForProcessModel(Long processModelId_, int startIndex_, int batchSize_, Integer sortIndex_, Integer sortOrder_)
            throws InvalidProcessModelException, PrivilegeException, ResultPageSizeException;

    /**
     * Retrieves a set of cancelled processes for the specified <code>processModelId</code>.
     * <p/>
     * @param processModelId_
     *            the unique identifier of the process model for which to retrieve processes.
     * @param startIndex_
     *            integer value indicating the index of the first process (zero based) to be
     *            retrieved
     * @param batchSize_
     *            integer value (<= <code>PageSize.MAXIMUM</code>) indicating the number of rows to
     *            be retrieved
     * @param sortIndex_
     *            integer value indicating the column to which to apply the sort
     * @param sortOrder_
     *            integer value indicating the order in which to sort the results (ascending or
     *            descending)
     * <p/>
     * @return the <code>ResultPage</code> consisting of results of the search criteria specified by
     *         the given parameters.
     * <p/>
     * @throws InvalidProcessModelException
     *             if the process model cannot be loaded
     * @throws PrivilegeException
     *             if the current user does not have read access to the process model
     * @throws ResultPageSizeException
     *             if <code>batchSize_</code> is greater than the maximum allowable batch size.
     * @see com.torneno.suiteapi.common.PageSize
     */
    public static final boolean getCancelledProcessesForProcessModel$UPDATES = false;

    public ResultPage getCancelledProcessesForProcessModel(Long processModelId_, int startIndex_, int batchSize_, Integer sortIndex_, Integer sortOrder_)
            throws InvalidProcessModelException, PrivilegeException, ResultPageSizeException;

    /**
     * Retrieves a set of running processes for the specified <code>processModelId</code>.
     * <p/>
     * @param processModelId_
     *            the unique identifier of the process model for which to retrieve processes.
     * @param startIndex_
     *            integer value indicating the index of the first process (zero based) to be
     *            retrieved
     * @param batchSize_
     *            integer value (<= <code>PageSize.MAXIMUM</code>) indicating the number of rows to
     *            be retrieved
     * @param sortIndex_
     *            integer value indicating the column to which to apply the sort
     * @param sortOrder_
     *            integer value indicating the order in which to sort the results (ascending or
     *            descending)
     * <p/>
     * @return the <code>ResultPage</code> consisting of results of the search criteria specified by
     *         the given parameters.
     * <p/>
     * @throws InvalidProcessModelException
     *             if the process model cannot be loaded
     * @throws PrivilegeException
     *             if the current user does not have read access to the process model
     * @throws ResultPageSizeException
     *             if <code>batchSize_</code> is greater than the maximum allowable batch size.
     * @see com.torneno.suiteapi.common.PageSize
     */
    public static final boolean getRunningProcessesForProcessModel$UPDATES = false;

    public ResultPage getRunningProcessesForProcessModel(Long processModelId_, int startIndex_, int batchSize_, Integer sortIndex_, Integer sortOrder_)
            throws InvalidProcessModelException, PrivilegeException, ResultPageSizeException;

    /**
     * Retrieves a set of paused processes for the specified <code>processModelId</code>.
     * <p/>
     * @param processModelId_
     *            the unique identifier of the process model for which to retrieve processes.
     * @param startIndex_
     *            integer value indicating the index of the first process (zero based) to be
     *            retrieved
     * @param batchSize_
     *            integer value (<= <code>PageSize.MAXIMUM</code>) indicating the number of rows to
     *            be retrieved
     * @param sortIndex_
     *            integer value indicating the column to which to apply the sort
     * @param sortOrder_
     *            integer value indicating the order in which to sort the results (ascending or
     *            descending)
     * <p/>
     * @return the <code>ResultPage</code> consisting of results of the search criteria specified by
     *         the given parameters.
     * <p/>
     * @throws InvalidProcessModelException
     *             if the process model cannot be loaded
     * @throws PrivilegeException
     *             if the current user does not have read access to the process model
     * @throws ResultPageSizeException
     *             if <code>batchSize_</code> is greater than the maximum allowable batch size.
     * @see com.torneno.suiteapi.common.PageSize
     */
    public static final boolean getPausedProcessesForProcessModel$UPDATES = false;

    public ResultPage getPausedProcessesForProcessModel(Long processModelId_, int startIndex_, int batchSize_, Integer sortIndex_, Integer sortOrder_)
            throws InvalidProcessModelException, PrivilegeException, ResultPageSizeException;

    /**
     * Retrieves a set of processes with exceptions for the specified <code>processModelId</code>.
     * <p/>
     * @param processModelId_
     *            the unique identifier of the process model for which to retrieve processes.
     * @param startIndex_
     *            integer value indicating the index of the first process (zero based) to be
     *            retrieved
     * @param batchSize_
     *            integer value (<= <code>PageSize.MAXIMUM</code>) indicating the number of rows to
     *            be retrieved
     * @param sortIndex_
     *            integer value indicating the column to which to apply the sort
     * @param sortOrder_
     *            integer value indicating the order in which to sort the results (ascending or
     *            descending)
     * <p/>
     * @return the <code>ResultPage</code> consisting of results of the search criteria specified by
     *         the given parameters
     * <p/>
     * @throws InvalidProcessModelException
     *             if the process model cannot be loaded
     * @throws PrivilegeException
     *             if the current user does not have read access to the process model
     * @throws ResultPageSizeException
     *             if <code>batchSize_</code> is greater than the maximum allowable batch size.
     * @see com.torneno.suiteapi.common.PageSize
     */
    public static final boolean getProcessesWithExceptionsForProcessModel$UPDATES = false;

    public ResultPage getProcessesWithExceptionsForProcessModel(Long processModelId_, int startIndex_, int batchSize_, Integer sortIndex_, Integer sortOrder_)
            throws InvalidProcessModelException, PrivilegeException, ResultPageSizeException;

    /**
     * Notifies the Analytics system that a new user has been added to the Appian system. Resulting
     * actions are server-specific and do not necessarily affect the external database used for
     * Analytics data.
     * <p/>
     * @param userName
     *            the system username of the newly added user
     * <p/>
     * @throws NullPointerException
     *             if <code>userName</code> is null.
     * @deprecated
     */
    public static final boolean notifyUserCreation$UPDATES = true;

    @Deprecated
    public void notifyUserCreation(String userName) throws NullPointerException;

    /**
     * Notifies the Analytics system that a number of new users have been added to the Appian system
     * in a batch. This is more efficient than calling notifyUserCreation on each new User. Resulting
     * actions are server-specific and do not necessarily affect the external database used for
     * Analytics data.
     * <p/>
     * @param userNames
     *            the system usernames of the newly added users
     * <p/>
     * @throws NullPointerException
     *             if <code>userNames</code> or one of its elements is null.
     */
    public static final boolean notifyUsersCreation$UPDATES = true;

    public void notifyUsersCreation(String[] userNames) throws NullPointerException;
    
    /**
     * Validate if a group is a member of group ids or user ids
     * <p/>
     * @param userIds
     *            read from the normalized folder cache
     * @param groupIds
     *            read from the normalized folder cache
     * @param groupId
     *            the process model folder modif id being checked
     * @param groupUserName
     *            the user name of Appian Group
     * <p/>
     * @return true if a user or group from the normalized folder cache is a member of a group value
     *         stored in a process model property column; otherwise, false
     * <p/>
     * @throws InvalidUserException
     *             if a group cannot be found from card groups
     */
    public static final boolean validateGroupMembership$UPDATES = false;

    public boolean validateGroupMembership(Long[] userIds, Long[] groupIds, Long groupId, String groupUserName) throws InvalidUserException;

    /**
     * Updates all references to the usernames in various locations in the Analytics system. The
     * update is not finalized until the next commit is called. This method will check to ensure
     * that all usernames in <code>oldUserNames</code> are present in the system and that the first
     * value of <code>oldUserNames</code> is equal to the current name for the user with the given
     * <code>userId</code>. If <code>newUserNames</code> does not contains exactly one element
     * returning the updated username, an exception will be thrown.
     * <p/>
     * In the event that a name changes a second time before a commit is performed, usernames in the
     * intermediate naming steps will be unmapped. This is possible if <code>oldUserNames</code> has
     * more than one name in the list of names that preceded the given <code>newUserNames</code>.
     * Maintaining the integrity of this list is the responsibility of the caller.
     * <p/>
     * @param oldUserNames
     *            the <code>String[]</code> containing all names prior to the current update to be
     *            used in the mapping of the update to the correct user.
     * @param userId
     *            the internal unique identifier for the user whose username is changing.
     * @param newUserNames
     *            the <code>String[]</code> representing the new systemUserName for the user with
     *            <code>userId</code>.
     * <p/>
     * @throws IllegalArgumentException
     *             if the array of old users names is null, missing a value or more than one old
     *             username can be found in the database
     * @throws DuplicateNameException
     *             if there is a duplicate user name
     * @throws InvalidUserException
     *             if an invalid user is the username field for a process model
     * @throws PrivilegeException
     *             if the current user is not a system administrator
     * @deprecated
     */
    public static final boolean updateUsernames$UPDATES = true;

    @Deprecated
    public void updateUsernames(String[] oldUserNames, String[] newUserNames, long userId) throws IllegalArgumentException, DuplicateNameException,
            InvalidUserException, PrivilegeException;

    /**
     * Commit all updates made with {@link #updateUsernames(String[], String[], long)} since the last
     * commit or rollback.
     * <p/>
     * @throws TransactionException
     *             if there is a problem committing the changes.
     */
    public static final boolean commitUpdateUsernames$UPDATES = true;

    @Deprecated
    public void commitUpdateUsernames();

    /**
     * Rollback all updates made with {@link #updateUsernames(String[], String[], long)} since the last
     * commit or rollback.
     * <p/>
     * @throws TransactionException
     *             if there is a problem committing the changes.
     */
    public static final boolean rollbackUpdateUsernames$UPDATES = true;

    @Deprecated
    public void rollbackUpdateUsernames();

    /**
     * Retrieves the <code>ProcessReport</code> object for the given <code>reportId</code> if it
     * exists and corresponds to a process report.
     * <p/>
     * Not transactional
     * <p/>
     * @param reportId_
     *            the document id for the process report
     * <p/>
     * @return the <code>ProcessReport</code> object for the given <code>reportId</code>, or null
     * <p/>
     * @throws PrivilegeException
     *             if the current user does not have read access to retrieve the report
     */
    public static final boolean getProcessReport$UPDATES = false;

    public ProcessReport getProcessReport(Long reportId_) throws PrivilegeException;

    /**
     * Retrieves the list of {@link ProcessReport} objects for the given <code>reportIds</code> if
     * they exist and correspond to process reports. An object within the returned array will be null
     * if the corresponding report id was not found or is not a report.
     * <p/>
     * Not transactional
     * <p/>
     * @param reportIds_
     *            the document ids for the process report objects you wish retrieve.
     * <p/>
     * @return the <code>ProcessReport</code> objects for the given <code>reportIds</code>, or null
     */
    public static final boolean getProcessReports$UPDATES = false;

    public ProcessReport[] getProcessReports(Long[] reportIds_);

    /**
     * Retrieves the full list of my task system task views. The <code>ProcessReport</code>
     * object returned from this method are the same format used to view process reports and
     * the system admin task views. The full list of views will be returned regardless of
     * whether the current user has secadmin permissions.
     * <p/>
     * @return the <code>ProcessReport</code> system my task views...
     */
    public static final boolean getMyTaskViews$UPDATES = false;

    public ProcessReport[] getMyTaskViews();

    /**
     * Retrieves the full list of all process system process views. The <code>ProcessReport</code>
     * object returned from this method are the same format used to view process reports and
     * the system admin task views. The full list of views will be returned regardless of
     * whether the current user has secadmin permissions.
     * <p/>
     * @return the <code>ProcessReport</code> system my process views...
     */
    public static final boolean getMyProcessViews$UPDATES = false;

    public ProcessReport[] getMyProcessViews();

    /**
     * True, like the other flags on calls that store changes.
     */
    public static final boolean updateProcessReport$UPDATES = true;

    /**
     * Writes the given report back to storage.
     */
    public void updateProcessReport(ProcessReport processReport_);

    /**
     * Returns the <code>ReportResultPage</code> for the given report data and user identifier.
     * <p/>
     * Not transactional.
     * <p/>
     * @param reportIdentification_
     *            the report data identifying the process report.
     * @param userId_
     *            the <code>long</code> representing the user identifier.
     * <p/>
     * @return the <code>ReportResultPage</code> corresponding to the specified report settings
     * <p/>
     * @throws UnsupportedReportSpecificationException
     *             if the report specification is not supported.
     * @throws ExpressionException
     *             if an expression in the report could not be evaluated.
     * @throws PrivilegeException
     *             if the provided <code>userId_</code> does not have access to the report.
     * @throws ReportComplexityException
     *             if the <code>ReportComputingLimit</code> has been exceeded and the report
     *             computations have been stopped.
     * @throws ReportSizeException
     *             if the report selects too many processes for execution.
     * @deprecated Please Use {@link #getReportPageWithTypedValues(com.torneno.suiteapi.process.analytics2.ReportData)}
     */
    public static final boolean getReportPage$UPDATES = false;

    @Deprecated
    public ReportResultPage getReportPage(ReportData reportIdentification_, long userId_)
            throws UnsupportedReportSpecificationException, PrivilegeException, ReportComplexityException, ReportSizeException, ExpressionException;

    /**
     * @deprecated Please Use {@link #getReportPageWithTypedValues(com.torneno.suiteapi.process.analytics2.ReportData)}
     */
    @Deprecated
    public ReportResultPage getReportPage(ReportData reportIdentification_) throws UnsupportedReportSpecificationException, PrivilegeException,
            ReportComplexityException, ReportSizeException, ExpressionException;

    /**
     * Query only, so the flag is false.
     */
    public static final boolean getReportPageWithTypedValues$UPDATES = false;

    /**
     * This is the call the deprecated getReportPage overloads point to.
     */
    public ReportResultPage getReportPageWithTypedValues(ReportData reportIdentification_) throws UnsupportedReportSpecificationException, PrivilegeException,
            ReportComplexityException, ReportSizeException, ExpressionException;
    
    /**
     * True because the call creates a report.
     */
    public static final boolean addMyProcessReport$UPDATES = true;
    
    /**
     * Adds a report for the current user; the exceptions follow the same pattern as
     * createProcessReport.
     */
    public ProcessReport addMyProcessReport(ProcessReport processReport_) throws IllegalArgumentException,
    PrivilegeException, InvalidUserException, StorageLimitException, IOException;
    
    /**
     * Creates a new report for a specified report parent folder. The method will use only the properties
     * on {@link ProcessReport} that are not read-only to create the report document.
     *
     * @param processReport_                    the value object that defines all the meta data needed for the new document.
     * @param folderId_                         the parent folder containing the report.
     * <p/>
     * @return the newly created {@link ProcessReport} object.
     * <p/>
     * @throws IllegalArgumentException         if the report parent folder, <code>folderId</code> is null
     * @throws PrivilegeException               if the current user has insufficient permissions on the given parent
     *                                          folder.
     * @throws InvalidUserException             if the current user is inactive.
     * @throws StorageLimitException            if the current user is out of space.
     * @throws IOException                      if the Reports service fail to add to the file system.
     * @throws InvalidFolderException           if the folder doesn't exists.
     */

    public static final boolean createProcessReport$UPDATES = true;

    public ProcessReport createProcessReport(ProcessReport processReport_, Long folderId_) throws IllegalArgumentException,
    PrivilegeException, InvalidUserException, StorageLimitException, IOException, InvalidFolderException;

   /**
    * Retrieves the task view for a specified user, if one has been configured..
    * <p/>
    * @param userName_
    *           the user who's task view we are requesting
    * <p/>
    * @return the task view for a specified user, if one has been configured.
    * <p/>
    * @throws PrivilegeException
    *            if the user does not have sufficient privileges to perform this operation
    *
    * @throws NullPointerException
    *            if you pass in a null username.
    */
    public static final boolean getTaskViewForUser$UPDATES = false;

    /**
     * Declared to throw Exception, so callers must handle checked exceptions in general and not
     * only PrivilegeException.
     */
    public ProcessReport getTaskViewForUser(String userName_) throws Exception;

    /**
    * Sets the task view for a specified user.
    * <p/>
    * @param userName_
    *           the user who's task view
    *
    * @param processReport_
    *           the view.
    *
    * <p/>
    * @throws PrivilegeException
    *            if the user does not have sufficient privileges to perform this operation
    *
    *
    * @throws NullPointerException
    *            if you pass in a null username.
    */
    public static final boolean setTaskViewForUser$UPDATES = true;

    /**
     * Declared to throw Exception, like the matching getter.
     */
    public void setTaskViewForUser(String userName_, ProcessReport processReport_) throws Exception;

    /**
    * Removes a task view for a specified user  Missing one should be quiet, not throw an error.
    * <p/>
    * @param userName_
    *           the user who's task view
    * <p/>
    * @throws PrivilegeException
    *            if the user does not have sufficient privileges to perform this operation
    *
    * @throws NullPointerException
    *            if you pass in a null username.
    */
    public static final boolean removeTaskViewForUser$UPDATES = true;

    public void removeTaskViewForUser(String userName_) throws InvalidUserException, PrivilegeException, InvalidDocumentException;

    /**
    * Retrieves the task view for a specified group..
    * <p/>
    * @param groupId_
    *           the group who's task view we are requesting
    * <p/>
    * @return the task view for a specified group, if one has been configured.
    * <p/>
    * @throws PrivilegeException
    *            if the user does not have sufficient privileges for the group
    *
    * @throws NullPointerException
    *            if you pass in a null groupId.
    */
    public static final boolean getTaskViewForGroup$UPDATES = false;

    /**
     * Declared to throw Exception, so callers must catch it broadly.
     */
    public ProcessReport getTaskViewForGroup(Long groupId_) throws Exception;

    /**
    * Sets the task view for a specified group
    * <p/>
    * @param groupId_
    *           the group who's task view
    *
    * @param processReport_
    *           the view.
    * <p/>
    * @throws PrivilegeException
    *            if the user does not have sufficient privileges to perform this operation
    *
    * @throws NullPointerException if you pass in a null groupId.
    */
    public static final boolean setTaskViewForGroup$UPDATES = true;

    /**
     * Declared to throw Exception, like getTaskViewForGroup.
     */
    public void setTaskViewForGroup(Long groupId_, ProcessReport processReport_) throws Exception;

    /**
    * Removes a task view for a specified group.  Missing one should be quiet, not throw an error.
    * <p/>
    * @param groupId_
    *           the group who's task view
    * <p/>
    * @throws PrivilegeException
    *            if the user does not have sufficient privileges to perform this operation
    */
    public static final boolean removeTaskViewForGroup$UPDATES = true;

    public void removeTaskViewForGroup(Long groupId_) throws InvalidUserException, PrivilegeException, InvalidDocumentException;

    /**
     * Compute the value of a single expression for a specified process model.
     * This method supports using null data point placeholders in situations where a valid model
     * context cannot be determined. If the expression being evaluated uses placeholders
     * (functions) for model-specific expressions which they amount to inputs to the report itself, use
     * this method overload to guarantee non-null tag values can be evaluated.
     * <p/>
     * Transactional.
     * <p/>
     * @param processModelId_ the identifier of the process model.
     * @param expression_     the expression to evaluate.
     * @param permissive_     value indicating whether soft failures are permitted.
     * <p/>
     * @return the computed value of the expression on the specified process model.
     */
    public static final boolean evaluateExpressionForProcessModel$UPDATES = false;

    public String evaluateExpressionForProcessModel(Long processModelId_, String expression_, boolean permissive_);

    /**
     * Compute the value of a single expression for a specified process model. This method supports using null data point placeholders in situations where a valid model
     * context cannot be determined. If the expression being evaluated uses placeholders (functions) for model-specific expressions which they amount to inputs to
     * the report itself, use this method overload to guarantee non-null tag values can be evaluated.
     * <p/>
     * Transactional.
     * <p/>
     * @param processModelId_ the identifier of the process model.
     * @param expression_ the expression to evaluate.
     * @param permissive_ value indicating whether soft failures are permitted.
     * @param bindings_ the values for any variables referenced by the expression.
     * <p/>
     * @return the computed value of the expression on the specified process model.
     */
    public static final boolean evaluateExpressionResultForProcessModel$UPDATES = false;

    public PartialResult evaluateExpressionResultForProcessModel(Long processModelId_, String expression_, boolean permissive_, NamedTypedValue[] bindings_);

    /**
     * Compute the value of a single expression for a specified process. This method supports using null data point placeholders in situations where a valid model
     * context cannot be determined. If the expression being evaluated uses placeholders (functions) for model-specific expressions which they amount to inputs to
     * the report itself, use this method overload to guarantee non-null tag values can be evaluated.
     * <p/>
     * Transactional.
     * <p/>
     * @param processId_ the identifier of the process.
     * @param expression_ the expression to evaluate.
     * @param permissive_ value indicating whether soft failures are permitted.
     * <p/>
     * @return the computed value of the expression on the specified process.
     */
    public static final boolean evaluateExpressionForProcess$UPDATES = false;

    public String evaluateExpressionForProcess(Long processId_, String expression_, boolean permissive_);

    /**
     * Compute the value of a single expression for a specified process. This method supports using null data point placeholders in situations where a valid model
     * context cannot be determined. If the expression being evaluated uses placeholders (functions) for model-specific expressions which they amount to inputs to
     * the report itself, use this method overload to guarantee non-null tag values can be evaluated.
     * <p/>
     * Transactional.
     * <p/>
     * @param processId_ the identifier of the process.
     * @param expression_ the expression to evaluate.
     * @param permissive_ value indicating whether soft failures are permitted.
     * @param bindings_ the values for any variables referenced by the expression.
     * <p/>
     * @return the computed value of the expression on the specified process.
     */
    public static final boolean evaluateExpressionResultForProcess$UPDATES = false;

    public PartialResult evaluateExpressionResultForProcess(Long processId_, String expression_, boolean permissive_, NamedTypedValue[] bindings_);

    /**
     * Compute the value of a set of expressions for a specified process. This method supports using null data point placeholders in situations where a valid model
     * context cannot be determined. If the expressions being evaluated use placeholders (functions) for model-specific expressions which they amount to inputs to
     * the report itself, use this method overload to guarantee non-null tag values can be evaluated.
     * <p/>
     * Transactional.
     * <p/>
     * @param processId_ the identifier of the process.
     * @param expressions_ an array of the expressions to evaluate.
     * @param permissive_ value indicating whether soft failures are permitted.
     * <p/>
     * @return a <code>String</code> array containing the computed values of the expressions on the specified process.
     */
    public static final boolean evaluateExpressionsForProcess$UPDATES = false;

    public String[] evaluateExpressionsForProcess(Long processId_, String[] expressions_, boolean permissive_);

    /**
     * Compute the value of a set of expressions for a specified process. This method supports using null data point placeholders in situations where a valid model
     * context cannot be determined. If the expressions being evaluated use placeholders (functions) for model-specific expressions which they amount to inputs to
     * the report itself, use this method overload to guarantee non-null tag values can be evaluated.
     * <p/>
     * Transactional.
     * <p/>
     * @param processId_ the identifier of the process.
     * @param expressions_ an array of the expressions to evaluate.
     * @param permissive_ value indicating whether soft failures are permitted.
     * @param bindingValues_ the values for any variables referenced by the expressions.
     * <p/>
     * @return a <code>PartialResult</code> array containing the computed values of the expressions on the specified process.
     */
    public static final boolean evaluateExpressionsResultForProcess$UPDATES = false;

    /**
     * Each row of bindingValues_ holds the bindings for the expression at the same index in
     * expressions_.
     */
    public PartialResult[] evaluateExpressionsResultForProcess(Long processId_, String[] expressions_, boolean permissive_, NamedTypedValue[][] bindingValues_);

    /**
     * Sets the site locale settings.
     * @param localeSettings the site locale settings to apply
     */
    public static final boolean setSiteLocaleSettings$UPDATES = true;

    /**
     * Marked as updating, since it changes the settings for this context.
     */
    public void setSiteLocaleSettings(SiteLocaleSettings localeSettings);

    /**
     * Sets the time zone for this web-context.
     * <p/>
     * Not transactional.
     * <p/>
     * @param timeZone_
     *            the time zone to set.
     */
    public static final boolean setTimeZone$UPDATES = true;

    public void setTimeZone(BackendTimeZoneSimple timeZone_);

}
