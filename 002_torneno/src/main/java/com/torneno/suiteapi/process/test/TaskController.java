package com.torneno.suiteapi.process.test;

import com.torneno.core.expr.portable.performance.Measurement;
import com.torneno.process.engine.AttendedRequest;
import com.torneno.process.engine.ForeignTaskResultResponse;
import com.torneno.process.engine.NoRequest;
import com.torneno.process.engine.ProcessActionRequest;
import com.torneno.process.engine.ProcessEngineService;
import com.torneno.process.engine.TaskRequest;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.Constants;
import com.torneno.suiteapi.common.Preview;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.InvalidExpressionException;
import com.torneno.suiteapi.common.exceptions.InvalidOperationException;
import com.torneno.suiteapi.common.exceptions.InvalidPriorityException;
import com.torneno.suiteapi.common.exceptions.InvalidProcessModelException;
import com.torneno.suiteapi.common.exceptions.InvalidStateException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.common.exceptions.StorageLimitException;
import com.torneno.suiteapi.process.ActivityClassParameter;
import com.torneno.suiteapi.process.Assignment;
import com.torneno.suiteapi.process.ProcessDetails;
import com.torneno.suiteapi.process.ProcessExecutionService;
import com.torneno.suiteapi.process.TaskDetails;
import com.torneno.suiteapi.process.TaskProperties;
import com.torneno.suiteapi.process.TaskSummary;
import com.torneno.suiteapi.process.exceptions.ArchivedProcessException;
import com.torneno.suiteapi.process.exceptions.InvalidActivityClassParameterException;
import com.torneno.suiteapi.process.exceptions.InvalidActivityException;
import com.torneno.suiteapi.process.exceptions.InvalidProcessException;
import com.torneno.suiteapi.process.exceptions.TaskNavigationException;
import com.torneno.suiteapi.process.framework.ActivityExecutionMetadata;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;

/**
 * Provides utility operations for tasks.
 */
@Preview
public class TaskController extends ProcessController {

  /**
   * Holds the full result of the latest poll in expect(), not just the matches; it is overwritten
   * on every attempt.
   */
  private TaskSummary[] tasks;

  /**
   * Tasks whose process id equals any of these are dropped by expect(); null or empty disables the
   * check.
   */
  private Long[] excludeProcessIds;

  /**
   * Passed straight to getTasksForProcess, so it decides whether tasks of subprocesses are
   * returned.
   */
  private boolean recursive;

  /**
   * Local copies of the status codes, used only by getTaskStatus to turn them into log text; codes
   * 12 and 13 have no name here.
   */
  private static final int TASK_STATUS_ASSIGNED = 0;
  private static final int TASK_STATUS_ACCEPTED = 1;
  private static final int TASK_STATUS_COMPLETED = 2;
  private static final int TASK_STATUS_NOT_STARTED = 3;
  private static final int TASK_STATUS_CANCELLED = 4;
  private static final int TASK_STATUS_PAUSED = 5;
  private static final int TASK_STATUS_UNATTENDED = 6;
  private static final int TASK_STATUS_ABORTED = 7;
  private static final int TASK_STATUS_PAUSED_BY_EXCEPTION = 8;
  private static final int TASK_STATUS_SUBMITTED = 9;
  private static final int TASK_STATUS_RUNNING = 10;
  private static final int TASK_STATUS_ERROR = 11;
  private static final int TASK_STATUS_SKIPPED = 14;

  private TaskController(ServiceContext sc, Long targetProcessId, Long[] excludeProcessIds, boolean recursive) {
    super(sc, targetProcessId);
    this.excludeProcessIds = excludeProcessIds;
    this.recursive = recursive;
  }

  /**
   * Initializes the controller. Use the sc that is passed to the IntegrationService methods.
   * 
   * @param sc
   * @param targetProcessId
   *          the process in which tasks will be expected. All subprocesses will be included.
   * @return TaskController
   * @throws InvalidProcessException
   * @throws PrivilegeException
   */
  public static TaskController initialize(ServiceContext sc, Long targetProcessId) throws InvalidProcessException,
      PrivilegeException {
    // An empty exclusion list and recursive search, so every task in the process and its
    // subprocesses is a candidate.
    return initialize(sc, targetProcessId, new Long[0], true);
  }

