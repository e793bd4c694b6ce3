/*
 * Registers two observers of legacy service events, taking their collaborators from the imported
 * data store cache and record configurations. The user profile bean is declared as the observer
 * interface but built as SyncedUserProfileObserver. It therefore joins any list of
 * UserProfileServiceEventObserver beans that Spring injects, such as the one the broadcaster in
 * AppianLegacyServicesSpringConfig receives.
 */
package com.torneno.common.config;

import com.appian.data.client.DataClientSingletonSupplier;
import com.torneno.ag.SyncedUserProfileObserver;
import com.torneno.ag.UserProfileServiceEventObserver;
import com.torneno.content.AdsConstantsObserver;
import com.torneno.record.RecordCommonSpringConfig;
import com.torneno.record.recordlevelsecurity.service.AdsConstantsService;
import com.torneno.record.service.ContextSpecificRunner;
import com.torneno.record.service.RecordTypeDefinitionService;
import com.torneno.record.service.RecordUpdateService;
import com.torneno.recordlevelsecurity.AdminContextRunner;
import com.torneno.type.external.DataStoreConfigCacheSpringConfig;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import({
  DataStoreConfigCacheSpringConfig.class,
  RecordCommonSpringConfig.class
})
public class AppianLegacyServiceObserverSpringConfig {
  
  @Bean
  public AdsConstantsObserver adsConstantsObserver(
      AdsConstantsService adsConstantService,
      DataClientSingletonSupplier dataClientSingletonSupplier,
      ContextSpecificRunner contextSpecificRunner) {
    // The observer receives the data client itself, not the supplier. That client is fetched from
    // the supplier once, when this bean is created.
    return new AdsConstantsObserver(
        adsConstantService,
        dataClientSingletonSupplier.get(),
        contextSpecificRunner);
  }

  @Bean
  public UserProfileServiceEventObserver userProfileObserver(
      RecordTypeDefinitionService recordTypeDefinitionService,
      RecordUpdateService recordUpdateService, AdminContextRunner adminContextRunner) {
    // The record type definition, record update and admin context runner beans all come from the
    // imported record configuration.
    return new SyncedUserProfileObserver(recordTypeDefinitionService, recordUpdateService, adminContextRunner);
  }


}
