package com.torneno.sites;

import org.springframework.context.annotation.Configuration;

/**
 * The sites' part of the context, imported by the timers' and the monitoring configs.
 */
@Configuration
public class SitesSpringConfig {
}