  /**
   * Initializes the controller. Use the sc that is passed to the IntegrationService methods.
   * 
   * @param sc
   * @param targetProcessId
   *          the process in which tasks will be expected
   * @param excludeProcessIds
   *          process ids to exclude in the search the controller will perform
   * @param recursive
   *          whether or not to include subprocesses
   * @return TaskController
   * @throws InvalidProcessException
   * @throws PrivilegeException
   */
  public static TaskController initialize(ServiceContext sc, Long targetProcessId, Long[] excludeProcessIds,
      boolean recursive) throws InvalidProcessException, PrivilegeException {
    return new TaskController(sc, targetProcessId, excludeProcessIds, recursive);
  }

  /**
   * Expects a task of name specified by a regular expression. Continues for the default duration if no tasks are found.
   * 
   * @param taskNameRegEx
   *          regular expression that defines the task name to match
   * @return TaskSummary[] the task summaries
   * @throws InvalidProcessException
   * @throws PrivilegeException
   * @throws TimeoutException
   */
  public TaskSummary[] expect(String taskNameRegEx) throws InvalidProcessException, PrivilegeException,
      TimeoutException {
    return expect(taskNameRegEx, defaultDuration, defaultTimeUnit);
  }

  /**
   * Expects a task of name specified by a regular expression and having the task status. Continues for the default
   * duration if no tasks are found.
   * 
   * @param taskNameRegEx
   *          regular expression that defines the task name to match
   * @param requiredStatus
   *          status of task being expected, optional, defaults to TaskSummary.TASK_STATUS_ASSIGNED and
   *          TaskSummary.TASK_STATUS_ACCEPTED
   * @return TaskSummary[] the task summaries
   * @throws InvalidProcessException
   * @throws PrivilegeException
   * @throws TimeoutException
   */
  public TaskSummary[] expect(String taskNameRegEx, Integer... requiredStatus) throws InvalidProcessException,
      PrivilegeException, TimeoutException {
    return expect(taskNameRegEx, defaultDuration, defaultTimeUnit, requiredStatus);
  }

