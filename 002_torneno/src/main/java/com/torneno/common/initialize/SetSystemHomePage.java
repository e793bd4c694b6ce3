/*
 * During the prepare phase, gives the system a default global home page when none is configured,
 * and leaves any existing value untouched.
 */
package com.torneno.common.initialize;

import com.torneno.common.config.ConfigObject;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.GroupService;

import org.apache.log4j.Logger;

public class SetSystemHomePage extends ConfigObject {

  private static final Logger LOG = Logger.getLogger(SetSystemHomePage.class);
  private static final String DEFAULT_HOME_PAGE = "/applications/showApplications.do";

  @Override
  public void prepare() throws Exception {
    ServiceContext sc = ServiceLocator.getAdministratorServiceContext();
    GroupService gs = ServiceLocator.getGroupService(sc);

    try {
      String currentHomePage = gs.getGlobalHomePage();
      // An empty string counts as unset, the same as null.
      if (currentHomePage == null || currentHomePage.isEmpty()) {
        gs.setGlobalHomePage(DEFAULT_HOME_PAGE);
        LOG.info("Set global system home page to " + DEFAULT_HOME_PAGE);
      }

    } catch (Exception e) {
      // Any failure is only logged, so a missing home page never stops startup.
      LOG.error(e, e);
    }
  }
}
