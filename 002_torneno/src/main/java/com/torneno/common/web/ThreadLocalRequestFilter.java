package com.torneno.common.web;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * Binds each HTTP request to its thread in {@link ThreadLocalRequest} while the rest of the chain
 * runs, and unbinds it at the end of the request, so the pooled thread does not keep it.
 */
public class ThreadLocalRequestFilter implements Filter {

  @Override
  public void init(FilterConfig config) throws ServletException {
  }

  @Override
  public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
    // Assumes HTTP: any other request type fails on this cast before the chain runs.
    ThreadLocalRequest.set((HttpServletRequest) request);
    try {
      chain.doFilter(request, response);
    } finally {
      // In finally, so the request is unbound even when the chain throws.
      ThreadLocalRequest.remove();
    }
  }

  @Override
  public void destroy() {
  }
}
