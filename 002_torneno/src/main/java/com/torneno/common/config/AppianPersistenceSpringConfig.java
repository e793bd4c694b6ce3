/*
 * Sets up JPA persistence: a transaction manager over a wrapped EntityManagerFactory, the DAO
 * provider that takes DAOs from the primary data source manager, and a database-backed
 * configuration stack. That stack runs from the DAO to the service to ReadWriteConfiguration, each
 * bean taking the previous one. Transaction management is enabled for annotated methods and uses
 * the transactionManager bean defined here.
 */
package com.torneno.common.config;

import com.torneno.common.config.persistence.ConfigDao;
import com.torneno.common.config.persistence.ConfigService;
import com.torneno.common.config.persistence.ConfigServiceImpl;
import com.torneno.common.config.persistence.ReadWriteConfigurationDaoImpl;
import com.torneno.common.config.persistence.SpringTransactionService;
import com.torneno.common.monitoring.ProductMetricsAggregatedDataCollector;
import com.torneno.common.persistence.PersistenceSpringConfig;
import com.torneno.common.persistence.SpringDao;
import com.torneno.rdbms.config.DataConfiguration;
import com.torneno.rdbms.config.PrimaryDataSourceConfig;
import com.torneno.security.SecuritySpringConfig;
import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.security.user.service.KdbRdbmsIdBinder;
import com.torneno.security.user.service.KdbRdbmsIdBinderImpl;
import com.torneno.suite.cfg.ConfigurationFactory;

import java.util.Collection;
import java.util.function.Supplier;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@Configuration
@EnableTransactionManagement
@Import({ AppianSharedSpringConfig.class, SecuritySpringConfig.class, PersistenceSpringConfig.class })
public class AppianPersistenceSpringConfig {
  
  @Bean
  public ConfigDao configDao(AppianPersistenceDaoProvider appianPersistenceDaoProvider) {
    // getDao takes the DAO from the primary data source manager. Before returning it, getDao
    // stores it in SpringDaoProvider.daos, keyed by ConfigDao.class.
    return appianPersistenceDaoProvider.getDao(ConfigDao.class);
  }

  @Bean
  public ConfigService configService(ConfigDao configDao) {
    return new ConfigServiceImpl(configDao);
  }

  // The settings kept in the database (e.g. the administered configurations of the admin console).
  @Bean
  public ReadWriteConfiguration readWriteConfiguration(ConfigService configService) {
    return new ReadWriteConfigurationDaoImpl(configService);
  }

  @Bean
  public KdbRdbmsIdBinder kdbRdbmsIdBinder(SecurityContextProvider securityContextProvider) {
    return new KdbRdbmsIdBinderImpl(securityContextProvider);
  }

  @Bean
  public AppianPersistenceDaoProvider appianPersistenceDaoProvider(Supplier<EntityManager> entityManagerProvider,
    SpringDaoProvider daoProvider, SecurityContextProvider secCtxProvider,KdbRdbmsIdBinder binder){
    return new AppianPersistenceDaoProvider(entityManagerProvider,daoProvider,secCtxProvider,binder);
  }

  @Bean
  public EntityManagerFactory entityManagerFactory() {
    return new EntityManagerFactoryWrapper();
  }

  @Bean
  public PlatformTransactionManager transactionManager(EntityManagerFactory entityManagerFactory) {
    return new JpaTransactionManager(entityManagerFactory);
  }

  @Bean
  PrimaryDataSourceConfig primaryDataSourceConfig(Collection<SpringDao> springDaos) {
    // The start time is read before the constructor, so the recorded duration covers building the
    // config with every SpringDao bean Spring collected.
    long startTime = System.nanoTime();
    PrimaryDataSourceConfig primaryDataSourceConfig = new PrimaryDataSourceConfig(
        ConfigurationFactory.getConfiguration(DataConfiguration.class), springDaos);
    // The metric name is formatted from the simple class name, which gives
    // startup.config.PrimaryDataSourceConfig.
    ProductMetricsAggregatedDataCollector.recordTimeNanos(
        String.format("startup.config.%s", PrimaryDataSourceConfig.class.getSimpleName()), startTime);
    return primaryDataSourceConfig;
  }

  @Bean
  SpringTransactionService springTransactionService(PlatformTransactionManager platformTransactionManager) {
    return new SpringTransactionService(platformTransactionManager);
  }
}
