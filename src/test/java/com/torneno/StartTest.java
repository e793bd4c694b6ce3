package com.torneno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.servlet.ServletContext;

import org.junit.Test;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.torneno.common.jvm.AppServerThreadDumpTaker;

public class StartTest {

  @Test
  public void theStartListenersBuildTheRootContext() throws Exception {
    ServletContext sc = WebApp.start();
    WebApplicationContext root = WebApplicationContextUtils.getRequiredWebApplicationContext(sc);
    assertNotNull(root.getBean(AppServerThreadDumpTaker.class));
  }

  @Test
  public void healthcheckAnswers() throws Exception {
    assertEquals(200, WebApp.get("/healthcheck"));
  }
}
