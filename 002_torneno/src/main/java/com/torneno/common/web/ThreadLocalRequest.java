package com.torneno.common.web;

import javax.servlet.http.HttpServletRequest;

/**
 * Holds the HttpServletRequest for the current thread to make it readily available to other
 * classes that need information about the request without the need to modify all APIs leading
 * up to them.
 */
public final class ThreadLocalRequest {
  /**
   * Using InheritableThreadLocal in the case that 
   * some of our work is running in child threads, it'd be nice for them to inherit this context.
   */
  private static final InheritableThreadLocal<HttpServletRequest> instance = new InheritableThreadLocal<HttpServletRequest>();
  
  private ThreadLocalRequest() { }
  
  public static final HttpServletRequest get() {
    return instance.get();
  }
  
  public static final void set(HttpServletRequest request) {
    instance.set(request);
  }
  
  /**
   * Must be called at the end of each request on pooled threads, or the next request on that
   * thread sees a stale request.
   */
  public static final void remove() {
    instance.remove();
  }
  
}
