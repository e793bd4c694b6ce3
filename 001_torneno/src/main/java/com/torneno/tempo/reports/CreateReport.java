/*
 * Validates and creates a report from a submitted ReportForm, and accepts only POST. Struts calls
 * validate first, and validate passes the form to validateForm. validateForm rejects a URL stub
 * already in use. It also rejects an admin group the caller does not belong to, unless the caller
 * is a system administrator, and an expression whose stored or expanded form is longer than 4000
 * characters. main then calls createTempoReport. That method picks the report service from the
 * form's task-report flag, saves the new container and then attaches a role map built from the
 * form's group ids.
 */
package com.torneno.tempo.reports;

import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.common.service.EntityService;
import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.exceptions.ObjectNotFoundException;
import com.torneno.security.auth.SecurityContext;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.uicontainer.UiContainer;
import com.torneno.uicontainer.service.TaskReportService;
import com.torneno.uicontainer.service.TempoReportService;
import com.torneno.uicontainer.service.UiContainerService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

@SupportedHttpMethods({SupportedHttpMethods.Method.POST})
public class CreateReport extends BaseUpdateAction {
  private static final Logger LOG = Logger.getLogger(CreateReport.class);

  @Override
  protected ActionErrors validate(final ActionMapping mapping,
      final ActionForm form,
      final HttpServletRequest request,
      final String currentStep) {
    ReportForm rf = (ReportForm) form;
    ServiceContext serviceContext = WebServiceContextFactory.getServiceContext(request);
    return validateForm(rf, serviceContext);
  }

  // Collects every failed check rather than stopping at the first, so one request can return
  // errors on urlStub, adminGroupId and uiExpr together. The service context is cast to
  // SecurityContext for the system-administrator test.
  ActionErrors validateForm(ReportForm form, final ServiceContext serviceContext) {
    ActionErrors errors = new ActionErrors();
    UiContainerService uis = ApplicationContextHolder.getBean(UiContainerService.class);
    // Check for duplicate urlStub
    try {
      uis.findByUrlStub(form.getUrlStub());
      // success means a report was found
      errors.add("urlStub", new ActionError("error.urlstub.duplicate"));
    } catch (ObjectNotFoundException e) {
      // Means report did not exist, ignore this then
    } catch (InsufficientPrivilegesException ipe) {
      // A stub the caller is not allowed to read still belongs to some report, so it is treated as
      // taken.
      errors.add("urlStub", new ActionError("error.urlstub.duplicate"));
    }
    // Check for Group membership
    GroupService gsAdmin = ServiceLocator.getGroupService(serviceContext);
    // Only one group id is passed, so the single answer is at index 0.
    boolean[] isMember = gsAdmin.isMemberOfGroups(new Long[]{form.getAdminGroupId()});
    if (!isMember[0] && !((SecurityContext) serviceContext).isSysAdmin()) {
      errors.add("adminGroupId", new ActionError("error.adminGroupId.membership"));
    }
    // Check that the expanded expression is not too long to persist
    try {
      // The limit is inclusive: a length of 4000 passes and 4001 is rejected. A failure while
      // expanding gives the same error.
      if (form.getExpandedExpressionLength(form.getUiExpr()) > 4000) {
        errors.add("uiExpr", new ActionError("error.savedexpressiontoolong"));
      }
    } catch (Exception e) {
      errors.add("uiExpr", new ActionError("error.savedexpressiontoolong"));
    }
    return errors;
  }

  @Override
  public ActionForward main(final ActionMapping mapping,
      final ActionForm form,
      final HttpServletRequest request,
      final HttpServletResponse response) {
    ServiceContext serviceContext = WebServiceContextFactory.getServiceContext(request);
    ReportForm rf = (ReportForm) form;
    createTempoReport(rf, serviceContext);
    return mapping.findForward("success");
  }

  // Any non-null task-report flag, Boolean.FALSE included, selects the task report service; only
  // null selects the Tempo report service. The report is created before its role map is set. If
  // setRoleMap fails, the failure is only logged, the created report remains, and its id is still
  // returned.
  Long createTempoReport(ReportForm form, ServiceContext serviceContext) {
    EntityService uiService;
    if (null == form.getTaskReport()) {
      uiService = (EntityService) ApplicationContextHolder.getBean(TempoReportService.class);
    } else {
      uiService = (EntityService) ApplicationContextHolder.getBean(TaskReportService.class);
    }
    UiContainer newReport = form.reportFromForm();
    Long reportId = (Long) uiService.create(newReport);
    try {
      uiService.setRoleMap(reportId, form.createRoleMap());
    } catch (ObjectNotFoundException | InsufficientPrivilegesException e) {
      LOG.error("Could not update rolemap of already created report: " + e, e);
    }
    return reportId;

  }
}
