package com.torneno.urt;

import org.springframework.context.annotation.Configuration;

/**
 * The user response times' part of the context, imported by the timers' config.
 */
@Configuration
public class UserResponseTimePersistenceSpringConfig {
}
