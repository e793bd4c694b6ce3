package com.torneno.core.expr.portable.environment;

import com.torneno.expr.server.environment.ServerFeatureTogglesProvider;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class FeatureTogglesSpringConfig {

    /**
     * Spring registers the server-side provider as the single EvaluatorFeatureTogglesProvider bean
     * for this context.
     */
    @Bean
    EvaluatorFeatureTogglesProvider featureTogglesProvider() {
        return new ServerFeatureTogglesProvider();
    }
    
}
