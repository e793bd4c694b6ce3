package com.torneno.common.spring;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;

/**
 * Makes every application bean lazy, so that a context started outside the app server (e.g. by a
 * test) makes only the beans that are asked for, with what they depend on. Infrastructure beans
 * keep their own setting.
 */
public class LazyBeanDefinitionRegistryPostProcessor implements BeanDefinitionRegistryPostProcessor {

  @Override
  public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry registry) {
    // Runs on the definitions before any bean is made, so the lazy flag set here still takes
    // effect.
    for (String beanName : registry.getBeanDefinitionNames()) {
      BeanDefinition beanDefinition = registry.getBeanDefinition(beanName);
      // Support and infrastructure definitions are left as they are.
      if (beanDefinition.getRole() == BeanDefinition.ROLE_APPLICATION) {
        beanDefinition.setLazyInit(true);
      }
    }
  }

  @Override
  public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) {
  }
}
