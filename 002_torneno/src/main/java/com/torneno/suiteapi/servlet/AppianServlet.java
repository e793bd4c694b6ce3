/*
 * Gives container-created servlets their Spring-managed dependencies: on init, a subclass gets its
 * annotated fields injected from the root web application context, and init fails with a
 * ServletException if none is registered.
 */
package com.torneno.suiteapi.servlet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Base servlet whose dependencies are autowired from the Spring web application context on init.
 */
public abstract class AppianServlet extends HttpServlet {

  private static final long serialVersionUID = 1L;
  
  @Override
  public void init() throws ServletException {
    super.init();

    final WebApplicationContext wac = WebApplicationContextUtils.getWebApplicationContext(getServletContext());
    if (wac == null) {
      throw new ServletException("WebApplicationContext cannot be null");
    }
    // A subclass that overrides init() must call super.init(), or this injection never runs and
    // its injected fields stay null.
    wac.getAutowireCapableBeanFactory().autowireBean(this);
  }


}
