package com.torneno;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.servlet.ServletContext;

import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.plus.webapp.EnvConfiguration;
import org.eclipse.jetty.plus.webapp.PlusConfiguration;
import org.eclipse.jetty.servlet.listener.ContainerInitializer;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.FragmentConfiguration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.MetaInfConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.eclipse.jetty.webapp.WebXmlConfiguration;

/**
 * Starts the web application once per test JVM, from its own web.xml, in an embedded Jetty on a
 * free loopback port: the way every job test reaches its job.
 */
public final class WebApp {

  /** The setting of the metrics listener's port (MonitoringConfiguration.getMetricsPort). */
  public static final String METRICS_PORT = "conf.monitoring.metrics.PORT";

  /** The context path of the web application: SuiteConfiguration's default context, "suite". */
  public static final String CONTEXT_PATH = "/suite";

  private static Server server;
  private static WebAppContext context;

  private WebApp() {
  }

  public static synchronized ServletContext start() throws Exception {
    // Started once and kept for the whole JVM. It is never stopped, so every test shares one web
    // app and its state.
    if (server == null) {
      // The separate metrics listener (AppianMetricsListener) takes a free port, so that runs on one
      // host do not collide on its default one.
      if (System.getProperty(METRICS_PORT) == null) {
        // Port 0 lets the operating system choose a free port. A property that is already set
        // wins, so a run can fix the port.
        try (ServerSocket socket = new ServerSocket(0)) {
          System.setProperty(METRICS_PORT, String.valueOf(socket.getLocalPort()));
        }
      }
      server = new Server();
      ServerConnector connector = new ServerConnector(server);
      // Listens on loopback only, on a port the operating system chooses. The url method reads the
      // bound port back.
      connector.setHost("127.0.0.1");
      connector.setPort(0);
      server.addConnector(connector);
      context = new WebAppContext("src/main/webapp", CONTEXT_PATH);
      // Parent-first loading means tests and the web app share the same classes, and so the same
      // static state the tests check.
      context.setParentLoaderPriority(true);
      // WEB-INF/jetty-env.xml binds the primary database in JNDI, as under jetty:run.
      context.setConfigurations(new Configuration[] {new WebInfConfiguration(), new WebXmlConfiguration(),
          new MetaInfConfiguration(), new FragmentConfiguration(), new EnvConfiguration(),
          new PlusConfiguration(), new JettyWebXmlConfiguration()});
      // A listener or servlet that fails makes start throw, instead of leaving an unavailable
      // context running.
      context.setThrowUnavailableOnStartupException(true);
      // The JSP engine, which jetty:run starts by itself, for the pages of the Struts actions.
      context.addEventListener(ContainerInitializer.asContextListener(new JettyJasperInitializer()));
      server.setHandler(context);
      server.start();
    }
    return context.getServletContext();
  }

  /**
   * Opens a connection to the started web app, signed in by HTTP basic authentication as the
   * engine stand-in's administrator (initial-data.properties).
   */
  public static HttpURLConnection open(String path) throws Exception {
    // Starts the web app on first use, so callers need not call start themselves.
    start();
    HttpURLConnection c = (HttpURLConnection) url(path).openConnection();
    // Basic authentication sends the base64 of user:password with every request.
    c.setRequestProperty("Authorization",
        "Basic " + Base64.getEncoder().encodeToString("admin:admin".getBytes(StandardCharsets.UTF_8)));
    return c;
  }

  /** Sends a GET to the started web app and returns the status code. */
  public static int get(String path) throws Exception {
    HttpURLConnection c = open(path);
    try {
      return c.getResponseCode();
    } finally {
      c.disconnect();
    }
  }

  /** Sends a GET to the started web app and returns the body. */
  public static String body(String path) throws Exception {
    HttpURLConnection c = open(path);
    // Status codes of 400 and above are read from the error stream. It may be null when there is
    // no body, and then an empty string is returned.
    try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
      return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
    } finally {
      c.disconnect();
    }
  }

  /** Posts the URL-encoded form to the started web app and returns the status code. */
  public static int post(String path, String form) throws Exception {
    HttpURLConnection c = open(path);
    c.setRequestMethod("POST");
    c.setDoOutput(true);
    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    try (OutputStream out = c.getOutputStream()) {
      out.write(form.getBytes(StandardCharsets.UTF_8));
    }
    // Status codes of 400 and above are returned, not thrown.
    return c.getResponseCode();
  }

  public static URL url(String path) throws IOException {
    // Needs start first, because server is null before it runs. The first connector is the only
    // one added.
    int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    return new URL("http://127.0.0.1:" + port + CONTEXT_PATH + path);
  }
}
