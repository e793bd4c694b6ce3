/*
 * Starts the web app and makes every connector apply X-Forwarded-* headers. It then requests
 * /healthcheck three times: as HTTPS with IS_CLOUD unset, as HTTPS with IS_CLOUD set, and with no
 * forwarded scheme while IS_CLOUD is still set. Only the second answer may carry the header.
 * IS_CLOUD is cleared in a finally block so later tests see the default again.
 */
package com.torneno.common.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.HttpURLConnection;

import javax.servlet.ServletContext;

import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.ForwardedRequestCustomizer;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.handler.ContextHandler;
import org.junit.Test;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.torneno.WebApp;
import com.torneno.suite.SuiteConfiguration;

/**
 * HttpStrictTransportSecurityFilter, as web.xml registers it: a cloud site asks browsers to use HTTPS
 * only, in its answers to secure requests.
 */
public class StrictTransportSecurityTest {

  private static final String HSTS = "Strict-Transport-Security";

  @Test
  public void aCloudSiteAsksBrowsersForHttpsOnSecureRequestsOnly() throws Exception {
    ServletContext servletContext = WebApp.start();
    // The requests come as from an HTTPS proxy in front of the server (X-Forwarded-Proto).
    for (Connector connector : ((ContextHandler.Context) servletContext).getContextHandler().getServer().getConnectors()) {
      connector.getConnectionFactory(HttpConnectionFactory.class).getHttpConfiguration()
          .addCustomizer(new ForwardedRequestCustomizer());
    }
    SuiteConfiguration suite = WebApplicationContextUtils.getRequiredWebApplicationContext(servletContext)
        .getBean(SuiteConfiguration.class);
    // Baseline check: with IS_CLOUD unset, even a secure request gets no header.
    assertNull(get("/healthcheck", "https").getHeaderField(HSTS));
    suite.setProperty("IS_CLOUD", "true");
    try {
      assertEquals("max-age=31536000; includeSubdomains", get("/healthcheck", "https").getHeaderField(HSTS));
      // With a null scheme, no X-Forwarded-Proto is sent, so the request stays plain HTTP.
      assertNull(get("/healthcheck", null).getHeaderField(HSTS));
    } finally {
      suite.clearProperty("IS_CLOUD");
    }
  }

  /**
   * Opens the path, adds X-Forwarded-Proto only when a scheme is given, and sends the request
   * before returning, so the caller can read headers straight from the returned connection.
   */
  private static HttpURLConnection get(String path, String forwardedProto) throws Exception {
    HttpURLConnection c = WebApp.open(path);
    if (forwardedProto != null) {
      c.setRequestProperty("X-Forwarded-Proto", forwardedProto);
    }
    // Reading the status sends the request and loads the response headers.
    c.getResponseCode();
    return c;
  }
}
