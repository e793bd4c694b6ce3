package com.torneno.common.config;

import javax.servlet.ServletContext;

/**
 * A {@link ConfigObject}, which is configured in a web context.
 *
 */
public class WebConfigObject extends ConfigObject {

  /**
   * @return the {@link ServletContext} or null, if {@link WebResourceLoader} is not configured.
   */
  protected ServletContext getServletContext(){
    final ResourceLoader rl = getLoader();
    // Any other loader type yields null, so callers must handle a missing context.
    if(rl instanceof WebResourceLoader){
      return ((WebResourceLoader)rl).getServletContext();
    }
    return null;
  }

  /**
   * Sets a {@link ServletContext} attribute, if a servlet context is available.  This is a convenience method.
   * @param key - the {@link ServletContext} key.
   * @param value - the {@link ServletContext} value.
   */
  protected void setAttribute(String key, Object value) {
    ServletContext ctx = getServletContext();
    // A missing context makes this a silent no-op instead of an error.
    if(ctx != null) ctx.setAttribute(key, value);
  }

}
