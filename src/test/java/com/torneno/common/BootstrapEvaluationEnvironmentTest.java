/*
 * Checks that starting the embedded web application leaves the bootstrap evaluation environment
 * configured; the server starts once per JVM, so this holds whichever test started it.
 */
package com.torneno.common;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.torneno.WebApp;
import com.torneno.core.expr.portable.environment.EvaluationEnvironment;

public class BootstrapEvaluationEnvironmentTest {

  @Test
  public void theStartConfiguresTheBootstrapEnvironment() throws Exception {
    WebApp.start();
    // ServerBootstrapEvaluationEnvironmentContextListener built and published the environment.
    assertTrue(EvaluationEnvironment.bootstrapIsConfigured());
  }
}
