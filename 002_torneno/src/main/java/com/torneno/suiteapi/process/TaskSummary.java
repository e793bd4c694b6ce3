package com.torneno.suiteapi.process;

import com.torneno.suiteapi.process.security.NodePermissions;

import java.sql.Timestamp;

/**
 * Flat summary of one task; holds status, times, assignment, owning process and display flags.
 */
public class TaskSummary extends TaskProperties {
  /**
   * Fixed so serialized forms stay compatible while fields are added.
   */
  private static final long serialVersionUID = -5310542927003854555L;
  private Integer _status;
  private Timestamp _assignedTime;
  private Timestamp _acceptedTime;
  /**
   * Kept alongside _elapsed; the two are set separately and nothing here keeps them in step.
   */
  private Long _elapsedMilliseconds;
  /**
   * Measured in days, so 36 hours is stored as 1.5.
   */
  private Double _elapsed;
  private Timestamp _completedTime;
  private String[] _owners;
  private Assignment.Assignee[] _assignees;
  private Long _processId;
  private Long _childProcessId;
  private String _processName;
  private Integer _acceptMode;
  private String _processInitiator;
  private boolean _oneUserAssigned;
  private NodePermissions _permissions;
  private ProcessException _exception;
  private boolean _mutablePriority;
  private int _processStatus;
  private String _statusBy;
  private Timestamp _statusTime;
  private Long _templateId;
  private boolean _isAttended;
  private boolean _favorite;
  private Timestamp _taskDeadline;
  private Timestamp _processDeadline;
  private boolean _inChain;
  private boolean allowInlineApproval;
  private boolean isMobileEnabled;
  private int formCapability;
  
  /**
   * Status codes for _status; 12 and 13 are not used here.
   */
  public static final Integer TASK_STATUS_ASSIGNED           = new Integer(0);
  public static final Integer TASK_STATUS_ACCEPTED           = new Integer(1);
  public static final Integer TASK_STATUS_COMPLETED          = new Integer(2);
  public static final Integer TASK_STATUS_NOT_STARTED        = new Integer(3);
  public static final Integer TASK_STATUS_CANCELLED          = new Integer(4);  // cancelled because path was cancelled
  public static final Integer TASK_STATUS_PAUSED             = new Integer(5);
  public static final Integer TASK_STATUS_UNATTENDED         = new Integer(6);  // task for unattended user, will never be picked up from server; may also be ready to proceed
  @Deprecated
  public static final Integer TASK_STATUS_ABORTED            = new Integer(7);  // process was aborted
  public static final Integer TASK_STATUS_PAUSED_BY_EXCEPTION= new Integer(8);  // task is paused because an exception occurred
  /**
   * Codes 9 and 10 are for display only and are not stored task states.
   */
  public static final Integer TASK_STATUS_SUBMITTED          = new Integer(9);  // for displaying only (initiator never has tasks)
  public static final Integer TASK_STATUS_RUNNING            = new Integer(10); // for displaying only (not paused, not assigned)
  public static final Integer TASK_STATUS_ERROR              = new Integer(11); // paused by an exception, from an attempt to PROCEED/REMISSION
  public static final Integer TASK_STATUS_SKIPPED            = new Integer(14); // paused by the ByPass action.

  /**
   * Sort keys; 12 is not used here.
   */
  public static final Integer SORT_BY_NAME                   = new Integer(0);
  public static final Integer SORT_BY_STATUS                 = new Integer(1);
  public static final Integer SORT_BY_PRIORITY_NAME          = new Integer(2);
  public static final Integer SORT_BY_ASSIGNED_TIME          = new Integer(3);
  public static final Integer SORT_BY_ACCEPTED_TIME          = new Integer(4);
  public static final Integer SORT_BY_ELAPSED_MILLISECONDS   = new Integer(5);
  public static final Integer SORT_BY_COMPLETED_TIME         = new Integer(6);
  public static final Integer SORT_BY_PROCESS_NAME           = new Integer(7);
  public static final Integer SORT_BY_PROCESS_INITIATOR      = new Integer(8);
  public static final Integer SORT_BY_ID                     = new Integer(9);
  public static final Integer SORT_BY_DESCRIPTION            = new Integer(10);
  public static final Integer SORT_BY_OWNERS                 = new Integer(11);

  public static final Integer SORT_BY_PROCESSID              = new Integer(13);
  public static final Integer SORT_BY_ACCEPTMODE             = new Integer(14);
  public static final Integer SORT_BY_ONE_USER_ASSIGNED      = new Integer(15);

  /**
   * @deprecated replaced by new Elapsed Float value
   */
  @Deprecated
  public static final Integer SORT_BY_ELAPSED                = new Integer(5);
  
  /**
   * @deprecated replaced by getPriority().getName()
   */
  @Deprecated
  public static final Integer SORT_BY_PRIORITY_ID            = new Integer(2);


  public TaskSummary () {
    super();
  }

