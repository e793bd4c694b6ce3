package com.torneno.core.expr.portable.environment;

import com.torneno.expr.server.environment.ServerFeatureTogglesProvider;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class FeatureTogglesSpringConfig {

    /**
     * Spring registers the server-side provider as the single FeatureTogglesProvider bean for this
     * context.
     */
    @Bean
    FeatureTogglesProvider featureTogglesProvider() {
        return new ServerFeatureTogglesProvider();
    }
    
}
