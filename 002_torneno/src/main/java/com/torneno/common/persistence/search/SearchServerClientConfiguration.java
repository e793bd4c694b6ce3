/*
 * Reads the search-server client settings from the "conf.data.search-server" configuration. It
 * supplies the cluster topology, taken from the topology file when one is located and otherwise a
 * default. It also supplies the fail-startup flag, REST client settings and validated per-index
 * integer limits that fall back to defaults.
 */
package com.torneno.common.persistence.search;

import com.appian.dl.repo.es.IndexConfiguration;
import com.appian.dl.repo.es.topology.Topology;
import com.appian.dl.repo.es.topology.TopologyXmlLoader;
import com.torneno.common.config.AbstractConfiguration;
import com.torneno.common.topology.AppianTopologyLocator;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.log4j.Logger;

public class SearchServerClientConfiguration extends AbstractConfiguration {
    private static final Logger LOG = Logger.getLogger(SearchServerClientConfiguration.class);
    
    public SearchServerClientConfiguration() {
        super("conf.data.search-server", true);
    }

    public Topology getTopology() {
        // A null path means no topology file was found, which leads to the default topology below.
        Path topologyPath = AppianTopologyLocator.getAppianTopologyFilePath();
        if (topologyPath != null) {
            LOG.info("Using the Search Server client configuration specified in " + topologyPath.toAbsolutePath() + ".");
            try {
                InputStream is = Files.newInputStream(topologyPath);
                return TopologyXmlLoader.getTopology(is);
            } catch (IOException e) {
                LOG.error("Unable to read Search Server client configuration specified in " + topologyPath.toAbsolutePath() + ".", e);
                // Wrapped unchecked, so a topology file that exists but cannot be read stops the
                // caller instead of falling back to the default.
                throw new RuntimeException(e);
            }
        }
        LOG.info("Could not find the Appian topology file. The default search server topology configuration will be used.");
        return TopologyXmlLoader.getDefaultTopology();
    }

    public boolean failStartupWhenSearchServerIsNotAvailable() {
        // Unset means false, so by default a missing search server is logged rather than fatal.
        return super.getBoolean("FAIL_STARTUP_WHEN_SEARCH_SERVER_IS_NOT_AVAILABLE", false);
    }

    public String getRestClientApiKey() {
        return super.getString("restclient.apiKey","YOUR_API_KEY");
    }

    public Integer getRestClientSocketTimeout() {
        // Null when the key is not set.
        return super.getInteger("restclient.socketTimeout", null);
    }

    public int getIndexConfigurationValue(String indexKey, IndexConfiguration indexConfiguration) {
        // Starts at the default so both the invalid-value path and the exception path return it
        // unchanged.
        int indexConfigurationValue = indexConfiguration.getDefaultValue();
        try {
            // The key joins three parts with dots. For index "user-activity" and configuration key
            // K it reads "index.user-activity.K", and returns the default if that key is missing.
            int configuredValue = super.getInt(String.join(".", "index", indexKey, indexConfiguration.getConfigurationKey()),
                    indexConfiguration.getDefaultValue());
            if (!indexConfiguration.validate(configuredValue)) {
                LOG.warn(String.format("Invalid %s value provided for %s. Value must be greater than [%d], received [%d]. "
                                + "Using default value [%d] instead", indexConfiguration.getConfigurationKey(), indexKey,
                        indexConfiguration.getMinValue(), configuredValue, indexConfiguration.getDefaultValue()));

            } else {
                indexConfigurationValue = configuredValue;
            }
        } catch (Exception e) {
            // Any exception while reading the value is logged and swallowed, so this method
            // returns the default instead of failing.
            LOG.warn(String.format("Could not set index configuration value, error from search-server: {%s}. "
                            + "Using default value [%d] instead", e.getMessage(), indexConfiguration.getDefaultValue()));
        }

        return indexConfigurationValue;
    }
}
