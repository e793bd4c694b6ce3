package com.torneno.common.startup;

import static org.junit.Assert.assertTrue;

import com.torneno.WebApp;
import com.torneno.common.startup.healthcheck.ComponentHealthCheck;
import com.torneno.common.startup.healthcheck.DataServerHealthCheck;
import com.torneno.common.startup.healthcheck.EnginesHealthCheck;
import com.torneno.common.startup.healthcheck.KafkaTopicsHealthCheck;
import com.torneno.common.startup.healthcheck.PrimaryRdbmsHealthCheck;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.servlet.ServletContext;

import org.junit.Test;

public class WaitForStatefulComponentsTest {

  /**
   * The components that WaitForStatefulComponentsListener waits for at the start answer their
   * health checks, each checked once. (The search server's check: AppianSearchSpringConfigTest.)
   */
  @Test
  public void theStatefulComponentsOfTheStartAreHealthy() throws Exception {
    ServletContext sc = WebApp.start();
    Thread thread = Thread.currentThread();
    // The thread's own loader is kept so it can be restored in finally. Otherwise later code on
    // this thread would run with the web app's loader.
    ClassLoader original = thread.getContextClassLoader();
    // As in the web app's own threads: the primary database is found in the web app's JNDI.
    thread.setContextClassLoader(sc.getClassLoader());
    try {
      List<ComponentHealthCheck> checks = ImmutableList.of(new PrimaryRdbmsHealthCheck(), new EnginesHealthCheck(),
          new KafkaTopicsHealthCheck(), new DataServerHealthCheck());
      for (ComponentHealthCheck check : checks) {
        // Each component is checked on its own, so a failure names the unhealthy component.
        assertTrue(check.name(), check.isComponentHealthy(true));
      }
      // Once every check is healthy, the wait must return true.
      assertTrue(new WaitForStatefulComponents(true).waitForStatefulComponents(checks));
    } finally {
      thread.setContextClassLoader(original);
    }
  }
}