  /**
   * Expects a task of name specified by a regular expression and having the task status. Continues for the duration
   * specified if no tasks are found.
   * 
   * @param taskNameRegEx
   *          regular expression that defines the task name to match
   * @param duration
   *          time to continue checking for matching task
   * @param timeUnit
   *          TimeUnit to use with duration
   * @param requiredStatus
   *          status of task being expected, optional, defaults to TaskSummary.TASK_STATUS_ASSIGNED and
   *          TaskSummary.TASK_STATUS_ACCEPTED
   * @return TaskSummary[] the task summaries
   * @throws InvalidProcessException
   * @throws PrivilegeException
   * @throws TimeoutException
   */
  public TaskSummary[] expect(String taskNameRegEx, long duration, TimeUnit timeUnit, Integer... requiredStatus)
      throws InvalidProcessException, PrivilegeException, TimeoutException {
    /*
     * If status not set, set to assigned and accepted
     */
    if (requiredStatus != null && requiredStatus.length == 0) {
      // Only an empty varargs array gets the default; an explicit null array turns the status
      // filter off, so tasks in any status can match.
      requiredStatus = new Integer[] { TaskSummary.TASK_STATUS_ASSIGNED, TaskSummary.TASK_STATUS_ACCEPTED };
    }
    log(Controller.LogLevel.INFO, "Expect task matching " + taskNameRegEx);
    ProcessExecutionService pes = ServiceLocator.getProcessExecutionService(sc);
    // A positive duration becomes an absolute deadline, e.g. 5 SECONDS gives 5000 ms plus the
    // current time. Zero or a negative value leaves timeout false, so the loop makes exactly one
    // pass and then throws.
    long ms = timeUnit.toMillis(duration);
    boolean timeout = false;
    if (ms > 0) {
      timeout = true;
      ms += System.currentTimeMillis();
    }
    // Polls back to back with no pause between attempts until a match is found or the deadline
    // passes.
    do {
      Measurement measurement = performance.begin("getTasksForProcess");
      ResultPage rp;
      try {
        // Start 0 and count -1 request every task in one page, sorted by status ascending.
        rp = pes.getTasksForProcess(targetProcessId, recursive, 0, -1, TaskSummary.SORT_BY_STATUS,
            Constants.SORT_ORDER_ASCENDING);
      } finally {
        measurement.end();
      }
      if (0 == rp.getNumResults()) {
        log(Controller.LogLevel.WARN, "No tasks found");
        // Inside do/while, continue jumps to the loop condition, so an empty page still counts
        // against the deadline and never skips the timeout check.
        continue;
      }
      tasks = (TaskSummary[]) rp.getResults();
      if (tasks == null) {
        log(Controller.LogLevel.WARN, "Null tasks found");
        continue;
      }
      int length = tasks.length;
      List<TaskSummary> taskList = new ArrayList<TaskSummary>();
      // Compiled on every poll. An invalid expression throws PatternSyntaxException here, and only
      // after a non-empty page has been seen.
      Pattern pattern = Pattern.compile(taskNameRegEx);

      measurement = performance.begin("scanForMatchingName");
      try {

        // Label lets the exclusion loop below skip the whole task, not just the inner iteration.
        taskLoop:
        for (int i = 0; i < length; i++) {
          String targetTaskName = tasks[i].getName();

          if (requiredStatus != null) {
            Integer status = tasks[i].getStatus();
            // With a status filter active, a task with no status can never match.
            if (status == null) {
              continue;
            }
            boolean found = false;
            for (Integer required : requiredStatus) {
              if (required.equals(status)) {
                found = true;
              }
            }
            if (!found) {
              log(Controller.LogLevel.DEBUG, "Task: '" + targetTaskName + "': ignored due to status " + status);
              continue;
            } else {
              log(Controller.LogLevel.DEBUG, "Task: '" + targetTaskName + "': status " + status);
            }
          }

          if (excludeProcessIds != null && excludeProcessIds.length > 0) {
            Long taskProcessId = tasks[i].getProcessId();
            // When exclusions are set, a task with no process id is skipped instead of being kept.
            if (taskProcessId == null) {
              continue;
            }
            for (Long excludeProcessId : excludeProcessIds) {
              if (taskProcessId.equals(excludeProcessId)) {
                log(Controller.LogLevel.DEBUG, "Exclude process id " + excludeProcessId);
                continue taskLoop;
              }
            }
          }
          // matches() needs the whole name to fit, so "Review" does not match "Review Order"; use
          // "Review.*" for a prefix.
          boolean match = pattern.matcher(targetTaskName).matches();
          if (match) {
            TaskSummary task = tasks[i];
            Long activityId = task.getId();
            log(Controller.LogLevel.INFO,
                "Found task [name=" + task.getName() + ", id=" + activityId + ", process id="
                    + task.getProcessId() + "]");
            taskList.add(task);
          } else {
            log(Controller.LogLevel.DEBUG, "Skip targetTaskName '" + targetTaskName + "' matches '" + taskNameRegEx
                + "'");
          }
        }
      } finally {
        measurement.end();
      }
      // Returns as soon as one poll yields a match, giving every match from that poll. Later
      // matching tasks are not waited for.
      if (taskList.size() > 0) {
        return taskList.toArray(new TaskSummary[taskList.size()]);
      }
    } while (timeout && System.currentTimeMillis() < ms);
    // Also reached after a single failed pass when the duration is not positive.
    throw new TimeoutException("Expect of " + taskNameRegEx + " found no tasks.");
  }

  /**
   * Executes the task assuming that the ProcessExecutionService.submitTask(ActivityParameters, String) method is used
   * to create the task.
   * 
   * Each ActivityClassParameter passed as input is matched with a property in the TaskProperties object that was
   * returned by a prior call to expect(). The value of the matching property is set to that of the corresponding
   * ActivityClassParameter's value. If no corresponding property is found for a parameter, no error is thrown and the
   * process continues as if the parameter had not been passed. For PPs, the SPNP will be matched.
   * 
   * If the needed acceptance of the task turns out to be a reassignment to the identity of the controller, this occurs
   * automatically.
   * 
   * 
   * @param taskProperties
   *          Task properties of the task being submitted
   * @param inputs
   *          ActivityClassParameters whose values override underlying values in the task
   * @return TaskDetails details of next task in Human (Attended) node of process.
   * @throws InvalidActivityException
   * @throws PrivilegeException
   * @throws InvalidUserException
   * @throws InvalidStateException
   * @throws InvalidOperationException
   * @throws InvalidProcessException
   * @throws ArchivedProcessException
   * @throws InvalidActivityClassParameterException
   * @throws InvalidProcessModelException
   * @throws InvalidPriorityException
   * @throws StorageLimitException
   * @throws InvalidExpressionException
   * @throws TaskNavigationException
   * @throws ControllerException
   * @throws TimeoutException
   */
  public TaskDetails execute(TaskProperties taskProperties, ActivityClassParameter... inputs)
      throws InvalidActivityException, PrivilegeException, InvalidUserException, InvalidStateException,
      InvalidOperationException, InvalidProcessException, ArchivedProcessException,
      InvalidActivityClassParameterException, InvalidProcessModelException, InvalidPriorityException,
      StorageLimitException, InvalidExpressionException, TaskNavigationException, Controller.ControllerException,
      IllegalArgumentException,
      TimeoutException {
    return execute(taskProperties, defaultDuration, defaultTimeUnit, inputs);
  }

