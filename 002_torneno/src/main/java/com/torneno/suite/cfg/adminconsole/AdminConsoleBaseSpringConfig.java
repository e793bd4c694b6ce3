package com.torneno.suite.cfg.adminconsole;

import org.springframework.context.annotation.Configuration;

/**
 * The administration console's base part of the context, imported by the timers' config.
 */
@Configuration
public class AdminConsoleBaseSpringConfig {
}
