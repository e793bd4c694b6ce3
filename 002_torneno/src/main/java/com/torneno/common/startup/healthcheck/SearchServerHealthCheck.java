/*
 * Reports whether the search cluster is usable. It builds a client from a fresh search
 * configuration and asks the cluster for its health. Yellow or green status counts as healthy,
 * while a timeout or any thrown error gives false.
 */
package com.torneno.common.startup.healthcheck;

import com.appian.dl.repo.es.client.RestClientManager;
import com.torneno.common.persistence.search.AppianSearchSpringConfig;

import org.apache.log4j.Logger;
import org.elasticsearch.action.admin.cluster.health.ClusterHealthRequest;
import org.elasticsearch.action.admin.cluster.health.ClusterHealthResponse;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.cluster.health.ClusterHealthStatus;

public class SearchServerHealthCheck implements ComponentHealthCheck {

    private static final Logger LOG = Logger.getLogger(SearchServerHealthCheck.class);

    @Override
    public boolean isComponentHealthy(boolean logExceptions) {

        AppianSearchSpringConfig appianSearchSpringConfig = new AppianSearchSpringConfig();

        try {
            // Try-with-resources closes the client manager on every path, including both early
            // returns inside the block.
            try (RestClientManager clientManager = appianSearchSpringConfig.clientManager(appianSearchSpringConfig.searchServerClientConfiguration())) {
                ClusterHealthResponse clusterHealthResponse = clientManager.get().cluster().health(new ClusterHealthRequest(), RequestOptions.DEFAULT);
                // A timed-out response counts as unhealthy whatever status it carries.
                if (clusterHealthResponse.isTimedOut()) {
                    return false;
                }

                ClusterHealthStatus status = clusterHealthResponse.getStatus();
                return status == ClusterHealthStatus.YELLOW || status == ClusterHealthStatus.GREEN;
            }
        } catch (Throwable e) {
            if (logExceptions) {
                LOG.error(e);
            }
        }

        return false;
    }

    @Override
    public String name() {
        return "Search Server";
    }
}
