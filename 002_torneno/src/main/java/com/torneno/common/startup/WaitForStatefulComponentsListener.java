/*
 * Servlet startup hook that chooses health checks from a feature toggle and blocks context
 * initialization until WaitForStatefulComponents finishes. With the toggle on, five checks,
 * including engines and Kafka topics, are polled until healthy or until a day passes. With it off,
 * only the RDBMS, search server and data server checks run, once each, in fail-fast mode.
 */
package com.torneno.common.startup;

import com.torneno.common.startup.healthcheck.ComponentHealthCheck;
import com.torneno.common.startup.healthcheck.DataServerHealthCheck;
import com.torneno.common.startup.healthcheck.EnginesHealthCheck;
import com.torneno.common.startup.healthcheck.KafkaTopicsHealthCheck;
import com.torneno.common.startup.healthcheck.PrimaryRdbmsHealthCheck;
import com.torneno.common.startup.healthcheck.SearchServerHealthCheck;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suite.cfg.FeatureToggleConfiguration;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class WaitForStatefulComponentsListener implements ServletContextListener {

  @Override
  public void contextInitialized(ServletContextEvent servletContextEvent) {
    FeatureToggleConfiguration ftc =
      ConfigurationFactory.getConfiguration(FeatureToggleConfiguration.class);
    boolean failFast;
    List<ComponentHealthCheck> healthChecks;
    if (ftc.waitForStatefulComponents()) {
      failFast = false;
      healthChecks =
        ImmutableList.of(
          new PrimaryRdbmsHealthCheck(), new EnginesHealthCheck(), new KafkaTopicsHealthCheck(),
          new SearchServerHealthCheck(), new DataServerHealthCheck());
    } else {
      failFast = true;
      healthChecks =
        ImmutableList.of(new PrimaryRdbmsHealthCheck(), new SearchServerHealthCheck(), new DataServerHealthCheck());
    }
    // The boolean result is ignored, so startup continues after a failed or timed-out wait; only
    // thrown exceptions leave contextInitialized.
    new WaitForStatefulComponents(failFast).waitForStatefulComponents(healthChecks);
  }

  @Override
  public void contextDestroyed(ServletContextEvent servletContextEvent) {
  }
}
