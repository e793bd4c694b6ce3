package com.torneno.usersettings;

import org.springframework.context.annotation.Configuration;

/**
 * The users' settings part of the context, imported by the log schedulers' config.
 */
@Configuration
public class UserSettingsServiceSpringConfig {
}