  /**
   * Executes the task assuming that the ProcessExecutionService.submitTask(ActivityParameters, String) method is used
   * to create the task. If the task is not in a valid state it will continue to try to accept until the duration
   * expires, and then it will time out.
   * 
   * Each ActivityClassParameter passed as input is matched with a property in the TaskProperties object that was
   * returned by a prior call to expect(). The value of the matching property is set to that of the corresponding
   * ActivityClassParameter's value. If no corresponding property is found for a parameter, no error is thrown and the
   * process continues as if the parameter had not been passed.
   * 
   * If the needed acceptance of the task turns out to be a reassignment to the identity of the controller, this occurs
   * automatically.
   * 
   * @param taskProperties
   *          Task properties of the task being submitted
   * @param duration
   *          the maximum time to wait for the task
   * @param timeUnit
   *          the TimeUnit of the duration
   * @param inputs
   *          ActivityClassParameters whose values override underlying values in the task
   * @return TaskDetails details of next task in Human (Attended) node of process.
   * @throws InvalidActivityException
   * @throws PrivilegeException
   * @throws InvalidUserException
   * @throws InvalidStateException
   * @throws InvalidOperationException
   * @throws InvalidProcessException
   * @throws ArchivedProcessException
   * @throws InvalidActivityClassParameterException
   * @throws InvalidProcessModelException
   * @throws InvalidPriorityException
   * @throws StorageLimitException
   * @throws InvalidExpressionException
   * @throws TaskNavigationException
   * @throws IllegalArgumentException
   * @throws ControllerException
   * @throws TimeoutException
   */
  public TaskDetails execute(TaskProperties taskProperties, long duration, TimeUnit timeUnit,
      ActivityClassParameter... inputs)
      throws InvalidActivityException, PrivilegeException, InvalidUserException, InvalidStateException,
      InvalidOperationException, InvalidProcessException, ArchivedProcessException, Controller.ControllerException,
      TimeoutException, InvalidActivityClassParameterException, InvalidProcessModelException,
      InvalidPriorityException, StorageLimitException, InvalidExpressionException, TaskNavigationException,
      IllegalArgumentException {

    // Rejected before any service call, so a null argument never reaches the engine.
    if (taskProperties == null) {
      throw new NullPointerException("Cannot execute null activity");
    }
    // Same deadline rule as expect(): a non-positive duration allows a single accept attempt with
    // no retry.
    long ms = timeUnit.toMillis(duration);
    boolean timeout = false;
    if (ms > 0) {
      timeout = true;
      ms += System.currentTimeMillis();
    }
    ProcessExecutionService pes = ServiceLocator.getProcessExecutionService(sc);
    Long activityId = taskProperties.getId();

    boolean retry = false;
    Measurement measurement;
    do {
      // Reset at the start of each pass; only an invalid-state answer while the process is active
      // sets it again.
      retry = false;
      measurement = performance.begin("acceptTask");
      Integer acceptCode;
      try {
        acceptCode = pes.acceptTask(activityId);
      } finally {
        measurement.end();
      }
      // These two codes mean the task belongs to someone else. It is moved to the controller's own
      // identity and accepted again, and the second accept code replaces the first.
      if (ProcessExecutionService.TASK_ACCEPTANCE_NOT_ASSIGNEE_CAN_COMPLETE.equals(acceptCode)
          || ProcessExecutionService.TASK_ACCEPTANCE_ACCEPTED_BY_ANOTHER.equals(acceptCode)) {
        log(Controller.LogLevel.INFO, "Reassigning and accepting task " + activityId);
        measurement = performance.begin("reassignAndAccept");
        try {
          acceptCode = reassignAndAccept(sc, activityId, pes);
        } finally {
          measurement.end();
        }
      }
      if (!ProcessExecutionService.TASK_ACCEPTANCE_SUCCESS.equals(acceptCode)) {
        // Any failure other than invalid state is final and is not retried, even if time remains.
        if (!ProcessExecutionService.TASK_ACCEPTANCE_INVALID_STATE.equals(acceptCode)) {
          log(Controller.LogLevel.ERROR, "Unable to accept task " + activityId + ", accept status " + acceptCode);
          throw new Controller.ControllerException(ErrorCode.EXPECT_UNABLE_TO_ACCEPT_TASK, activityId, acceptCode);
        }
        // Invalid state is retried only while the owning process is still active. Otherwise
        // waiting could never succeed, so it fails at once.
        TaskDetails taskDetails = pes.getTaskDetails(activityId);
        Long processId = taskDetails.getProcessId();
        ProcessDetails processDetails = pes.getProcessDetails(processId);
        int processStatus = processDetails.getStatus();
        // 0 is the active process status
        if (processStatus != 0) {
          log(Controller.LogLevel.ERROR, "Unable to accept task " + activityId + " as process not active");
          throw new Controller.ControllerException(ErrorCode.EXPECT_UNABLE_TO_ACCEPT_TASK_AS_PROCESS_NOT_ACTIVE_ERROR,
              activityId, acceptCode);
        }
        retry = true;
      }

      if (retry) {
        // A retry is allowed only with a deadline that has not passed yet; otherwise the invalid
        // state becomes a TimeoutException.
        retry = timeout && System.currentTimeMillis() < ms;
        if (retry) {
          // Pauses between accept attempts instead of polling back to back as expect() does.
          this.yield(duration, timeUnit, "task out of invalid state (not yet waiting); process is active");
        } else {
          throw new TimeoutException("Unable to accept task within timeout period.");
        }
      }
    } while (retry);

    log(Controller.LogLevel.DEBUG,"Setting ActivityClassParameters");
    measurement = performance.begin("getActivityMetadata");
    ActivityExecutionMetadata metadata;
    try {
      metadata = pes.getActivityMetadata(activityId);
    }finally {
      measurement.end();
    }
    ActivityClassParameter acps[] = metadata.getParameters();
    int index = 0;
    measurement = performance.begin("indexSubProcessNode");
    try {
      // A parameter named "inMap" of instance type 111 marks a subprocess node. Its inputs are set
      // through the nested pairs rather than the top-level parameters.
      index = indexSubProcessNode(acps);
    }finally {
      measurement.end();
    }
    if (index >= 0) {
      measurement = performance.begin("initializeSubProcessNode");
      try {
        // The value of that parameter is itself an array of parameters, each holding a name/value
        // pair.
        ActivityClassParameter pps[] = (ActivityClassParameter[]) acps[index].getValue();
        setPPs(pps, inputs);
      }finally {
        measurement.end();
      }
    } else if (acps != null) {
      measurement = performance.begin("initializeNode");
      try {
        for (ActivityClassParameter acp : acps) {
          String name = acp.getName();
          // Lookup is by name. Node parameters with no matching input keep their current value,
          // and inputs that match nothing are ignored.
          ActivityClassParameter input = ActivityClassParameter.findParameterByName(inputs, name);
          if (input != null) {
            Object value = input.getValue();
            // A single-valued parameter given an array input takes only its first element, e.g.
            // {"a","b"} becomes "a". Multi-valued parameters take the array as is.
            if (acp.getMultiple() == 0 && value.getClass().isArray()) {
              value = Array.get(value, 0);
            }
            acp.setValue(value);
          }
        }
      }finally {
        measurement.end();
      }
    }
    /*
     * Ready to submit the task
     */
    log(Controller.LogLevel.DEBUG, "Saving parameters and executing task");
    measurement = performance.begin("saveActivityParameters");
    try {
      // Saves the whole parameter array, including values left untouched, after the in-place edits
      // above.
      pes.saveActivityParameters(activityId, acps);
    }finally {
      measurement.end();
    }

    /*
     * Get the attended request of the task
     */
    ProcessEngineService pengs = (ProcessEngineService) ServiceLocator.getService(sc, "process-engine-service");
    AttendedRequest aq = pengs.getAttendedRequest(activityId);
    // NoRequest means nothing attended follows, so the method falls through and returns null.
    if (aq instanceof NoRequest) {
      // no additional task in the process
    } else if (!(aq instanceof TaskRequest)) {
      log(Controller.LogLevel.WARN, "Received " + aq.getClass() + " rather than TaskRequest");
    } else {
      /*
       * Simulate the task completion
       */
      TaskRequest tq = (TaskRequest) aq;
      // Completes the current task with the saved parameters and runs the process on to its next
      // attended step, passing along this controller's logging and performance settings.
      ProcessActionRequest paq = pengs.processToNextAttended(new ForeignTaskResultResponse(tq, acps),log,logLevel,performance);

      TaskDetails taskDetails = null;
      // Only a following TaskRequest yields details. Any other request type makes this branch
      // return null.
      if (paq instanceof TaskRequest) {
        TaskRequest taskRequest = (TaskRequest) paq;
        taskDetails = taskRequest.getDetails();
        log(Controller.LogLevel.INFO, "Task Status of task id " + taskDetails.getId() + ": "
            + getTaskStatus(taskDetails.getStatus())+" ("+taskDetails.getStatus()+")");
      }
      return taskDetails;
    }
    return null;
  }

