package com.torneno.object.quickapps;

import org.springframework.context.annotation.Configuration;

/**
 * The quick apps' part of the context, imported by the timers' config.
 */
@Configuration
public class QuickAppsSpringConfig {
}
