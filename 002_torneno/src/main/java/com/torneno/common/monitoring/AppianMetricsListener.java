/*
 * Starts a separate Jetty server on the configured metrics port when the monitoring feature toggle
 * is on, and stops it when the web context is destroyed. The server has one servlet context rooted
 * at "/". That context holds the authentication filter and the metrics servlet on "/metrics", plus
 * a security handler that constrains TRACE requests.
 */
package com.torneno.common.monitoring;

import com.torneno.common.monitoring.prometheus.MetricsAuthenticationFilter;
import com.torneno.common.web.StartupHaltingServletContextListener;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suite.cfg.FeatureToggleConfiguration;

import java.util.EnumSet;

import javax.servlet.DispatcherType;
import javax.servlet.ServletContextEvent;

import org.apache.log4j.Logger;
import org.eclipse.jetty.security.ConstraintMapping;
import org.eclipse.jetty.security.ConstraintSecurityHandler;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.security.Constraint;

/**
 * Starts a separate Jetty server for /metrics on the port of {@link MonitoringConfiguration#getMetricsPort()}
 * (8079 unless set), only when monitoring is enabled.
 */
public class AppianMetricsListener extends StartupHaltingServletContextListener {

    public static final Logger LOG = Logger.getLogger(AppianMetricsListener.class);

    private Server server;
    private static final String METRICS_PATH_SPEC = "/metrics";

    @Override
    protected void doContextInitialized(ServletContextEvent servletContextEvent) throws Exception {

        FeatureToggleConfiguration featureToggleConfig = ConfigurationFactory.getConfiguration(FeatureToggleConfiguration.class);
        // With monitoring off no server is created, so server stays null and contextDestroyed does
        // nothing.
        if (!featureToggleConfig.isMonitoringEnabled()) {
            return;
        }

        LOG.info("Starting metrics port listener");
        server = new Server(ConfigurationFactory.getConfiguration(MonitoringConfiguration.class).getMetricsPort());

        // The /metrics endpoint is guarded by an authentication filter, and TRACE requests are blocked.
        ServletContextHandler context = new ServletContextHandler();
        context.setContextPath("/");
        // The filter is registered for all dispatcher types, so forwarded and included requests to
        // /metrics are filtered too.
        context.addFilter(MetricsAuthenticationFilter.class, METRICS_PATH_SPEC, EnumSet.allOf(DispatcherType.class));
        // The handler must be set before server.start(). The security handler of disableTrace sits
        // inside the context, so the context itself is the server's handler.
        disableTrace(context);
        server.setHandler(context);
        context.addServlet(new ServletHolder(new AppianMetricsServlet()), METRICS_PATH_SPEC);
        server.start();
    }

    /**
     * A failure to stop is logged, not rethrown. The field is cleared even then, so a repeated
     * call does nothing.
     */
    @Override
    public void contextDestroyed(ServletContextEvent servletContextEvent) {
        if (server != null) {
            try {
                server.stop();
            } catch (Exception e) {
                LOG.error("Failed to stop metrics port listener", e);
            }
            server = null;
        }
    }

    /**
     * Installs a constraint security handler on the context and maps TRACE requests on "/" to a
     * constraint that requires authentication.
     */
    private Handler disableTrace(ServletContextHandler context) {
        ConstraintSecurityHandler handler = new ConstraintSecurityHandler();
        context.setSecurityHandler(handler);

        Constraint constraint = new Constraint();
        constraint.setAuthenticate(true);
        ConstraintMapping constraintMapping = new ConstraintMapping();
        constraintMapping.setConstraint(constraint);
        constraintMapping.setPathSpec("/");
        constraintMapping.setMethod("TRACE");
        handler.addConstraintMapping(constraintMapping);

        return handler;
    }
}