  /**
   * Returns the _processStatus.
   * @return int
   */
  public int getProcessStatus () {
    return _processStatus;
  }

  /**
   * Sets the _processStatus.
   * @param processStatus_ The _processStatus to set
   */
  public void setProcessStatus (int processStatus_) {
    this._processStatus = processStatus_;
  }

  /**
   * Returns the _exception.
   * @return ProcessException
   */
  public ProcessException getException () {
    return _exception;
  }

  /**
   * Sets the _exception.
   * @param exception_ The _exception to set
   */
  public void setException (ProcessException exception_) {
    this._exception = exception_;
  }

  /**
   * Returns the childProcessId.
   * @return java.lang.Long
   */
  public Long getChildProcessId () {
    return _childProcessId;
  }

  /**
   * Sets the childProcessId.
   * @param childProcessId_ The childProcessId to set
   */
  public void setChildProcessId (Long childProcessId_) {
    _childProcessId = childProcessId_;
  }

  /**
   * Gets the _acceptedTime
   * @return Timestamp
   */
  public Timestamp getAcceptedTime () {
    return _acceptedTime;
  }

  /**
   * Sets the _acceptedTime
   * @param time_ The _acceptedTime to set
   */
  public void setAcceptedTime (Timestamp time_) {
    _acceptedTime = time_;
  }

  /**
   * Gets the _acceptMode
   * @return Integer
   */
  public Integer getAcceptMode () {
    return _acceptMode;
  }

  /**
   * Sets the _acceptMode
   * @param mode_ The _acceptMode to set
   */
  public void setAcceptMode (Integer mode_) {
    this._acceptMode = mode_;
  }

  /**
   * Gets the _assignedTime
   * @return Timestamp
   */
  public Timestamp getAssignedTime () {
    return _assignedTime;
  }

  /**
   * Sets the _assignedTime
   * @param time_ The _assignedTime to set
   */
  public void setAssignedTime (Timestamp time_) {
    _assignedTime = time_;
  }

  /**
   * Gets the _completedTime
   * @return Timestamp
   */
  public Timestamp getCompletedTime () {
    return _completedTime;
  }

  /**
   * Sets the _completedTime
   * @param time_ The _completedTime to set
   */
  public void setCompletedTime (Timestamp time_) {
    _completedTime = time_;
  }

  /**
   * @deprecated replaced by getElapsed() which returns a decimal value
   */
  @Deprecated
  public Long getElapsedMilliseconds () {
    return _elapsedMilliseconds;
  }

  /**
   * @deprecated replaced by setElapsed() which takes a decimal value
   */
  @Deprecated
  public void setElapsedMilliseconds (Long milliseconds_) {
    _elapsedMilliseconds = milliseconds_;
  }

  /**
   * Gets the _elapsed
   * @return Double
   */
  public Double getElapsed () {
    return _elapsed;
  }

  /**
   * Sets the _elapsed
   * @param elapsed_ The elapsed time of the task, measured in days, to set.
   */
  public void setElapsed (Double elapsed_) {
    _elapsed = elapsed_;
  }

  /**
   * Gets the _owners
   * @return String[]
   */
  public String[] getOwners () {
    return _owners;
  }

  /**
   * Sets the _owners
   * @param owners_ The _owners to set
   */
  public void setOwners (String[] owners_) {
    _owners = owners_;
  }

  /**
   * Gets the _processId
   * @return Long
   */
  public Long getProcessId () {
    return _processId;
  }

  /**
   * Sets the _processId
   * @param id_ The _processId to set
   */
  public void setProcessId (Long id_) {
    _processId = id_;
  }

  /**
   * Gets the _processName
   * @return String
   */
  public String getProcessName () {
    return _processName;
  }

  /**
   * Sets the _processName
   * @param name_ The _processName to set
   */
  public void setProcessName (String name_) {
    _processName = name_;
  }

  /**
   * Gets the _status
   * @return Integer
   */
  public Integer getStatus () {
    return _status;
  }

  /**
   * Sets the _status
   * @param status_ The _status to set
   */
  public void setStatus (Integer status_) {
    _status = status_;
  }

  /**
   * Gets the _processInitiator.
   * @return _processInitiator
   */
  public String getProcessInitiator() {
    return _processInitiator;
  }

  /**
   * Sets the _processInitiator.
   * @param initiator_ The _processInitiator to set.
   */
  public void setProcessInitiator(String initiator_) {
    _processInitiator = initiator_;
  }

  /**
   * Returns <code>true</code> if only a single user is assigned to this task.
   */
  public boolean isOneUserAssigned() {
    return _oneUserAssigned;
  } //end of isOneUserAssigned()


  /**
   * Sets whether or not a single user is assigned to this task.
   */
  public void setOneUserAssigned(boolean oneUserAssigned_) {
    _oneUserAssigned = oneUserAssigned_;
  } //end of setOneUserAssigned()
  
  /**
   * Getter to get whether or not this task was tended
   */
  public boolean getIsAttended () {
    return _isAttended;
  }

