/*
 * Starts the configuration broadcaster in RegisterConfigurationFiles with the given feature toggle
 * client as soon as the object is constructed.
 */
package com.torneno.common.config;

import com.torneno.features.FeatureToggleClient;

public class KConfigsBroadcaster {
    private final FeatureToggleClient featureToggleClient;

    public KConfigsBroadcaster(FeatureToggleClient featureToggleClient) {
        this.featureToggleClient = featureToggleClient;
        // Each further startBroadcaster call passes the same client again.
        startBroadcaster();
    }

    public void startBroadcaster() {
        RegisterConfigurationFiles.startBroadcaster(featureToggleClient);
    }
}
