/*
 * Reports the engines healthy only when a chain of service probes all succeed. isComponentHealthy
 * first calls WaitForServers.await, then gets an administrator service context and passes it to
 * each private probe in a fixed order, stopping at the first that fails. Each probe looks up one
 * service through ServiceLocator, casts it to its extended interface and calls its
 * isComponentHealthy, forwarding logExceptions. An unhealthy answer logs an error naming the
 * service, while any exception, including a failed lookup or cast, yields false with no log from
 * this class.
 */
package com.torneno.common.startup.healthcheck;

import com.torneno.ag.ExtendedUserService;
import com.torneno.ap2.ExtendedPageService;
import com.torneno.ap2.ns.ExtendedEmailNotificationService;
import com.torneno.ap2.service.ExtendedChannelsService;
import com.torneno.ap2.service.ExtendedNotificationService;
import com.torneno.content.ExtendedContentService;
import com.torneno.content.ExtendedStatisticsService;
import com.torneno.forums.model.ExtendedDiscussionMetadataService;
import com.torneno.process.analytics2.service.OceanService;
import com.torneno.process.design.ExtendedProcessDesignService;
import com.torneno.process.execution.service.ExtendedProcessExecutionService;
import com.torneno.services.ServiceContext;
import com.torneno.services.ServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.tools.WaitForServers;

import org.apache.log4j.Logger;

public class EnginesHealthCheck implements ComponentHealthCheck {

  private static final Logger LOG = Logger.getLogger(EnginesHealthCheck.class);

  @Override
  public boolean isComponentHealthy(boolean logExceptions) {
    // await runs on every call, so each retry of the polling loop goes through it again before any
    // engine is probed.
    new WaitForServers().await();
    // One administrator context is obtained per call and shared by all eleven probes.
    ServiceContext serviceContext = ServiceContextFactory.getAdministratorServiceContext();
    // The chain short-circuits: if the design engine is down, the analytic and later probes are
    // never called, and the caller sees only false.
    if(!isProcessExecutionEngineHealthy(serviceContext, logExceptions)) {
      return false;
    } else if (!isProcessDesignEngineHealthy(serviceContext, logExceptions)) {
      return false;
    } else if (!isAnalyticEngineHealthy(serviceContext, logExceptions)) {
      return false;
    } else if (!isPersonalizationEngineHealthy(serviceContext, logExceptions)) {
      return false;
    } else if (!isForumsEngineHealthy(serviceContext, logExceptions)) {
      return false;
    } else if (!isStatServiceHealthy(serviceContext, logExceptions)) {
      return false;
    } else if (!isNotificationEngineHealthy(serviceContext, logExceptions)) {
      return false;
    } else if (!isEmailNotificationEngineHealthy(serviceContext, logExceptions)) {
      return false;
    } else if (!isPortalEngineHealthy(serviceContext, logExceptions)) {
      return false;
    } else if (!isChannelsEngineHealthy(serviceContext, logExceptions)) {
      return false;
    } else if (!isContentEngineHealthy(serviceContext, logExceptions)) {
      return false;
    } else {
      return true;
    }
  }

  @Override
  public String name() {
    return "Engines";
  }

  /**
   * Probes the service registered as extended-process-execution-service; only a false answer is
   * logged, because the catch block drops exceptions without logging.
   */
  private boolean isProcessExecutionEngineHealthy(ServiceContext sc, boolean logExceptions) {
    try {
      ExtendedProcessExecutionService executionService = (ExtendedProcessExecutionService) ServiceLocator.getService(
        sc,
        "extended-process-execution-service");
      if(executionService.isComponentHealthy(logExceptions)) {
        return true;
      } else {
        // logExceptions governs only the service's own logging; this message is logged on every
        // unhealthy attempt, including polls where logExceptions is false.
        LOG.error("Check for Appian engine extended-process-execution-service is not healthy.");
        return false;
      }
    } catch (Exception e) {
      // Treat any failure as not healthy
      return false;
    }
  }

  /**
   * Same pattern for extended-process-design-service; a ClassCastException from a mismatched
   * lookup is caught and reported as unhealthy.
   */
  private boolean isProcessDesignEngineHealthy(ServiceContext sc, boolean logExceptions) {
    try {
      ExtendedProcessDesignService designService = (ExtendedProcessDesignService) ServiceLocator.getService(
        sc,
        "extended-process-design-service");
      if(designService.isComponentHealthy(logExceptions)) {
        return true;
      } else {
        LOG.error("Check for Appian engine extended-process-design-service is not healthy.");
        return false;
      }
    } catch (Exception e) {
      // Treat any failure as not healthy
      return false;
    }
  }

  /**
   * Unlike the other probes, this one is obtained through the dedicated
   * getProcessAnalyticsService2 lookup rather than by name, although its log message uses the
   * process-analytics2-service name.
   */
  private boolean isAnalyticEngineHealthy(ServiceContext sc, boolean logExceptions) {
    try {
      OceanService os = (OceanService) ServiceLocator.getProcessAnalyticsService2(sc);
      if(os.isComponentHealthy(logExceptions)) {
        return true;
      } else {
        LOG.error("Check for Appian engine process-analytics2-service is not healthy.");
        return false;
      }
    } catch (Exception e) {
      // Treat any failure as not healthy
      return false;
    }
  }

