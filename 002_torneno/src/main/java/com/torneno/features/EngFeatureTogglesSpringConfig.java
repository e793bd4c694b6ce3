package com.torneno.features;

import com.torneno.features.internal.FeatureToggleDefinition;

import java.util.List;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The FeatureToggleClient over all FeatureToggleDefinition beans of the context.
 */
@Configuration
public class EngFeatureTogglesSpringConfig {

  @Bean
  public FeatureToggleClient featureToggleClient(List<FeatureToggleDefinition> definitions) {
    return new FeatureToggleClient(definitions);
  }
}
