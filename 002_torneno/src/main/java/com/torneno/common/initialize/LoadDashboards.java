/*
 * Creates the Process Model and Process Dashboard system pages at startup if they are missing.
 * Each page is looked up by a fixed uuid, so later startups leave existing pages alone. Each
 * missing page is built the same way: it is created as an empty one-zone public page, given the
 * admin user as its only administrator, published as a draft, filled with portlets, and then the
 * draft is approved. The Process Model Dashboard gets a report portlet and a process launcher
 * portlet. The Process Dashboard gets one report portlet only.
 */
package com.torneno.common.initialize;

import com.torneno.common.config.ConfigObject;
import com.torneno.common.i18n.LocaleConfig;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.portal.AdministrationService;
import com.torneno.suiteapi.portal.Page;
import com.torneno.suiteapi.portal.PageRoleMap;
import com.torneno.suiteapi.portal.PageService;
import com.torneno.suiteapi.portal.Portlet;
import com.torneno.suiteapi.portal.PortletService;
import com.torneno.util.BundleUtils;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * Create Dashboards for Processes and Process Models to use.
 */
public class LoadDashboards extends ConfigObject {
  private static final Logger LOG = Logger.getLogger(LoadDashboards.class);
  /**
   * Portlet names and titles come from this bundle, read in the bootstrap locale, so they are
   * fixed in that language when the page is created.
   */
  private static final ResourceBundle BUNDLE = BundleUtils.getBundle(BundleUtils.getBundleName(LoadDashboards.class), LocaleConfig.getBootstrapLocale());
  /**
   * These system-page uuids are the keys that prepare checks, so they must stay the same across
   * startups or a duplicate dashboard would be created.
   */
  public static final String PROCESS_MODEL_DASHBOARD_UUID = "SYSTEM_PAGE_PROCESS_MODEL_DASHBOARD";
  public static final String PROCESS_DASHBOARD_UUID = "SYSTEM_PAGE_PROCESS_DASHBOARD";

  /**
   * Checks the two dashboards one at a time, so if only one exists, only the other is created. The
   * listener passes no resources for this object, so prepare and finish are the only calls it
   * receives, and all the work happens here.
   */
  @Override
  public void prepare() throws Exception {
    ServiceContext sc = ServiceLocator.getAdministratorServiceContext();
    AdministrationService pas = ServiceLocator.getPortalAdministrationService(sc);

    Long pmdId = pas.getSystemPageId(PROCESS_MODEL_DASHBOARD_UUID);
    if (pmdId == null) {
      pmdId = createProcessModelDashboard();
      LOG.info("Created Process Model Dashboard (uuid=" + PROCESS_MODEL_DASHBOARD_UUID + ") Id=" + pmdId);
    }

    Long pdId = pas.getSystemPageId(PROCESS_DASHBOARD_UUID);
    if (pdId == null) {
      pdId = createProcessDashboard();
      LOG.info("Created Process Dashboard (uuid=" + PROCESS_DASHBOARD_UUID + ") Id=" + pdId);
    }
  }

  /**
   * Builds the page with an empty portlet grid. It then sets roles, publishes the draft, adds the
   * running-processes report at zone 0, index 0 and the launcher at zone 0, index 1, and approves
   * the draft. Returns the new page id.
   */
  static Long createProcessModelDashboard() throws Exception {
    ServiceContext sc = ServiceLocator.getAdministratorServiceContext();
    User adminUser = ServiceLocator.getAdministratorUser();
    PageService ps = ServiceLocator.getPageService(sc);

    Page processModelDetails = new Page();
    processModelDetails.setCreator(adminUser.getUsername());
    processModelDetails.setDateCreated(new Timestamp(System.currentTimeMillis()));
    processModelDetails.setType(2);
    processModelDetails.setName("Process Model Dashboard");
    processModelDetails.setDescription("The default template page for Process Model Dashboards");
    processModelDetails.setPublic(true);
    processModelDetails.setApprovalRequired(true);
    processModelDetails.setZoneCount(1);
    processModelDetails.setTemplate("portal.template.home.1");
    // The portlet grid starts empty; portlets are attached afterwards through the page service, at
    // explicit zone and index positions.
    processModelDetails.setPortlets(new Portlet[][] {});
    processModelDetails.setUuid(PROCESS_MODEL_DASHBOARD_UUID);

    Long pageId = ps.createPage(processModelDetails);

    // Once createPage has succeeded, the page exists. The catch block only logs its id and
    // rethrows; it does not remove the page.
    try {
      PageRoleMap prm = new PageRoleMap();
      // Only the admin user gets a role. Editors, viewers and both group lists are empty, and one
      // empty array is passed to both group setters.
      prm.setAdministrators(new String[] { adminUser.getUsername() });
      prm.setEditors(new String[] {});
      prm.setViewers(new String[] {});
      Long[] emptyGroups = new Long[] {};
      prm.setAdministratorGroups(emptyGroups);
      prm.setEditorGroups(emptyGroups);
      ps.setRoleMapForPage(pageId, prm);

      // Steps run in this order: role map, then publish, then portlets, then approve.
      ps.publishDraft(pageId);

      addReportPortletToPage(sc, "SYSTEM_REPORT_RUNNING_PROCESSES_PER_PROCESS_MODEL", BundleUtils.getText(BUNDLE, "processes_per_pm_report"), pageId, 0, 0);
      addLauncherPortletToPage(sc, pageId, 0, 1);

      ps.getPage(pageId);

      // approve the final version
      ps.approveDraft(pageId);

      return pageId;
    } catch (Exception e) {
      LOG.error("Error during initializing process model dashboard page, pageId = " + pageId, e);
      throw e;
    }
  }