  /**
   * Probes personalization-extended-user-service; it runs fourth, so it is reached only after the
   * execution, design and analytic probes pass.
   */
  private boolean isPersonalizationEngineHealthy(ServiceContext sc, boolean logExceptions) {
    try {
      ExtendedUserService userService = (ExtendedUserService) ServiceLocator.getService(sc,
          "personalization-extended-user-service");
      if(userService.isComponentHealthy(logExceptions)) {
        return true;
      } else {
        LOG.error("Check for Appian engine personalization-extended-user-service is not healthy.");
        return false;
      }
    } catch (Exception e) {
      // Treat any failure as not healthy
      return false;
    }
  }

  /**
   * Probes extended-discussion-metadata-service, fifth in the chain.
   */
  private boolean isForumsEngineHealthy(ServiceContext sc, boolean logExceptions) {
    try {
      ExtendedDiscussionMetadataService metaService = (ExtendedDiscussionMetadataService) ServiceLocator.getService(sc,
          "extended-discussion-metadata-service");
      if(metaService.isComponentHealthy(logExceptions)) {
        return true;
      } else {
        LOG.error("Check for Appian engine extended-discussion-metadata-service is not healthy.");
        return false;
      }
    } catch (Exception e) {
      // Treat any failure as not healthy
      return false;
    }
  }

  /**
   * Probes extended-content-service, the last in the chain; its success is what lets
   * isComponentHealthy return true.
   */
  private boolean isContentEngineHealthy(ServiceContext sc, boolean logExceptions) {
    try {
      ExtendedContentService contentService = (ExtendedContentService) ServiceLocator.getService(sc,
          "extended-content-service");
      if(contentService.isComponentHealthy(logExceptions)) {
        return true;
      } else {
        LOG.error("Check for Appian engine extended-content-service is not healthy.");
        return false;
      }
    } catch (Exception e) {
      // Treat any failure as not healthy
      return false;
    }
  }

  /**
   * Probes extended-collaboration-statistics-service; it runs sixth, right after the forums probe.
   */
  private boolean isStatServiceHealthy(ServiceContext sc, boolean logExceptions) {
    try {
      ExtendedStatisticsService statService = (ExtendedStatisticsService) ServiceLocator.getService(sc,
          "extended-collaboration-statistics-service");
      if(statService.isComponentHealthy(logExceptions)) {
        return true;
      } else {
        LOG.error("Check for Appian engine extended-collaboration-statistics-service is not healthy.");
        return false;
      }
    } catch (Exception e) {
      // Treat any failure as not healthy
      return false;
    }
  }

  /**
   * Probes extended-notification-service, seventh in the chain.
   */
  private boolean isNotificationEngineHealthy(ServiceContext sc, boolean logExceptions) {
    try {
      ExtendedNotificationService notificationService = (ExtendedNotificationService) ServiceLocator.getService(sc,
          "extended-notification-service");
      if(notificationService.isComponentHealthy(logExceptions)) {
        return true;
      } else {
        LOG.error("Check for Appian engine extended-notification-service is not healthy.");
        return false;
      }
    } catch (Exception e) {
      // Treat any failure as not healthy
      return false;
    }
  }

  /**
   * Probes extended-notification-email-service, eighth, directly after the general notification
   * probe.
   */
  private boolean isEmailNotificationEngineHealthy(ServiceContext sc, boolean logExceptions) {
    try {
      ExtendedEmailNotificationService emailNotificationService = (ExtendedEmailNotificationService) ServiceLocator.getService(sc,
          "extended-notification-email-service");
      if(emailNotificationService.isComponentHealthy(logExceptions)) {
        return true;
      } else {
        LOG.error("Check for Appian engine extended-notification-email-service is not healthy.");
        return false;
      }
    } catch (Exception e) {
      // Treat any failure as not healthy
      return false;
    }
  }

  /**
   * Probes extended-portal-page-service, ninth in the chain.
   */
  private boolean isPortalEngineHealthy(ServiceContext sc, boolean logExceptions) {
    try {
      ExtendedPageService pageService = (ExtendedPageService) ServiceLocator.getService(sc,
          "extended-portal-page-service");
      if(pageService.isComponentHealthy(logExceptions)) {
        return true;
      } else {
        LOG.error("Check for Appian engine extended-portal-page-service is not healthy.");
        return false;
      }
    } catch (Exception e) {
      // Treat any failure as not healthy
      return false;
    }
  }

  /**
   * Probes extended-channels-service, tenth, just before the content probe.
   */
  private boolean isChannelsEngineHealthy(ServiceContext sc, boolean logExceptions) {
    try {
      ExtendedChannelsService channelsService = (ExtendedChannelsService) ServiceLocator.getService(sc,
          "extended-channels-service");
      if(channelsService.isComponentHealthy(logExceptions)) {
        return true;
      } else {
        LOG.error("Check for Appian engine extended-channels-service is not healthy.");
        return false;
      }
    } catch (Exception e) {
      // Treat any failure as not healthy
      return false;
    }
  }

}
