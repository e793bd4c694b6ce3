/*
 * Sets a Strict-Transport-Security header only when the suite configuration reports a cloud site
 * and the request arrived over a secure connection. The configuration is fetched once in init from
 * the application context, and the package-private init lets it be supplied directly.
 */
package com.torneno.common.web;

import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.suite.SuiteConfiguration;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

/**
 * Adds Strict Transport Security headers to secure responses on cloud sites.
 */
public class HttpStrictTransportSecurityFilter implements Filter {
  /** One year in seconds. */
  static final long MAX_AGE_SECONDS = 31536000L;

  private SuiteConfiguration suiteConfig;

  @Override
  public void init(FilterConfig filterConfig) throws ServletException {
    init(ApplicationContextHolder.getBean(SuiteConfiguration.class));
  }

  /**
   * doFilter dereferences suiteConfig, so one of the init methods must run first.
   */
  void init(SuiteConfiguration suiteConfig) {
    this.suiteConfig = suiteConfig;
  }

  @Override
  public void doFilter(final ServletRequest request, final ServletResponse response, final FilterChain filterChain)
      throws IOException, ServletException {
    if (suiteConfig.isCloudSite() && request.isSecure()) {
      // Produces "max-age=31536000; includeSubdomains".
      String strictTransportSecurityHeader = String.format("max-age=%d; includeSubdomains", MAX_AGE_SECONDS);
      ((HttpServletResponse) response).setHeader("Strict-Transport-Security", strictTransportSecurityHeader);
    }

    // The request always continues down the chain, whether or not the header was added.
    filterChain.doFilter(request, response);
  }

  @Override
  public void destroy() {
  }
}
