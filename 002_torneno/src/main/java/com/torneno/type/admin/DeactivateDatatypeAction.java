/*
 * Handles a POST that deactivates the data types whose ids the form carries, and accepts only
 * requests whose deactivate flag is true. The type service is called once for all the ids.
 * processResultCodes then reduces the per-type result codes to a forward name and a user message.
 * Privilege failures and every other exception, including the IllegalStateException for unexpected
 * codes, are logged with the ids and forwarded to "error" with a matching error code.
 */
package com.torneno.type.admin;

import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ResultList;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.type.TypeService;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.ArrayUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class DeactivateDatatypeAction extends BaseUpdateAction {

  private static final Logger LOG = Logger.getLogger(DeactivateDatatypeAction.class);
  /**
   * Message bundle key shown when every type was deactivated successfully.
   */
  protected static final String SUCCESS_DEACTIVATE = "success.datatype.deactivated";

  @Override
  public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {

    DataTypeAdminForm dataTypeForm = (DataTypeAdminForm) form;
    Long[] ids = dataTypeForm.getTypeIds();
    Boolean deactivate = dataTypeForm.isDeactivate();
    ServiceContext sc = WebServiceContextFactory.getServiceContext(request);

    try {
      // Only null is rejected here; an empty id array passes through to the service.
      if (ids == null) {
        throw new IllegalArgumentException ("Type ids were not provided");
      }

      /* Currently we support only one case */
      if (!Boolean.TRUE.equals(deactivate)) {
        throw new IllegalArgumentException ("Is present, the 'deactivate' flag must be set to true");
      }

      TypeService ts = ServiceLocator.getTypeService(sc);
      ResultList results = ts.deactivateTypes(ids);
      Integer[] resultCodes = results.getResultCodes();
      // processResultCodes may throw IllegalStateException, which the generic catch below turns
      // into TYPE_DEACTIVATE_ERROR.
      String forwardName = processResultCodes(resultCodes, request);

      return mapping.findForward(forwardName);

    } catch (PrivilegeException e) {
      LOG.error("The user '" +
        sc.getIdentity().getIdentity() + "' doesn't have enough privileges to deactivate the the Data Type(s): " +
        ArrayUtils.toString(ids), e);
      addError(request, ErrorCode.TYPE_DEACTIVATE_PRIVILEGES);
    } catch (Exception e) {
      LOG.error("An error occurred while deactivating the Data Type(s): " + ArrayUtils.toString(ids), e);
      addError(request, ErrorCode.TYPE_DEACTIVATE_ERROR);
    }

    return mapping.findForward("error");
  }

  protected String processResultCodes(Integer[] resultCodes, HttpServletRequest request) {
    // The set collapses duplicate codes, so only the distinct outcomes matter, not how many types
    // had each one. Removing the success code leaves only the non-success outcomes. An empty
    // result array also leads to the success branch.
    Set resultCodesSet = new HashSet(Arrays.asList(resultCodes));
    resultCodesSet.remove(TypeService.DEACTIVATE_SUCCESS);

    if (resultCodesSet.isEmpty()) {
      addMessage(request, new ActionMessage(SUCCESS_DEACTIVATE));
      return "success";
    }

    // This branch is taken whenever the already-deactivated code is present, whatever other codes
    // remain. For example, codes {SUCCESS, ALREADY_DEACTIVATED, ALREADY_DEACTIVATED} forward to
    // "success" with an error message attached.
    if (resultCodesSet.contains(TypeService.DEACTIVATE_ALREADY_DEACTIVATED)) {
      addError(request, ErrorCode.TYPE_DEACTIVATE_ALREADY_DEACTIVATED);
      return "success";
    }

    // Any remaining code other than already-deactivated fails the whole request through the
    // caller's catch block.
    throw new IllegalStateException ("Some types could not be deactivated. Result Codes: " + ArrayUtils.toString(resultCodes));
  }
}