  /**
   * Follows the same steps as createProcessModelDashboard but adds only the
   * current-tasks-per-process report at zone 0, index 0, with no launcher.
   */
  static Long createProcessDashboard() throws Exception {
    ServiceContext sc = ServiceLocator.getAdministratorServiceContext();
    User adminUser = ServiceLocator.getAdministratorUser();
    PageService ps = ServiceLocator.getPageService(sc);

    Page processModelDetails = new Page();
    processModelDetails.setCreator(adminUser.getUsername());
    processModelDetails.setDateCreated(new Timestamp(System.currentTimeMillis()));
    processModelDetails.setType(2);
    processModelDetails.setName("Process Dashboard");
    processModelDetails.setDescription("The default template page for Process Dashboards");
    processModelDetails.setPublic(true);
    processModelDetails.setApprovalRequired(true);
    processModelDetails.setZoneCount(1);
    processModelDetails.setTemplate("portal.template.home.1");
    processModelDetails.setPortlets(new Portlet[][] {});
    processModelDetails.setUuid(PROCESS_DASHBOARD_UUID);

    Long pageId = ps.createPage(processModelDetails);

    try {
      PageRoleMap prm = new PageRoleMap();
      prm.setAdministrators(new String[] { adminUser.getUsername() });
      prm.setEditors(new String[] {});
      prm.setViewers(new String[] {});
      Long[] emptyGroups = new Long[] {};
      prm.setAdministratorGroups(emptyGroups);
      prm.setEditorGroups(emptyGroups);
      ps.setRoleMapForPage(pageId, prm);

      ps.publishDraft(pageId);

      addReportPortletToPage(sc, "SYSTEM_REPORT_CURRENT_TASKS_PER_PROCESS", BundleUtils.getText(BUNDLE, "tasks_per_process_report"), pageId, 0, 0);

      ps.getPage(pageId);

      // approve the final version
      ps.approveDraft(pageId);

      return pageId;
    } catch (Exception e) {
      LOG.error("Error during initializing process dashboard page, pageId = " + pageId, e);
      throw e;
    }
  }

  /**
   * Resolves the report's content id from its uuid and creates a report portlet that points at it.
   * The portlet is then placed on the page at the given zone and index. The creator is taken from
   * the service context identity, not from the admin user object.
   */
  private static void addReportPortletToPage(ServiceContext sc, String reportUuid, String name, Long pageId, int zone, int index) throws Exception {
    PortletService portletService = ServiceLocator.getPortletService(sc);
    PageService pgs = ServiceLocator.getPageService(sc);
    Portlet portlet = new Portlet();
    portlet.setCreator(sc.getIdentity().getIdentity());
    portlet.setDateCreated(new Timestamp(System.currentTimeMillis()));
    portlet.setPublic(true);
    portlet.setShareable(false);
    portlet.setInheritsSecurity(true);
    portlet.setFrame("portlet.default");
    portlet.setPortletType("portal.portlet.report");
    portlet.setName(name);

    ContentService cs = ServiceLocator.getContentService(sc);

    // The id is looked up by uuid, so the report must already be stored for the portlet to point
    // at it.
    Long reportId = cs.getIdByUuid(reportUuid);
    Map<String, Object> parameters = new HashMap<String, Object>();
    // With useDashboardContext set, the portlet is tied to the dashboard it sits on, and the
    // toolbar is hidden.
    parameters.put("useDashboardContext", Boolean.TRUE);
    parameters.put("reportId", reportId);
    parameters.put("showToolbar", Boolean.FALSE);
    portlet.setParameters(parameters);

    Long portletId = portletService.createPortlet(portlet);

    pgs.addPortlet(pageId, portletId, zone, index);
  }

  /**
   * Creates a process launcher portlet whose name and title come from the bundle. It sets a fixed
   * group of display options and places the portlet at the given zone and index.
   */
  private static void addLauncherPortletToPage(ServiceContext sc, Long pageId, int zone, int index) throws Exception {
    PortletService portletService = ServiceLocator.getPortletService(sc);
    PageService pgs = ServiceLocator.getPageService(sc);
    Portlet portlet = new Portlet();
    portlet.setCreator(sc.getIdentity().getIdentity());
    portlet.setDateCreated(new Timestamp(System.currentTimeMillis()));
    portlet.setPublic(true);
    portlet.setShareable(false);
    portlet.setInheritsSecurity(true);
    portlet.setFrame("portlet.default");
    portlet.setPortletType("process.portlet.launcher");
    portlet.setName(BundleUtils.getText(BUNDLE, "process_launcher"));
    Map<String, Object> parameters = new HashMap<String, Object>();
    parameters.put("portletTitle", BundleUtils.getText(BUNDLE, "process_launcher.portletTitle"));
    parameters.put("useDashboardContext", Boolean.TRUE);
    parameters.put("popStartForm", "true");
    parameters.put("redirect", "inchannel");
    parameters.put("hasStartForm", Boolean.FALSE);
    parameters.put("useButton", Boolean.TRUE);
    parameters.put("refreshPage", Boolean.TRUE);
    portlet.setParameters(parameters);

    Long portletId = portletService.createPortlet(portlet);

    pgs.addPortlet(pageId, portletId, new Integer(zone), index);
  }
}
