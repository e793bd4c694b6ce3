package com.torneno.security.user;

import com.torneno.common.config.AppianPersistenceDaoProvider;
import com.torneno.common.config.AppianPersistenceSpringConfig;
import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.security.user.persistence.UserDao;
import com.torneno.security.user.service.EnsureCurrentUserIsInPrimaryDataSourceAspect;
import com.torneno.security.user.service.EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource;

import org.springframework.aop.Advisor;
import org.springframework.aop.support.DefaultPointcutAdvisor;
import org.springframework.aop.support.annotation.AnnotationMatchingPointcut;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.context.annotation.Role;

/**
 * The users of the primary database: their DAO, and the advice that makes the current user's row
 * before the methods that need it.
 */
@Configuration
@Import(AppianPersistenceSpringConfig.class)
public class SecurityUserSpringConfig {

  @Bean
  public UserDao userDao(AppianPersistenceDaoProvider appianPersistenceDaoProvider) {
    // The DAO comes from the provider of the imported AppianPersistenceSpringConfig rather than
    // being built here.
    return appianPersistenceDaoProvider.getDao(UserDao.class);
  }

  /**
   * An infrastructure advisor, so that the auto-proxying that the transaction management of
   * AppianPersistenceSpringConfig sets up applies it too.
   */
  @Bean
  @Role(BeanDefinition.ROLE_INFRASTRUCTURE)
  public Advisor ensureCurrentUserIsInPrimaryDataSourceAdvisor(SecurityContextProvider securityContextProvider) {
    // Matches methods that carry RequiresCurrentUserInPrimaryDataSource themselves; the annotation
    // on a class alone does not trigger it. The interceptor runs before the method, so the rows
    // exist when the method stores anything that refers to them.
    return new DefaultPointcutAdvisor(AnnotationMatchingPointcut.forMethodAnnotation(RequiresCurrentUserInPrimaryDataSource.class),
        new EnsureCurrentUserIsInPrimaryDataSourceAspect(securityContextProvider));
  }
}
