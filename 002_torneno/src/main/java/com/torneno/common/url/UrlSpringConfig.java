/*
 * Spring configuration registering one UrlStubGenerator bean created with its no-argument
 * constructor.
 */
package com.torneno.common.url;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class UrlSpringConfig {

  @Bean
  public UrlStubGenerator urlStubGenerator() {
    return new UrlStubGenerator();
  }

}
