package com.torneno.common.config;

import java.io.File;
import java.io.InputStream;

import javax.servlet.ServletContext;

/**
 * A {@link ResourceLoader} for a web app.
 * 
 */
public final class WebResourceLoader implements ResourceLoader {

  /**
   * The webapp context
   */
  private final ServletContext context;

  /**
   * A constructor, which loads resources using the servlet context.
   * 
   * @param context - the servlet context.
   */
  public WebResourceLoader(ServletContext context) {
    this.context = context;
  }
  
  /**
   * @return the servlet context.
   */
  public ServletContext getServletContext() {
    return this.context;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public InputStream accessResource(String resource) {
    // Returns null when the resource does not exist, per the servlet API.
    return this.context.getResourceAsStream(resource);
  }

  /**
   * @return the folder containing the webapp's index.jsp.
   */
  public String getBaseFolder() {
    // getRealPath returns null when the webapp is not expanded on disk, which makes the next line
    // throw.
    final String baseFolder = this.context.getRealPath("/index.jsp");
    // Example: "/opt/app/index.jsp" gives "/opt/app"; the path must contain the platform separator
    // before "index.jsp".
    final int indexOfSlashIndexJsp = baseFolder.lastIndexOf(File.separator + "index.jsp");
    return baseFolder.substring(0, indexOfSlashIndexJsp);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getResource(String name) {
    return this.context.getRealPath(name);
  }
}
