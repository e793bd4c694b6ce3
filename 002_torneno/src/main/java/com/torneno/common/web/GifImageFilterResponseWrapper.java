package com.torneno.common.web;

import javax.servlet.ServletResponse;
import javax.servlet.ServletResponseWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * The only purpose of this wrapper is to allow pre-determined known GIFs to be returned with a forced content
 * type that cannot be changed further down the chain.
 */
public class GifImageFilterResponseWrapper extends HttpServletResponseWrapper {

  private static final String CONTENT_TYPE = "Content-Type";
  
  public GifImageFilterResponseWrapper(HttpServletResponse response) {
    super(response);
  }

  /**
   * Sets the content type header, setting it to the provided value.
   * @param type
   */
  public void forceContentType(String type) {
    // Goes to the parent directly because this class's own setContentType discards every value.
    super.setContentType(type);
  }
  
  /**
   * Ignores any content type set by the underlying servlet while filtering the request.
   */
  @Override
  public void setContentType(String type) {
    // Do nothing
  }
  
  /**
   * Silently ignores the content-type header.
   */
  @Override
  public void setHeader(String name, String value) {
    // The name is compared ignoring case, so "content-type" set through a header call is blocked
    // as well.
    if (!CONTENT_TYPE.equalsIgnoreCase(name)) {
      super.setHeader(name, value);
    }
  }

  /**
   * Silently ignores the content-type header.
   */
  @Override
  public void addHeader(String name, String value) {
    if (!CONTENT_TYPE.equalsIgnoreCase(name)) {
      super.addHeader(name, value);
    }
  }
  
  /**
   * @return null if servletResponse in chain is not of type GifImageFilterResponseWrapper
   */
  public static GifImageFilterResponseWrapper unwrapToGifImageFilterResponseWrapper(ServletResponse servletResponse) {
    // Walks down through any wrappers added after this one until a GifImageFilterResponseWrapper
    // or a response that is not a wrapper is reached.
    while (servletResponse != null && ! (servletResponse instanceof GifImageFilterResponseWrapper)) {
      if (servletResponse instanceof ServletResponseWrapper) {
        servletResponse = ((ServletResponseWrapper) servletResponse).getResponse();
      } else {
        // A response that is not a wrapper ends the search, and the method returns null.
        servletResponse = null;
      }
    }
    return (GifImageFilterResponseWrapper) servletResponse;
  }
}
