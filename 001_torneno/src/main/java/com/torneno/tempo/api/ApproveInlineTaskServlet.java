/*
 * Approves a task from a POST whose path info holds its activity id. It first accepts the task for
 * the current user, then nulls every string parameter that a form button is mapped to, saves them,
 * and executes the task. Accept failures return 404 or 403 and stop the request. Submit failures
 * return 410 for an invalid or inactive task and 500 for anything else. The two service fields are
 * set only through the package-private constructor; while they are null, each request looks the
 * services up from its service context.
 */
package com.torneno.tempo.api;

import com.torneno.process.engine.ProcessEngineService;
import com.torneno.process.engine.TaskRequest;
import com.torneno.services.ServiceContext;
import com.torneno.services.ServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidStateException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.process.ActivityClassParameter;
import com.torneno.suiteapi.process.ProcessExecutionService;
import com.torneno.suiteapi.process.exceptions.InvalidActivityException;
import com.torneno.suiteapi.process.forms.DynamicForm;
import com.torneno.suiteapi.process.forms.FormConfig;
import com.torneno.suiteapi.process.forms.FormElement;
import com.torneno.suiteapi.process.framework.ActivityExecutionMetadata;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.type.AppianTypeLong;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Approves an inline task (used when clicking Approve in the feed entry):
 * accepts the task and then submits it.
 *
 */
@Deprecated
public class ApproveInlineTaskServlet extends AbstractTempoApiServlet {

  private static final Logger LOG = Logger.getLogger(ApproveInlineTaskServlet.class);

  private ProcessExecutionService processExecutionService;
  private ProcessEngineService processEngineService;

  public ApproveInlineTaskServlet() {
  }

  /**
   * Package-private constructor for supplying services directly; a null argument falls back to the
   * per-request lookup.
   */
  ApproveInlineTaskServlet(ProcessExecutionService pes, ProcessEngineService pengs) {
    processExecutionService = pes;
    processEngineService = pengs;
  }

  @Override
  protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
    // Path info "/123" becomes "123" and then 123L; a missing or non-numeric id throws here,
    // before either try block can map it to a status.
    Long activityId = Long.parseLong(req.getPathInfo().substring(1));

    ServiceContext sc = getServiceContext();
    // The i18n settings are filled in before the context is used to look up services.
    ServiceContextFactory.populateServiceContextI18nSettings(sc);
    ProcessExecutionService pes = getProcessExecutionService(sc);
    // The task must be accepted before it is submitted; each catch returns after sending its
    // error, so submission is never tried on a task that was not accepted.
    try {
      pes.acceptTask(activityId);
    } catch (InvalidActivityException iae) {
      LOG.debug("The user [" + sc.getIdentity().getIdentity() + " tried to submit an invalid task [" + activityId + "].", iae);
      resp.sendError(HttpServletResponse.SC_NOT_FOUND);
      return;
    } catch (PrivilegeException pe) {
      LOG.debug("The user [" + sc.getIdentity().getIdentity() + "] does not have sufficient privileges to submit the task [" + activityId + "].", pe);
      resp.sendError(HttpServletResponse.SC_FORBIDDEN);
      return;
    }

    // The IllegalArgumentException for lingering tasks and any other unexpected exception fall
    // through to the generic catch and produce 500.
    try {
      submitAttendedTask(activityId, sc);
    } catch (InvalidActivityException iae) {
      LOG.debug("The user [" + sc.getIdentity().getIdentity() + " tried to submit an inactive task [" + activityId + "].", iae);
      resp.sendError(HttpServletResponse.SC_GONE);
    } catch (InvalidStateException ise) {
      LOG.debug("The user [" + sc.getIdentity().getIdentity() + " tried to submit an inactive task [" + activityId + "].", ise);
      resp.sendError(HttpServletResponse.SC_GONE);
    } catch (Exception e) {
      LOG.debug("An internal error occured when user [" + sc.getIdentity().getIdentity() + "] tried to submit the task [" + activityId + "].", e);
      resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
    }
  }

  private void submitAttendedTask(Long activityId, ServiceContext sc) throws InvalidActivityException, Exception {
    ProcessEngineService pengs = getProcessEngineService(sc);
    ProcessExecutionService pes = getProcessExecutionService(sc);

    // The engine's attended request is cast to TaskRequest through Object; a wrong type would
    // surface as a 500 from the generic catch in doPost.
    TaskRequest tq = (TaskRequest) (Object) pengs.getAttendedRequest(activityId);
    ActivityExecutionMetadata metadata = tq.getMetadata();
    if (metadata.isLingering()) {
      throw new IllegalArgumentException("Quick tasks should not appear in feeds");
    }
    // Clearing only changes the in-memory parameters, so they must be saved before execute; the
    // save is skipped when no button maps to a string parameter.
    if (clearAcpsMappedFromButtons(metadata)) {
      pes.saveActivityParameters(activityId, metadata.getParameters());
    }
    pes.execute(activityId);
  }

  /**
   * Sets every string ACP that a button on the task's form is mapped to to null.
   * 
   * @param metadata the task metadata whose form and parameters are examined
   * @return whether or not there were ACPs to clear
   */
  private static boolean clearAcpsMappedFromButtons(ActivityExecutionMetadata metadata) {
    boolean clearedAny = false;
    FormConfig formConfig = metadata.getForm();
    DynamicForm form = formConfig.getDynamicForm();
    // Example: a button mapped to a string parameter "decision" has that value set to null and the
    // method returns true; a button mapped to a non-string or unknown parameter name is skipped.
    for (FormElement fe : form.getElements()) {
      if ("button".equals(fe.getTypeName())) {
        String mappedTo = fe.getMappedTo();
        ActivityClassParameter acp = ActivityClassParameter.findParameterByName(metadata.getParameters(), mappedTo);
        if (acp != null && Datatype.hasFoundation(acp.getInstanceType(), AppianTypeLong.STRING)) {
          acp.setValue(null);
          clearedAny = true;
        }
      }
    }
    return clearedAny;
  }

  /**
   * Returns the injected service if present; otherwise it performs a fresh lookup on every call
   * without caching the result.
   */
  private ProcessExecutionService getProcessExecutionService(ServiceContext sc) {
    if (processExecutionService != null) {
      return processExecutionService;
    } else {
      return ServiceLocator.getProcessExecutionService(sc);
    }
  }

  private ProcessEngineService getProcessEngineService(ServiceContext sc) {
    if (processEngineService != null) {
      return processEngineService;
    } else {
      return (ProcessEngineService) ServiceLocator.getService(sc, "process-engine-service");
    }
  }
}
