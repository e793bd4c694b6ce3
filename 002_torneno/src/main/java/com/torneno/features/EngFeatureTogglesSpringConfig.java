package com.torneno.features;

import com.torneno.features.internal.FeatureToggleDefinition;

import java.util.stream.Collectors;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The FeatureToggleClient over all FeatureToggleDefinition beans of the context (there may be
 * none).
 */
@Configuration
public class EngFeatureTogglesSpringConfig {

  @Bean
  public FeatureToggleClient featureToggleClient(ObjectProvider<FeatureToggleDefinition> definitions) {
    // orderedStream keeps the beans' order. With no definition beans the list is empty, and every
    // toggle falls back to off unless a property sets it.
    return new FeatureToggleClient(definitions.orderedStream().collect(Collectors.toList()));
  }
}
