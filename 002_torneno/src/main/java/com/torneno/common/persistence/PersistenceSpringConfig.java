package com.torneno.common.persistence;

import com.torneno.common.config.SpringDaoProvider;

import java.util.function.Supplier;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.orm.jpa.EntityManagerFactoryUtils;

/**
 * The pieces that the DAOs of the primary database work with: the entity manager of the current
 * transaction and the registry of the DAOs handed out to Spring beans. The entity manager factory
 * comes from the configuration that imports this one.
 */
@Configuration
public class PersistenceSpringConfig {

  /**
   * The registry of the DAOs handed out to Spring beans.
   */
  @Bean
  public SpringDaoProvider springDaoProvider() {
    return new SpringDaoProvider();
  }

  /**
   * The entity manager of the Spring transaction open on the calling thread, or null outside
   * one.
   */
  @Bean
  public Supplier<EntityManager> entityManagerProvider(EntityManagerFactory entityManagerFactory) {
    // Looked up on each get() rather than once at bean creation, so one singleton supplier gives
    // each thread its current transaction's entity manager.
    return () -> EntityManagerFactoryUtils.getTransactionalEntityManager(entityManagerFactory);
  }
}
