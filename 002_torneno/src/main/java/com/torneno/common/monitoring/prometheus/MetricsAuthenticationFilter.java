package com.torneno.common.monitoring.prometheus;

import java.io.IOException;
import java.net.InetAddress;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Guards the metrics endpoint: only a scraper on the same host (a loopback address) is let
 * through; any other caller gets 403.
 */
public class MetricsAuthenticationFilter implements Filter {

  private static final Logger LOG = Logger.getLogger(MetricsAuthenticationFilter.class);

  @Override
  public void init(FilterConfig filterConfig) {
  }

  @Override
  public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
      throws IOException, ServletException {
    // The remote address is the connection's peer as the container reports it, not any forwarded
    // header.
    if (isLoopback(request.getRemoteAddr())) {
      chain.doFilter(request, response);
    } else {
      // Logs every refusal with the caller's address, so repeated scrapes from elsewhere fill the
      // log.
      LOG.warn("Refused metrics request from " + request.getRemoteAddr());
      ((HttpServletResponse) response).sendError(HttpServletResponse.SC_FORBIDDEN);
    }
  }

  /**
   * A null or unparsable address counts as not loopback, so the request is refused.
   */
  private static boolean isLoopback(String remoteAddr) {
    try {
      // remoteAddr is a literal address, so no name lookup takes place
      return remoteAddr != null && InetAddress.getByName(remoteAddr).isLoopbackAddress();
    } catch (IOException e) {
      // The address is refused rather than the exception passed on.
      return false;
    }
  }

  @Override
  public void destroy() {
  }
}