  /**
   * Codes without a constant here, such as 12, are returned as their plain number so the log still
   * shows them.
   */
  private static String getTaskStatus(int status) {
    switch (status) {
      case TASK_STATUS_ASSIGNED:
        return "ASSIGNED";
      case TASK_STATUS_ACCEPTED:
        return "ACCEPTED";
      case TASK_STATUS_COMPLETED:
        return "COMPLETED";
      case TASK_STATUS_NOT_STARTED:
        return "NOT_STARTED";
      case TASK_STATUS_CANCELLED:
        return "CANCELLED";
      case TASK_STATUS_PAUSED:
        return "PAUSED";
      case TASK_STATUS_UNATTENDED:
        return "UNATTENDED";
      case TASK_STATUS_ABORTED:
        return "ABORTED";
      case TASK_STATUS_PAUSED_BY_EXCEPTION:
        return "PAUSED_BY_EXCEPTION";
      case TASK_STATUS_SUBMITTED:
        return "SUBMITTED";
      case TASK_STATUS_RUNNING:
        return "RUNNING";
      case TASK_STATUS_ERROR:
        return "ERROR";
      case TASK_STATUS_SKIPPED:
        return "SKIPPED";
      default:
        return String.valueOf(status);
    }
  }

  /**
   * Fills the value slot of each name/value pair whose name matches an input. Null means a
   * subprocess node with no mapped parameters.
   */
  private static void setPPs(ActivityClassParameter[] pps, ActivityClassParameter[] inputs) {
    if (pps == null) {
      return;
    }
    for (ActivityClassParameter pp : pps) {
      ActivityClassParameter[] pair = (ActivityClassParameter[]) pp.getValue();
      // Slot 0 holds the parameter name and slot 1 its value. Pairs with fewer than two entries
      // are left alone.
      if (pair.length >= 2) {
        String name = (String) pair[0].getValue();
        ActivityClassParameter input = ActivityClassParameter.findParameterByName(inputs, name);
        if (input != null) {
          pair[1].setValue(input.getValue());
        }
      }
    }
  }

  /**
   * Returns the position of the first subprocess input map, or -1 when the node is an ordinary
   * one.
   */
  private static int indexSubProcessNode(ActivityClassParameter[] acps) {
    int length = acps.length;
    for (int i = 0; i < length; i++) {
      if (acps[i].getInstanceType().intValue() == 111 && acps[i].getName().equals("inMap")) {
        return i;
      }
    }
    return -1;
  }

  private static Integer reassignAndAccept(ServiceContext sc, Long activityId, ProcessExecutionService pes)
      throws InvalidActivityException, InvalidUserException, InvalidStateException, PrivilegeException,
      InvalidOperationException {
    // The task is reassigned to the user of the passed context, so the following accept runs as
    // that same identity.
    String sUsername = sc.getIdentity().getIdentity();
    Assignment.Assignee[] aseArray = new Assignment.Assignee[1];
    Assignment.Assignee ase = new Assignment.Assignee();
    ase.setPrivilege(new Long(3));
    ase.setValue(sUsername);
    ase.setType(new Long(4));
    aseArray[0] = ase;
    // Replaces the assignees with this single entry before accepting. The result of this accept is
    // what execute() goes on to check.
    pes.reassignTask(activityId, aseArray);
    return pes.acceptTask(activityId);
  }
}
