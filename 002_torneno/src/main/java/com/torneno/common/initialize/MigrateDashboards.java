/*
 * Looks up the process model dashboard and process dashboard system pages by UUID and creates
 * whichever is missing through LoadDashboards, in that order. A creation failure is logged, with
 * advice that depends on whether a page under that UUID now exists, and then rethrown. A failure
 * on the first page therefore stops the second from being checked.
 */
package com.torneno.common.initialize;

import com.torneno.common.config.ConfigObject;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.AdministrationService;

import org.apache.log4j.Logger;

/**
 * Function to programmatically create a Process Model Dashboard and Process Dashboard
 * system pages, if they were not created during the installation.
 */
public class MigrateDashboards extends ConfigObject {

    private static final Logger LOG = Logger.getLogger(MigrateDashboards.class);

    @Override
    public void finish() throws Exception {
        final ServiceContext ctx = ServiceLocator.getAdministratorServiceContext();
        final AdministrationService as = ServiceLocator.getPortalAdministrationService(ctx);

        Long id = as.getSystemPageId("SYSTEM_PAGE_PROCESS_MODEL_DASHBOARD");
        if (id == null) {
            try {
                id = LoadDashboards.createProcessModelDashboard();
            } catch (Exception e) {
                logError(e, "SYSTEM_PAGE_PROCESS_MODEL_DASHBOARD", as);
                // Rethrowing after logging passes the failure on to the caller instead of carrying
                // on without the page.
                throw e;
            }
            LOG.info("Dashboard page with UUID [SYSTEM_PAGE_PROCESS_MODEL_DASHBOARD] was not found and was " +
            		"therefore created. New page id=[" + id + "].");
        }

        id = as.getSystemPageId("SYSTEM_PAGE_PROCESS_DASHBOARD");
        if (id == null) {
            try {
                id = LoadDashboards.createProcessDashboard();
            } catch (Exception e) {
                logError(e, "SYSTEM_PAGE_PROCESS_DASHBOARD", as);
                throw e;
            }
            LOG.info("Dashboard page with UUID [SYSTEM_PAGE_PROCESS_DASHBOARD] was not found and was " +
                    "therefore created. New page id=[" + id + "].");
        }
    }

    private void logError(Exception e, String uuid, AdministrationService as) throws Exception {
        final String errorMessage = "An error occured while creating the default dashboard page [uuid=" + uuid + "].";
        // The UUID is looked up again after the failure; a non-null id means a page was left
        // behind, so the message asks for that page to be deleted.
        final Long id = as.getSystemPageId(uuid);
        if (id == null) {
            LOG.error(errorMessage + " Please address the issue and restart the app server.");
        } else {
            LOG.error(errorMessage + " Please delete the page [id=" + id
                    + "], address the issue and restart the app server.");
        }
    }
}
