package com.torneno.ag;

import com.torneno.ag.security.AuthenticatorProvider;
import com.torneno.common.config.AppianLegacyServicesSpringConfig;
import com.torneno.common.config.AppianLegacySingletonServiceProvider;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.GroupTypeService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.security.crypto.factory.PasswordEncoderFactories;

/**
 * The beans of the users and groups part of the server.
 */
@Configuration
@Import({ AppianLegacyServicesSpringConfig.class })
public class AgSpringConfig {

  /**
   * Checks users' passwords against the encoded ones that their profiles keep.
   */
  @Bean
  public AuthenticatorProvider authenticatorProvider() {
    // The delegating encoder picks the scheme from the "{id}" prefix of each stored hash, so
    // passwords encoded with different schemes can all be checked.
    return new AuthenticatorProvider(PasswordEncoderFactories.createDelegatingPasswordEncoder());
  }

  /**
   * The users and groups services, acquired from the service manager; each call runs in the
   * caller's own context.
   */
  @Bean
  public ExtendedUserService extendedUserService(AppianLegacySingletonServiceProvider appianLegacySingletonServiceProvider) {
    // This bean and the three below differ only in the interface asked of the provider; a further
    // service bean follows the same pattern.
    return appianLegacySingletonServiceProvider.getLegacyService(ExtendedUserService.class);
  }

  @Bean
  public ExtendedGroupService extendedGroupService(AppianLegacySingletonServiceProvider appianLegacySingletonServiceProvider) {
    return appianLegacySingletonServiceProvider.getLegacyService(ExtendedGroupService.class);
  }

  @Bean
  public GroupService groupService(AppianLegacySingletonServiceProvider appianLegacySingletonServiceProvider) {
    return appianLegacySingletonServiceProvider.getLegacyService(GroupService.class);
  }

  @Bean
  public GroupTypeService groupTypeService(AppianLegacySingletonServiceProvider appianLegacySingletonServiceProvider) {
    return appianLegacySingletonServiceProvider.getLegacyService(GroupTypeService.class);
  }
}
