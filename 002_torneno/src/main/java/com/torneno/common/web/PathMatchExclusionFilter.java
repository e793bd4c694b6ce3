/*
 * Base for filters that skip their own work for some paths. init turns the comma-separated
 * exclude-url-patterns init parameter into Ant-style request matchers. The final doFilter checks
 * each request against them and either passes it straight down the chain or hands it to the
 * subclass's doFilterInternal. A subclass that overrides init must call super.init, because
 * doFilter reads the matcher array.
 */
package com.torneno.common.web;

import java.io.IOException;
import java.util.Arrays;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.security.web.util.matcher.AntPathRequestMatcher;

/**
 * Skips the filtering for requests whose path matches one of the comma-separated patterns in the
 * {@code exclude-url-patterns} init parameter.
 */
public abstract class PathMatchExclusionFilter implements Filter {
  private static final Logger LOG = Logger.getLogger(PathMatchExclusionFilter.class);
  
  private AntPathRequestMatcher[] exclusionMatchers;
  
  @Override
  public void init(FilterConfig config) throws ServletException {
    String urls = config.getInitParameter("exclude-url-patterns");
    if (urls == null) {
      // Without the parameter the array is empty, so every request goes to doFilterInternal.
      exclusionMatchers = new AntPathRequestMatcher[0];
    } else {
      String[] exclusions = urls.split(",");
      exclusionMatchers = new AntPathRequestMatcher[exclusions.length];
      for (int i = 0; i < exclusions.length; i++) {
        exclusionMatchers[i] = new AntPathRequestMatcher(exclusions[i]);
      }
      if (LOG.isDebugEnabled()) {
        String filterClassName = getClass().getName();
        LOG.debug("Filter " + filterClassName + " will exclude these paths (" + exclusions.length + "): " + Arrays.toString(exclusions));
      }
    }
  }

  @Override
  public final void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
    // Assumes an HTTP request; the matchers need one.
    HttpServletRequest q = (HttpServletRequest) request;
    boolean urlMatched = false;
    if (exclusionMatchers.length > 0) {
      // The first matching pattern wins, and the break skips the rest.
      for (AntPathRequestMatcher matcher : exclusionMatchers) {
        if (matcher.matches(q)) {
          if (LOG.isDebugEnabled()) {
            String path = HttpSessionCreateLogger.getPath(q);
            LOG.debug("Request to: [" + path + "] matches pattern: [" + matcher.getPattern() + "]. Excluding.");
          }
          urlMatched = true;
          break;
        }
      }      
    }
    // Excluded requests bypass doFilterInternal completely and go on to the next filter unchanged.
    if (urlMatched) {
      chain.doFilter(request, response);
    } else {
      doFilterInternal(request, response, chain);
    }
  }

  /**
   * Delegates to underlying filter.
   */
  public abstract void doFilterInternal(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException;
}
