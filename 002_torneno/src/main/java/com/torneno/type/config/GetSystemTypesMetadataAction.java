/*
 * A Struts view action that fetches system datatypes through the type service and converts them to
 * JSON-style objects using the request's locale. The result is stored as a request attribute for
 * the view to render. Without a service context nothing is fetched. Any exception is logged and
 * leaves the attribute unset. Every path returns a null forward.
 */
package com.torneno.type.config;

import com.torneno.common.LocaleUtils;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.util.DatatypeUtils;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class GetSystemTypesMetadataAction extends BaseViewAction {
    private static final Logger LOG = Logger.getLogger(GetSystemTypesMetadataAction.class);
    /**
     * Request attribute name under which the converted list is stored.
     */
    private static final String SYSTEM_TYPES_METADATA_KEY = "SYSTEM_TYPES_METADATA";
    @Override
    public ActionForward main(final ActionMapping mapping, final ActionForm form, final HttpServletRequest request,
        final HttpServletResponse response) {
        List systemTypes = null;
        try {
            final ServiceContext serviceContext = WebServiceContextFactory.getServiceContext(request);
            // without a valid service context, no system types metadata is set on the request
            if (serviceContext == null) {
                LOG.warn("Types metadata can't be fetched without a service context." +
                    " Anauthenticated session has to be created.");
                return null;
            }
            final TypeService typeService = ServiceLocator.getTypeService(serviceContext);
            // Passes null as the parent argument to the type service.
            final Datatype[] datatypes = typeService.getSystemTypesByParent(null);
            systemTypes = DatatypeUtils.convertDatatypesToJSONObjectList(datatypes,
                LocaleUtils.getCurrentLocale(request), serviceContext);
            // Set only after the fetch and conversion both succeed, so the view sees either the
            // full list or no attribute.
            request.setAttribute(SYSTEM_TYPES_METADATA_KEY, systemTypes);
        } catch (Exception e) {
            LOG.error("The data types could not be retrieved from the server, " +
                "they will not be present in the client machine.", e);
        }

        return null;
    }
}
