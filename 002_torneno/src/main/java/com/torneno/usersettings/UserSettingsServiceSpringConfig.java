package com.torneno.usersettings;

import com.torneno.common.config.ReadWriteConfiguration;
import com.torneno.usersettings.service.UserSettingsService;
import com.torneno.usersettings.service.UserSettingsServiceImpl;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The users' settings part of the context, imported by the log schedulers' config.
 */
@Configuration
public class UserSettingsServiceSpringConfig {

  @Bean
  public UserSettingsService userSettingsService(ReadWriteConfiguration readWriteConfiguration) {
    // Reads no settings here; they are counted only when stats are asked for.
    return new UserSettingsServiceImpl(readWriteConfiguration);
  }
}
