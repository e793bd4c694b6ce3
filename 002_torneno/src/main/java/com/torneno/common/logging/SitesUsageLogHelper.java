package com.torneno.common.logging;

import com.torneno.security.auth.SpringSecurityContextHelper;
import com.google.common.collect.Lists;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Helper class to simplify logging of usage events in a tabular form, for inclusion
 * in a suitable log.
 */
public class SitesUsageLogHelper {

  private final Logger log;
  private final List<String> commonContext;

  /**
   * @param log Logger to use for usage logging.
   */
  public SitesUsageLogHelper(Logger log) {
    this.log = log;
    this.commonContext = Lists.newArrayList();
  }

  /**
   * @param log Logger to use for usage logging.
   * @param siteUrlStub Site column, used as part of the context of all
   * usage events logged by this instance.
   * @param pageUrlStub Page column, used as part of the context of all
   * usage events logged by this instance.
   */
  public SitesUsageLogHelper(Logger log, String siteUrlStub, String pageUrlStub) {
    this.log = log;
    this.commonContext = Lists.newArrayList(siteUrlStub, pageUrlStub);
  }

  /**
   * Logs a usage event to be captured against the context of this helper.
   * @param action Details of the event to log
   */
  public void logUsage(LoggeableAction action) {
    logUsage(action.toString(), commonContext);
  }

  /**
   * Logs a usage event captured against a context other than that of this helper.
   * @param action Details of the event to log.
   * @param siteUrlStub Site column of the context of this event.
   * @param pageUrlStub Page column of the context of this event.
   */
  public void logUsage(LoggeableAction action, String siteUrlStub, String pageUrlStub) {
    logUsage(action.toString(), Lists.newArrayList(siteUrlStub, pageUrlStub));
  }

  /**
   * Each row holds the user UUID, the action, then the context columns: site and page, or nothing
   * for the one-argument constructor.
   */
  private void logUsage(String action, List<String> context) {
    if (this.log.isInfoEnabled()) {
      // The UUID is looked up only when info logging is enabled, so no security context lookup
      // happens otherwise.
      String userUuid = SpringSecurityContextHelper.getCurrentUserUuid();
      List<String> data = Lists.newArrayList(userUuid, action);
      data.addAll(context);
      // Logs the list itself, so the row is rendered by the list's toString.
      this.log.info(data);
    }
  }
}
