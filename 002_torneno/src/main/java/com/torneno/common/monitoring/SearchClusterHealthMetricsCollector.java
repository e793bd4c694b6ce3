/*
 * Asks an Elasticsearch cluster for its health and wraps the result as SearchClusterHealthMetrics,
 * holding the status name and the raw response. getSearchClusterHealthMetrics never throws: any
 * exception is logged as a warning and turned into metrics whose status text is the error.
 */
package com.torneno.common.monitoring;

import com.appian.dl.repo.es.client.ClientProvider;
import com.google.common.base.Preconditions;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.elasticsearch.action.admin.cluster.health.ClusterHealthRequest;
import org.elasticsearch.action.admin.cluster.health.ClusterHealthResponse;
import org.elasticsearch.client.RequestOptions;

public class SearchClusterHealthMetricsCollector {

    private static final Logger LOG = Logger.getLogger(SearchClusterHealthMetricsCollector.class);
    private final ClientProvider clientProvider;

    public SearchClusterHealthMetricsCollector(ClientProvider clientProvider) {
        this.clientProvider = Preconditions.checkNotNull(clientProvider);
    }

    /**
     * Protected so a subclass can return a response without a live cluster; the request carries a
     * 30 second timeout.
     */
    protected ClusterHealthResponse getClusterHealth() throws IOException {
        return clientProvider
            .get()
            .cluster()
            .health(new ClusterHealthRequest().timeout("30s"), RequestOptions.DEFAULT);
    }

    public SearchClusterHealthMetrics getSearchClusterHealthMetrics() {
        try {
            final ClusterHealthResponse response = getClusterHealth();
            return new SearchClusterHealthMetrics(
                response.getStatus().name(),
                response
            );
        } catch (Exception ex) {
            LOG.warn("Error getting cluster health status.", ex);
            // ex.toString() stands in when the message is null, so the status text is never null
            // and names at least the exception class; the response part is null on this path.
            return new SearchClusterHealthMetrics(ex.getMessage() != null ? ex.getMessage() : ex.toString(), null);
        }
    }
}
