/*
 * Shows and saves the edit form for an existing report, over GET or POST. prepare loads the report
 * by the form's id, works out the caller's audit, edit and admin rights from the report's user
 * role name, and fills the form. validate checks the edited stub and expression through
 * validateForm. main hands the form to updateReport, which copies the form onto the stored report
 * and saves it. It then replaces the role map only when the caller is a system or report
 * administrator and the existing map fits the form.
 */
package com.torneno.tempo.reports;

import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.exceptions.ObjectNotFoundException;
import com.torneno.security.acl.Role;
import com.torneno.security.acl.Roles;
import com.torneno.security.auth.SecurityContext;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.uicontainer.UiContainer;
import com.torneno.uicontainer.service.TempoReportService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

@SupportedHttpMethods({SupportedHttpMethods.Method.POST, SupportedHttpMethods.Method.GET})
public class EditReport extends BaseUpdateAction {
  private static final Logger LOG = Logger.getLogger(EditReport.class.getName());

  @Override
  protected ActionErrors validate(final ActionMapping mapping,
      final ActionForm form,
      final HttpServletRequest request,
      final String currentStep) {
    ReportForm rf = (ReportForm) form;
    ServiceContext serviceContext = WebServiceContextFactory.getServiceContext(request);
    return validateForm(rf, serviceContext);
  }

  // Unlike creation, this check does not test admin-group membership, and a stub found on the
  // report being edited is accepted.
  ActionErrors validateForm(ReportForm form, final ServiceContext serviceContext) {
    ActionErrors errors = new ActionErrors();
    TempoReportService uis = ApplicationContextHolder.getBean(TempoReportService.class);

    // Check for duplicate urlStub
    try {
      UiContainer report = uis.findByUrlStub(form.getUrlStub());
      // success means a report was found
      if (!report.getId().equals(form.getId())) {
        errors.add("urlStub", new ActionError("error.urlstub.duplicate"));
      }
    } catch (ObjectNotFoundException e) {
      // Means report did not exist, ignore this then
    } catch (InsufficientPrivilegesException ipe) {
      errors.add("urlStub", new ActionError("error.urlstub.duplicate"));
    }
    // Check that the expanded expression is not too long to persist
    try {
      if (form.getExpandedExpressionLength(form.getUiExpr()) > 4000) {
        errors.add("uiExpr", new ActionError("error.savedexpressiontoolong"));
      }
    } catch (Exception e) {
      errors.add("uiExpr", new ActionError("error.savedexpressiontoolong"));
    }
    return errors;
  }

  @Override
  protected ActionForward prepare(final ActionMapping mapping,
      final ActionForm form,
      final HttpServletRequest request,
      final HttpServletResponse response) {
    ServiceContext serviceContext = WebServiceContextFactory.getServiceContext(request);
    TempoReportService uics = ApplicationContextHolder.getBean(TempoReportService.class);
    ReportForm rf = (ReportForm) form;
    UiContainer report = null;
    try {
      report = uics.get(rf.getId());
    } catch (ObjectNotFoundException | InsufficientPrivilegesException e) {
      LOG.debug("Exception getting report " + rf.getId() + ": " + e, e);
      return mapping.findForward("error");
    }
    // A report with no user role name is treated as held by a REPORT_VIEWER. That role grants none
    // of the three flags below unless the caller is a system administrator.
    Role userRole = Roles.REPORT_VIEWER;
    if (report.getUserRoleName() != null) {
      userRole = Role.getRoleByName(report.getUserRoleName());
    }
    SecurityContext secCtx = (SecurityContext) serviceContext;
    // The rights nest: an admin is also an editor and an auditor, an editor is also an auditor,
    // and a system administrator has all three.
    boolean isAuditor = secCtx.isSysAdmin() || userRole.equals(Roles.REPORT_ADMIN) || userRole.equals(Roles.REPORT_EDITOR) || userRole.equals(Roles.REPORT_AUDITOR);
    boolean isEditor = secCtx.isSysAdmin() || userRole.equals(Roles.REPORT_ADMIN) || userRole.equals(Roles.REPORT_EDITOR);
    boolean isAdmin = secCtx.isSysAdmin() || userRole.equals(Roles.REPORT_ADMIN);
    if (!isAuditor) {  // Not authorized to view UI config in edit mode
      return mapping.findForward("error");
    }
    // taskReport is set separately because loadFromReport does not copy it.
    rf.loadFromReport(report);
    rf.setEditor(isEditor);
    rf.setAdmin(isAdmin);
    rf.populateGroupNames(WebServiceContextFactory.getServiceContext(request));
    rf.setTaskReport(report.isTaskReport());
    return mapping.findForward("prepare");
  }

  @Override
  public ActionForward main(final ActionMapping mapping,
      final ActionForm form,
      final HttpServletRequest request,
      final HttpServletResponse response) {
    SecurityContext secCtx = (SecurityContext) WebServiceContextFactory.getServiceContext(request);
    updateReport((ReportForm) form, secCtx);
    return mapping.findForward("success");
  }

  // Failures while loading, saving or reading the role map are logged only at debug level, so main
  // still forwards to "success".
  void updateReport(ReportForm form, SecurityContext secCtx) {
    TempoReportService uics = ApplicationContextHolder.getBean(TempoReportService.class);
    try {
      UiContainer report = uics.get(form.getId());
      form.reportFromForm(report);
      uics.update(report);
      // The role map is read back from the service after the update. A map with user ids, or with
      // several groups for one role, cannot be shown on the form, so it is left as it is rather
      // than replaced by the form's one-group-per-role fields.
      if (ReportForm.isRolemapJspCompatible(uics.getRoleMap(form.getId()))) {
        Role accessLevel = Roles.REPORT_VIEWER;
        if (report.getUserRoleName() != null) {
          accessLevel = Role.getRoleByName(report.getUserRoleName());
        }
        if (secCtx.isSysAdmin() || accessLevel.equals(Roles.REPORT_ADMIN)) {
          // Only report admins and sys admins may replace the role map
          uics.setRoleMap(form.getId(), form.createRoleMap());
        }
      }
    } catch (InsufficientPrivilegesException | ObjectNotFoundException e) {
      LOG.debug("Could not locate report to update rolemap of already created report: " + e, e);
    }

  }
}
