/*
 * Registers the UI container DAO as a Spring bean, taken from the persistence DAO provider that
 * the imported persistence configuration supplies.
 */
package com.torneno.uicontainer.service;

import com.torneno.common.config.AppianPersistenceDaoProvider;
import com.torneno.common.config.AppianPersistenceSpringConfig;
import com.torneno.uicontainer.service.impl.UiContainerDao;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * The persistence of the UI containers: their DAO on the primary data source.
 */
@Configuration
@Import({ AppianPersistenceSpringConfig.class })
public class UiContainerServiceSpringConfig {

  // Spring passes in the provider, and getDao receives only the DAO interface, so this
  // configuration never names the implementation class.
  @Bean
  public UiContainerDao uiContainerDao(AppianPersistenceDaoProvider appianPersistenceDaoProvider) {
    return appianPersistenceDaoProvider.getDao(UiContainerDao.class);
  }
}
