/*
 * Stands in for the tasks of the process execution engine server (the attended activities that wait
 * for people, their acceptance, form values and completion): keeps in memory the tasks of the
 * processes that the process execution engine starts. Part of the engine stand-in, see
 * InMemoryEngines.
 */
package com.torneno.kougar.standin;

import com.torneno.process.engine.AttendedRequest;
import com.torneno.process.engine.NoRequest;
import com.torneno.process.engine.TaskRequest;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.InvalidStateException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.process.ActivityClass;
import com.torneno.suiteapi.process.ActivityClassParameter;
import com.torneno.suiteapi.process.ActivityClassSchema;
import com.torneno.suiteapi.process.Assignment;
import com.torneno.suiteapi.process.ProcessExecutionService;
import com.torneno.suiteapi.process.ProcessModel;
import com.torneno.suiteapi.process.ProcessNode;
import com.torneno.suiteapi.process.ProcessSummary;
import com.torneno.suiteapi.process.TaskDetails;
import com.torneno.suiteapi.process.TaskSummary;
import com.torneno.suiteapi.process.exceptions.InvalidActivityException;
import com.torneno.suiteapi.process.forms.FormConfig;
import com.torneno.suiteapi.process.forms.FormConfigMap;
import com.torneno.suiteapi.process.framework.ActivityExecutionMetadata;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The task functions of the process execution service and of the process engine service that the
 * program calls. The stand-in runs no flow: when a process starts, every attended node of its model
 * that is assigned to users becomes a task of the process, assigned to those users, with the node's
 * activity parameters and form. A task is accepted by one of its assignees, keeps the form values
 * saved on it, and is completed by the user who accepted it. Each user may mark a task a favorite.
 */
public class ProcessTasks {
  private final Map<Long, Task> tasks = new LinkedHashMap<>();
  private long lastId;

  /**
   * A task as the engine keeps it.
   */
  static final class Task {
    final TaskDetails details;
    final ProcessNode node;
    ActivityClassParameter[] parameters;
    /** The users who marked the task a favorite. */
    final Set<String> favoriteOf = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);

