/*
 * Reads peer-host and timeout settings through the AbstractConfiguration helpers, passing
 * "conf.ads" to the base constructor and supplying a fallback value for each lookup.
 */
package com.torneno.common.persistence.data;

import com.torneno.common.config.AbstractConfiguration;

import java.util.Collections;

public class AppianDataConfiguration extends AbstractConfiguration {
    private static final String QUERY_CONNECTION_POOL_TIMEOUT = "query.connection.pool.timeout.seconds";
    private static final String RTS_AVAILABILITY_TIMEOUT = "rts.availability.timeout.seconds";
    private static final String RTS_CONNECTION_STRATEGY = "rts.connection.strategy.dedicated";
    private static final String PEER_HOSTNAMES = "peer.hostnames";

    public AppianDataConfiguration() {
        super("conf.ads");
    }

    public String getPeerHostnames() {
        // Joins the configured list with commas, so entries a and b become "a,b"; the empty-list
        // fallback yields an empty string.
        return String.join(",", getList(PEER_HOSTNAMES, Collections.emptyList()));
    }

    public long getQueryConnectionPoolTimeoutSeconds() {
        // Both timeouts pass 10 as their fallback, in seconds.
        return getLong(QUERY_CONNECTION_POOL_TIMEOUT, 10L);
    }

    public long getRtsAvailabilityTimeoutSeconds() {
        return getLong(RTS_AVAILABILITY_TIMEOUT, 10L);
    }
}
