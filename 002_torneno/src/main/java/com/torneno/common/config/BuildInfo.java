/*
 * Loads build version, revision and latest tag from the build.info properties resource and
 * publishes them once as labels on a Prometheus gauge set to 1. If loading or publishing throws,
 * the gauge is left unset and all three values read back as "Unknown".
 */
package com.torneno.common.config;

import io.prometheus.client.Gauge;

import org.apache.commons.configuration.PropertiesConfiguration;

public class BuildInfo extends AbstractConfiguration {
	private PropertiesConfiguration buildInfo;

	/**
	 * Static, so the gauge is registered in the default registry once per class load rather than
	 * once per instance.
	 */
	static final Gauge buildInfoMetrics = Gauge.build()
			.name("appian_build_info")
			.help("Build Information")
			.labelNames("version", "revision", "latest_tag")
			.register();

	public BuildInfo() {
		super("conf.build");
		try {
			buildInfo = new PropertiesConfiguration("build.info");
			buildInfoMetrics.labels(getBuildVersion(), getBuildRevision(), getLatestTag()).set(1);
		} catch (Exception e) {
			buildInfo = new PropertiesConfiguration();
			buildInfo.addProperty("build.version", "Unknown");
			buildInfo.addProperty("build.revision", "Unknown");
			buildInfo.addProperty("build.latest-tag", "Unknown");
		}
	}

	public String getBuildVersion() {
		return buildInfo.getString("build.version");
	}

	public String getBuildRevision() {
		return buildInfo.getString("build.revision");
	}

    public String getLatestTag() {
        // Falls back to an empty string when build.info lacks the key, whereas the other two
        // getters return null.
        return buildInfo.getString("build.latest-tag", "");
    }

}
