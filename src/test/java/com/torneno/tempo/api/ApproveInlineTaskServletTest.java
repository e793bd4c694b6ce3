/*
 * Builds and starts a process whose only node is an attended task assigned to admin. It then posts
 * to the inline approval endpoint with that task's id and checks that the engine reports the task
 * as completed. The helper that starts the task is public and static, so other tests, such as the
 * task link test, can get a live task id from it.
 */
package com.torneno.tempo.api;

import static org.junit.Assert.assertEquals;

import java.net.HttpURLConnection;
import java.util.Locale;

import org.junit.Test;

import com.torneno.WebApp;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.LocaleString;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.process.ActivityClass;
import com.torneno.suiteapi.process.ActivityClassParameter;
import com.torneno.suiteapi.process.ActivityClassSchema;
import com.torneno.suiteapi.process.Assignment;
import com.torneno.suiteapi.process.ProcessDesignService;
import com.torneno.suiteapi.process.ProcessExecutionService;
import com.torneno.suiteapi.process.ProcessModel;
import com.torneno.suiteapi.process.ProcessNode;
import com.torneno.suiteapi.process.ProcessStartConfig;
import com.torneno.suiteapi.process.ProcessVariable;
import com.torneno.suiteapi.process.TaskSummary;
import com.torneno.suiteapi.process.forms.DynamicForm;
import com.torneno.suiteapi.process.forms.FormConfig;
import com.torneno.suiteapi.process.forms.FormConfigMap;
import com.torneno.suiteapi.process.forms.FormElement;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.type.AppianTypeLong;

/**
 * The inline approval of the Tempo API (api/tempo/approve-inline-task/{activityId}): the signed-in
 * user accepts and submits a task of a running process, from the feed.
 */
public class ApproveInlineTaskServletTest {

  @Test
  public void aTaskOfTheUserIsAcceptedAndCompleted() throws Exception {
    Long taskId = startTaskForAdmin();
    ProcessExecutionService pes = ServiceLocator.getProcessExecutionService(ServiceLocator.getAdministratorServiceContext());

    // The POST carries no body, so the task id in the path alone chooses the task to accept and
    // submit.
    HttpURLConnection c = WebApp.open("/api/tempo/approve-inline-task/" + taskId);
    try {
      c.setRequestMethod("POST");
      assertEquals(200, c.getResponseCode());
    } finally {
      c.disconnect();
    }
    // The status is read afresh from the engine after the request returns, so a 200 response alone
    // is not taken as proof that the task was done.
    assertEquals(TaskSummary.TASK_STATUS_COMPLETED, pes.getTaskDetails(taskId).getStatus());
  }

  /**
   * Starts a process whose one attended node is assigned to the administrator.
   *
   * @return the id of its task
   */
  public static Long startTaskForAdmin() throws Exception {
    WebApp.start();
    ServiceContext admin = ServiceLocator.getAdministratorServiceContext();
    ProcessDesignService pds = ServiceLocator.getProcessDesignService(admin);
    ProcessExecutionService pes = ServiceLocator.getProcessExecutionService(admin);

    // a model with one attended node for the administrator, whose form's button sets "decision"
    FormElement button = new FormElement();
    // The element's extra data marks it as a button, and mapping it to "decision" ties it to the
    // node parameter of that name declared below.
    button.setExtra("{\"typeName\":\"button\"}");
    button.setMappedTo("decision");
    DynamicForm form = new DynamicForm();
    form.setElements(new FormElement[] {button});
    FormConfig formConfig = new FormConfig();
    formConfig.setDynamicForm(form);
    FormConfigMap forms = new FormConfigMap();
    forms.putFormConfig(Locale.US, formConfig);
    ActivityClass ac = new ActivityClass();
    // The node is attended, so it makes a task for a person instead of running by itself.
    ac.setUnattended((long) ActivityClassSchema.ATTENDED);
    ac.setFormConfigMap(forms);
    // The node's one parameter, "decision", starts with the value "Reject".
    ac.setParameters(new ActivityClassParameter[] {
        new ActivityClassParameter(new NamedTypedValue("decision", AppianTypeLong.STRING, "Reject"))});
    Assignment assignment = new Assignment();
    // The single assignee is the user named "admin", given with the users assignee type; the third
    // argument is left null.
    assignment.setAssignees(new Assignment.Assignee[] {
        new Assignment.Assignee((long) Assignment.ASSIGNEE_TYPE_USERS, "admin", null)});
    ProcessNode node = new ProcessNode();
    LocaleString nodeName = new LocaleString();
    nodeName.put(Locale.US, "Approve expense");
    node.setFriendlyName(nodeName);
    node.setActivityClass(ac);
    node.setAssign(assignment);
    ProcessModel pm = new ProcessModel();
    LocaleString name = new LocaleString();
    name.put(Locale.US, "Expense approval");
    pm.setName(name);
    pm.setProcessNodes(new ProcessNode[] {node});
    // An empty array of start variables starts the process without giving any values.
    Long processId = pds.initiateProcess(pds.createProcessModel(pm).getId(), new ProcessStartConfig(new ProcessVariable[0]));
    TaskSummary[] tasks = (TaskSummary[]) pes.getTasksForProcess(processId, false, 0, -1, null, null).getResults();
    // Only one node is assigned, to admin, so exactly one task is expected; the assertion stops
    // the helper if the process made none or several.
    assertEquals(1, tasks.length);
    return tasks[0].getId();
  }
}
