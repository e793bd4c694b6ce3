package com.torneno.security.external;

import org.springframework.context.annotation.Configuration;

/**
 * The external systems' part of the context, imported by the timers' config.
 */
@Configuration
public class ExternalSystemSpringConfig {
}
