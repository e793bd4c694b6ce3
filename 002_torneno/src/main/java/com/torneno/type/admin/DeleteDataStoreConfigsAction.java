/*
 * Handles a POST that deletes the data store configurations whose ids arrive in the generic
 * content form, using one call to the content service. A missing or empty id list is logged and
 * forwarded to "error" without calling the service. Privilege and other platform exceptions are
 * logged with the ids and the user, then added to the request as errors before forwarding to
 * "error". Other exceptions are not caught here.
 */
package com.torneno.type.admin;

import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.content.forms.GenericContentForm;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.content.ContentService;

import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class DeleteDataStoreConfigsAction extends BaseUpdateAction {
  private static final Logger LOG = Logger.getLogger(DeleteDataStoreConfigsAction.class);

  @Override
  public ActionForward main(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response) {
     ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
     GenericContentForm genericContentForm = (GenericContentForm) form;

    Long[] targetIds = genericContentForm.getId();

    // Unlike the catch branches, this path adds no error message to the request, so the error view
    // receives only the forward.
    if (targetIds == null || targetIds.length == 0) {
      LOG.error("No ids passed to data stores delete action.");
      return mapping.findForward("error");
    }

    try {
     
      ContentService contentService = ServiceLocator.getContentService(sc);
      // All ids go to the service in a single call, with no per-id loop or result handling here.
      contentService.delete(targetIds, true);

      return mapping.findForward("success");
    } catch (PrivilegeException pe) {
      LOG.error("The user " + sc.getIdentity().getIdentity()
          + " does not have sufficient privileges to delete the data stores with ids: "
          + Arrays.toString(targetIds), pe);
      addError(request, pe);
    } catch (AppianException ae) {
      LOG.error("An error occurred while trying to delete the data stores with ids "
          + Arrays.toString(targetIds)
          + " (user=" + sc.getIdentity().getIdentity() + ").", ae);
      addError(request, ae);
    }

    return mapping.findForward("error");
  }
}
