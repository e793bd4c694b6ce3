/*
 * Spring configuration registering one JaxbConverterWrapper bean, so the static converter can be
 * injected.
 */
package com.torneno.common.xml;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class JaxbSpringConfig {
  @Bean
  public JaxbConverterWrapper jaxbConverterWrapper() {
    return new JaxbConverterWrapper();
  }
}
