package com.torneno.object.query.converter;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The converter between users and groups and their UUIDs.
 */
@Configuration
public class UserGroupUuidConvertorSpringConfig {

  @Bean
  public UserGroupConverterToUuid userGroupConverterToUuid() {
    // The converter holds no state, so one shared instance serves every caller.
    return new UserGroupConverterToUuid();
  }
}
