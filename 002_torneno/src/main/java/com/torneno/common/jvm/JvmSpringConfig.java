/*
 * Registers the thread dump taker and the JVM terminator as Spring beans, each built with its
 * no-argument constructor.
 */
package com.torneno.common.jvm;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class JvmSpringConfig {

  @Bean
  AppServerThreadDumpTaker appServerThreadDumpTaker() {
    return new AppServerThreadDumpTaker();
  }

  @Bean
  AppServerJvmTerminator appServerJvmTerminator() {
    return new AppServerJvmTerminator();
  }

}
