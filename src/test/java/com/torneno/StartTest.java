/*
 * Starts the embedded web application and checks, in a single test, what its start listeners left
 * behind: the startup listener's record of the server it runs in, a log4j root logger with at
 * least one appender, and a root Spring context that holds a thread-dump taker and is the same
 * context the holder class hands out.
 */
package com.torneno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.servlet.ServletContext;

import org.apache.log4j.LogManager;
import org.junit.Test;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.torneno.common.StartupContextListener;
import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.common.jvm.AppServerThreadDumpTaker;

public class StartTest {

  @Test
  public void theStartListenersRunInOrder() throws Exception {
    // start is synchronized and builds the server only the first time, so this returns the same
    // servlet context whichever test in the JVM ran first.
    ServletContext sc = WebApp.start();
    // StartupContextListener recorded the web app and its server.
    assertTrue(StartupContextListener.isWithinApplicationServer());
    assertEquals(sc.getServerInfo(), StartupContextListener.getServerInfo());
    // ConfigureLog4j configured log4j from the shipped properties.
    assertTrue(LogManager.getRootLogger().getAllAppenders().hasMoreElements());
    // AppianSpringContextLoaderListener built the root context over the listed configs.
    WebApplicationContext root = WebApplicationContextUtils.getRequiredWebApplicationContext(sc);
    assertNotNull(root.getBean(AppServerThreadDumpTaker.class));
    // The holder must return the very context the servlet context carries, not a second one built
    // apart from it.
    assertEquals(root, ApplicationContextHolder.get());
  }
}
