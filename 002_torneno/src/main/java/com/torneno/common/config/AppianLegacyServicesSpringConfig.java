/*
 * Wires the legacy service layer: two broadcasters built over lists of event observers, and two
 * providers that hand legacy services to Spring code. Each broadcaster receives every bean of its
 * observer type that Spring finds, as a List. Adding an observer bean therefore enrolls it without
 * any change here.
 */
package com.torneno.common.config;

import com.torneno.ag.UserProfileServiceEventBroadcaster;
import com.torneno.ag.UserProfileServiceEventObserver;
import com.torneno.content.ContentServiceEventBroadcaster;
import com.torneno.content.ContentServiceEventObserver;
import com.torneno.services.AuthorizationInterceptorProvider;
import com.torneno.services.spring.ServiceContextProvider;

import java.util.List;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import({ AppianSharedSpringConfig.class })
public class AppianLegacyServicesSpringConfig {

  @Bean
  public ContentServiceEventBroadcaster contentServiceEventBroadcaster(
      List<ContentServiceEventObserver> contentObservers) {
    return new ContentServiceEventBroadcaster(contentObservers);
  }

  @Bean
  public UserProfileServiceEventBroadcaster userProfileServiceEventBroadcaster(
      List<UserProfileServiceEventObserver> userProfileServiceEventObservers) {
    return new UserProfileServiceEventBroadcaster(userProfileServiceEventObservers);
  }

  // The singleton provider acquires services from the primary service manager, passing the
  // current-user context provider and the authorization interceptor provider given here.
  @Bean
  public AppianLegacySingletonServiceProvider appianLegacyServiceProvider (
      ServiceContextProvider svcCtxProvider,
      AuthorizationInterceptorProvider authzInterceptorProvider) {
    return new AppianLegacySingletonServiceProvider(svcCtxProvider, authzInterceptorProvider);
  }

  /**
   * Provides legacy services that are exposed as Spring beans.
   */
  @Bean
  public LegacyServiceProvider legacyServiceProvider(ServiceContextProvider svcCtxProvider) {
    return new LegacyServiceProviderImpl(svcCtxProvider);
  }

}
