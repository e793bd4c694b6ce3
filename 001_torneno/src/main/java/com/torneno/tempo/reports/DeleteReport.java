/*
 * Deletes the report whose id the POSTed ReportForm carries, through the Tempo report service. If
 * the report is not found, or the caller may not delete it, the request goes to the "error"
 * forward and the exception is logged only at debug level.
 */
package com.torneno.tempo.reports;

import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.exceptions.ObjectNotFoundException;
import com.torneno.uicontainer.service.TempoReportService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

@SupportedHttpMethods({SupportedHttpMethods.Method.POST})
public class DeleteReport extends BaseUpdateAction {
  private static final Logger LOG = Logger.getLogger(DeleteReport.class);

  @Override
  public ActionForward main(final ActionMapping mapping,
      final ActionForm form,
      final HttpServletRequest request,
      final HttpServletResponse response) {
    try {
      TempoReportService uics = ApplicationContextHolder.getBean(TempoReportService.class);
      // Only the form's id is used; no other form field plays a part in deletion.
      uics.delete((((ReportForm) form).getId()));
    } catch (ObjectNotFoundException | InsufficientPrivilegesException e) {
      LOG.debug("Could not delete report: " + e, e);
      return mapping.findForward("error");
    }
    // Only the deleted path reaches this forward.
    return mapping.findForward("success");
  }

}