  /**
   * Sets wether or not and attended task has been tended 
   */
  public void setIsAttended (boolean isAttended_) {
    this._isAttended = isAttended_;
  }
  
  /**
   * Returns true if the task was completed, false otherwise
   */
  public boolean isCompleted() {
    // Completion is read only from the completed time, not from the status code, so a task with
    // status COMPLETED but no time reports false.
    return getCompletedTime() != null;
  }

  /**
   * Returns the _assignees.
   * @return Assignment.Assignee[]
   */
  public Assignment.Assignee[] getAssignees() {
    return _assignees;
  }

  /**
   * Sets the _assignees.
   * @param assignees_ The _assignees to set
   */
  public void setAssignees(Assignment.Assignee[] assignees_) {
    this._assignees = assignees_;
  }

  /**
   * Returns the _permissions.
   * @return NodePermissions
   */
  public NodePermissions getPermissions () {
    return _permissions;
  }

  /**
   * Sets the _permissions.
   * @param permissions_ The _permissions to set
   */
  public void setPermissions (NodePermissions permissions_) {
    this._permissions = permissions_;
  }

  /**
   * Returns the _statusBy.
   * @return String
   */
  public String getStatusBy () {
    return _statusBy;
  }

  /**
   * Sets the _statusBy.
   * @param statusBy_ The _statusBy to set
   */
  public void setStatusBy (String statusBy_) {
    this._statusBy = statusBy_;
  }

  /**
   * Returns the _statusTime.
   * @return Timestamp
   */
  public Timestamp getStatusTime () {
    return _statusTime;
  }

  /**
   * Sets the _statusTime.
   * @param time_ The _statusTime to set
   */
  public void setStatusTime (Timestamp time_) {
    this._statusTime = time_;
  }

  /**
   * Returns the _templateId.
   * @return Long
   */
  public Long getTemplateId () {
    return _templateId;
  }

  /**
   * Sets the _templateId.
   * @param id_ The _templateId to set
   */
  public void setTemplateId (Long id_) {
    this._templateId = id_;
  }
  
  /**
   * Returns whether the task priority can be changed after it has started
   */
  public boolean isMutablePriority () {
    return _mutablePriority;
  }
  
  /**
   * Sets whether the task priority can be changed after it has started
   * @param mutablePriority_ The _mutablePriority to set
   */
  public void setMutablePriority (boolean mutablePriority_) {
    this._mutablePriority = mutablePriority_;
  }

  /**
   * Getter to return whether task has been favorited
   */
  public boolean getFavorite () {
    return _favorite;
  }

  /**
   * Sets favorite property of task
   * @param favorite_  -- Favorite value that needs to set
   */
  public void setFavorite (boolean favorite_) {
    _favorite = favorite_;
  }
  
  /**
   * Gets the _processDeadline
   * @return Timestamp
   */
  public Timestamp getProcessDeadline () {
	  return _processDeadline;
  }
  
  /**
   * Sets _processDeadline timestamp with given timestamp_
   * @param processDeadline_
   */
  public void setProcessDeadline (Timestamp processDeadline_) {
	  _processDeadline = processDeadline_;
  }
  
  /**
   * Gets the _taskDeadline
   * @return Timestamp
   */
  public Timestamp getTaskDeadline () {
	  return _taskDeadline;
  }
  
  /**
   * Sets _taskDeadline timestamp with given timestamp_
   * @param taskDeadline_
   */
  public void setTaskDeadline (Timestamp taskDeadline_) {
	  _taskDeadline = taskDeadline_;
  }

  /**
   * Returns true if the task belongs to a task chain.
   */
  public boolean isInChain() {
    return _inChain;
  }

  /**
   * Sets value for inChain
   */
  public void setInChain(boolean inChain_) {
    _inChain = inChain_;
  }

  /**
   * Returns true if inline approval is enabled for the task
   */
  public boolean isAllowInlineApproval() {
    return allowInlineApproval;
  }

  /**
   * Set value for allowInlineApproval
   **/
  public void setAllowInlineApproval(boolean allowInlineApproval) {
    this.allowInlineApproval = allowInlineApproval;
  }
  
  /**
   * Returns true if the task was a mobile-enabled task
   * @see TaskDetails
   */
  public boolean isMobileEnabled() {
    return isMobileEnabled;
  }
  
  /**
   * Set value for isMobileEnabled
   * @see TaskDetails
   */
  public void setMobileEnabled(boolean isMobileEnabled) {
    this.isMobileEnabled = isMobileEnabled;
  }

  /**
   * Represents what form customization capability was set by user in /tempo.
   * This is used for determining whether to check if the task was mobile-enabled
   * when a user accesses the task from /suite
   */
  public int getFormCapability() {
    return formCapability;
  }
  
  /**
   * Set the value for formCapability
   */
  public void setFormCapability(int formCapability) {
    this.formCapability = formCapability;
  }
} //end of TaskSummary