    Task(TaskDetails details, ProcessNode node, ActivityClassParameter[] parameters) {
      this.details = details;
      this.node = node;
      this.parameters = parameters;
    }
  }

  private static Timestamp now() {
    return new Timestamp(System.currentTimeMillis());
  }

  /**
   * Makes the tasks of a process that has started: one for each attended node of the model that
   * has user assignees.
   */
  synchronized void assign(Long processId, String processName, ProcessModel pm, String initiator) {
    ProcessNode[] nodes = pm.getProcessNodes() == null ? new ProcessNode[0] : pm.getProcessNodes();
    for (ProcessNode node : nodes) {
      ActivityClass ac = node.getActivityClass();
      List<String> owners = users(node.getAssign());
      if (ac == null || (ac.getUnattended() != null && ac.getUnattended().intValue() == ActivityClassSchema.UNATTENDED)
          || owners.isEmpty()) {
        continue;
      }
      TaskDetails d = new TaskDetails();
      d.setId(++lastId);
      d.setName(node.getFriendlyName() == null ? null : node.getFriendlyName().retrieveValueForLocaleOrFirstAvailable(Locale.ROOT));
      d.setDisplayName(d.getName());
      d.setProcessId(processId);
      d.setProcessName(processName);
      d.setProcessInitiator(initiator);
      d.setProcessStatus(ProcessSummary.STATE_ACTIVE);
      d.setStatus(TaskSummary.TASK_STATUS_ASSIGNED);
      d.setIsAttended(true);
      d.setOwners(owners.toArray(new String[0]));
      d.setOneUserAssigned(owners.size() == 1);
      d.setAssignees(Copies.copy(node.getAssign().getAssignees()));
      d.setAssignedTime(now());
      tasks.put(d.getId(), new Task(d, Copies.copy(node), Copies.copy(ac.getParameters())));
    }
  }

  /**
   * @return the engine's counter of the key, for its one shard: "kactivities", the task ids it has
   *         used; "jactivities" and "nodes", none (the stand-in runs no flow and no Java activity)
   */
  public synchronized Long[] getEnginePerformanceCounter(String key) {
    return new Long[] {"kactivities".equals(key) ? lastId : 0L};
  }

  /**
   * @return the usernames that the assignment names directly
   */
  private static List<String> users(Assignment assignment) {
    List<String> users = new ArrayList<>();
    if (assignment != null && assignment.getAssignees() != null) {
      for (Assignment.Assignee a : assignment.getAssignees()) {
        if (a != null && a.getType() != null && a.getType().intValue() == Assignment.ASSIGNEE_TYPE_USERS) {
          if (a.getValue() instanceof String) {
            users.add((String) a.getValue());
          } else if (a.getValue() instanceof String[]) {
            for (String u : (String[]) a.getValue()) {
              users.add(u);
            }
          }
        }
      }
    }
    return users;
  }

  private Task task(Long activityId) throws InvalidActivityException {
    Task t = activityId == null ? null : tasks.get(activityId);
    if (t == null) {
      throw new InvalidActivityException("No task with the id " + activityId);
    }
    return t;
  }

  private static boolean isOwner(Task t, String user) {
    for (String owner : t.details.getOwners()) {
      if (owner.equalsIgnoreCase(user)) {
        return true;
      }
    }
    return false;
  }

  private static boolean isOpen(Task t) {
    return TaskSummary.TASK_STATUS_ASSIGNED.equals(t.details.getStatus())
        || TaskSummary.TASK_STATUS_ACCEPTED.equals(t.details.getStatus());
  }

  /**
   * The caller takes the task, when it is one of the task's assignees.
   *
   * @return one of the TASK_ACCEPTANCE_* codes
   */
  public synchronized Integer acceptTask(Long activityId) throws InvalidActivityException, PrivilegeException {
    Task t = task(activityId);
    String caller = InMemoryEngines.caller();
    if (!isOpen(t)) {
      return ProcessExecutionService.TASK_ACCEPTANCE_INVALID_STATE;
    }
    if (TaskSummary.TASK_STATUS_ACCEPTED.equals(t.details.getStatus())) {
      return t.details.getStatusBy().equalsIgnoreCase(caller) ? ProcessExecutionService.TASK_ACCEPTANCE_SUCCESS
          : ProcessExecutionService.TASK_ACCEPTANCE_ACCEPTED_BY_ANOTHER;
    }
    if (caller == null || !isOwner(t, caller)) {
      return ProcessExecutionService.TASK_ACCEPTANCE_NOT_ASSIGNEE;
    }
    t.details.setStatus(TaskSummary.TASK_STATUS_ACCEPTED);
    t.details.setStatusBy(caller);
    t.details.setOwners(new String[] {caller});
    t.details.setAcceptedTime(now());
    t.details.setStatusTime(t.details.getAcceptedTime());
    return ProcessExecutionService.TASK_ACCEPTANCE_SUCCESS;
  }

  /**
   * @return the task with its form and its parameters as they are saved, for the user who
   *         accepted it; a NoRequest when the task no longer waits for that user
   */
  public synchronized AttendedRequest getAttendedRequest(Long activityId) throws InvalidActivityException, PrivilegeException {
    Task t = task(activityId);
    String caller = InMemoryEngines.caller();
    if (!TaskSummary.TASK_STATUS_ACCEPTED.equals(t.details.getStatus()) || !t.details.getStatusBy().equalsIgnoreCase(caller)) {
      return new NoRequest();
    }
    ActivityExecutionMetadata metadata = new ActivityExecutionMetadata();
    metadata.setId(activityId);
    metadata.setUser(caller);
    metadata.setParameters(Copies.copy(t.parameters));
    metadata.setForm(Copies.copy(form(t.node.getActivityClass())));
    metadata.setLingering(t.node.isLingering());
    metadata.setConfirmationUrl(t.node.getConfirmationUrl());
    metadata.setOnCompleteKeepFormData(t.node.isOnCompleteKeepFormData());
    return new TaskRequest(Copies.copy(t.details), metadata);
  }

  /**
   * @return the form of the activity for the default locale, else its first form
   */
  private static FormConfig form(ActivityClass ac) {
    FormConfigMap forms = ac.getFormConfigMap();
    FormConfig fc = ac.getFormConfig(null);
    return fc == null && forms != null && forms.iterator().hasNext() ? forms.iterator().next() : fc;
  }

  private Task acceptedByCaller(Long activityId) throws InvalidActivityException, PrivilegeException, InvalidStateException {
    Task t = task(activityId);
    if (!isOpen(t)) {
      throw new InvalidStateException("The task " + activityId + " is no longer active");
    }
    if (!TaskSummary.TASK_STATUS_ACCEPTED.equals(t.details.getStatus())
        || !t.details.getStatusBy().equalsIgnoreCase(InMemoryEngines.caller())) {
      throw new PrivilegeException("The task " + activityId + " is not accepted by " + InMemoryEngines.caller());
    }
    return t;
  }

  /**
   * Keeps the values of the given parameters on the task, by name.
   */
  public synchronized void saveActivityParameters(Long activityId, ActivityClassParameter[] inputs)
      throws InvalidActivityException, PrivilegeException, InvalidStateException {
    Task t = acceptedByCaller(activityId);
    for (ActivityClassParameter input : inputs) {
      ActivityClassParameter kept = ActivityClassParameter.findParameterByName(t.parameters, input.getKey());
      if (kept != null) {
        kept.setValue(Copies.copy(input.getValue()));
      }
    }
  }

  /**
   * Completes the task that the caller accepted.
   *
   * @return the id of the task
   */
  public synchronized Long execute(Long activityId) throws InvalidActivityException, PrivilegeException, InvalidStateException {
    Task t = acceptedByCaller(activityId);
    t.details.setStatus(TaskSummary.TASK_STATUS_COMPLETED);
    t.details.setCompletedTime(now());
    t.details.setStatusTime(t.details.getCompletedTime());
    return activityId;
  }

  /**
   * @return the task, a favorite when the caller marked it one
   */
  public synchronized TaskDetails getTaskDetails(Long activityId) throws InvalidActivityException, PrivilegeException {
    Task t = task(activityId);
    TaskDetails d = Copies.copy(t.details);
    d.setFavorite(InMemoryEngines.caller() != null && t.favoriteOf.contains(InMemoryEngines.caller()));
    return d;
  }

  /**
   * Marks the task a favorite of the caller.
   */
  public synchronized void addTaskToFavorites(Long activityId) throws InvalidActivityException, PrivilegeException {
    task(activityId).favoriteOf.add(InMemoryEngines.caller());
  }

  /**
   * The task is no longer a favorite of the caller.
   */
  public synchronized void removeTaskFromFavorites(Long activityId) throws InvalidActivityException {
    task(activityId).favoriteOf.remove(InMemoryEngines.caller());
  }

  /**
   * @return the tasks of the process, oldest first, from the start index on; a negative count
   *         gives all of them
   */
  public synchronized ResultPage getTasksForProcess(Long processId, boolean includeTaskDetails, int startIndex, int count,
      Integer sortField, Integer sortOrder) {
    List<TaskSummary> found = new ArrayList<>();
    for (Task t : tasks.values()) {
      if (t.details.getProcessId().equals(processId)) {
        found.add(Copies.copy(t.details));
      }
    }
    int from = Math.min(Math.max(0, startIndex), found.size());
    int to = count < 0 ? found.size() : Math.min(found.size(), from + count);
    ResultPage page = new ResultPage();
    page.setResults(found.subList(from, to).toArray(new TaskSummary[0]));
    page.setAvailableItems(found.size());
    return page;
  }
}
