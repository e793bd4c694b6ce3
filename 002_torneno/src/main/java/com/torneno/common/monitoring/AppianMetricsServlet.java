/*
 * Serves a Prometheus text-format metrics page that joins two sources: samples from the Prometheus
 * client's default CollectorRegistry and a scrape of a Micrometer PrometheusMeterRegistry. init
 * creates that Micrometer registry and adds it to Micrometer's global registry, so it has to run
 * before any GET, which the servlet container ensures. Each GET writes the filtered
 * default-registry samples first and then appends the Micrometer text.
 */
package com.torneno.common.monitoring;

import io.micrometer.core.instrument.Metrics;
import io.micrometer.prometheus.PrometheusConfig;
import io.micrometer.prometheus.PrometheusMeterRegistry;
import io.prometheus.client.CollectorRegistry;
import io.prometheus.client.exporter.common.TextFormat;

import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class AppianMetricsServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;
    private static final Logger LOG = Logger.getLogger(AppianMetricsServlet.class);
    public static final String ERROR_MESSAGE = "Error serving request for Jaeger-Client metrics endpoint";

    private transient PrometheusMeterRegistry prometheusRegistry;
    private transient CollectorRegistry registry;

    @Override
    public void init() throws ServletException {
        prometheusRegistry = new PrometheusMeterRegistry(PrometheusConfig.DEFAULT);
        // Adding it to the global Metrics composite makes meters registered through the static
        // Metrics API appear in its scrape.
        Metrics.addRegistry(prometheusRegistry);
    }

    @Override
    protected void doGet(
            final HttpServletRequest req,
            final HttpServletResponse resp) {
        resp.setStatus(HttpServletResponse.SC_OK);
        resp.setContentType(TextFormat.CONTENT_TYPE_004);
        try (Writer writer = resp.getWriter()) {
            String micrometerMetricsResponse = prometheusRegistry.scrape();
            registry = CollectorRegistry.defaultRegistry;
            // Only this part is filtered by the name[] request parameters; the Micrometer text
            // below is always written in full.
            TextFormat.write004(writer, registry.filteredMetricFamilySamples(parse(req)));
            writer.write(micrometerMetricsResponse);
            writer.flush();
        } catch (IOException e) {
            // Write failures are logged and not rethrown, so the caller sees no exception.
            LOG.error(ERROR_MESSAGE, e);
        }
    }

    private Set<String> parse(
            final HttpServletRequest req) {
        String[] includedParam = req.getParameterValues("name[]");
        if (includedParam == null) {
            // With no name[] parameter the empty set goes to filteredMetricFamilySamples, which
            // the Prometheus client reads as no filter, so every default-registry family is
            // written.
            return Collections.emptySet();
        } else {
            return new HashSet<>(Arrays.asList(includedParam));
        }
    }
}
