package com.torneno.common.spring;

import com.torneno.connectedsystems.templateframework.ConnectedSystemsTemplateFrameworkRegistrySpringConfig;
import com.torneno.connectedsystems.templateframework.registry.v2.ConnectedSystemTemplateRegistry;
import com.google.common.collect.ImmutableMap;

import java.lang.reflect.Proxy;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;

/**
 * Generate Proxy Beans during Spring Initialization based on a Map of interfaces to the Spring Config
 * classes that contain the real version of the bean.
 * <p>
 * A proxy is only registered when no bean of the interface type exists. Invoking any method on the proxy
 * throws an exception whose message names the config class that provides the real bean.
 *
 */
public class ProxyBeanDefinitionPostProcessor implements BeanFactoryPostProcessor {

  private final Map<Class<?>, Class<?>> proxyInterfacesToSpringContainer = ImmutableMap.of(
      ConnectedSystemTemplateRegistry.class, ConnectedSystemsTemplateFrameworkRegistrySpringConfig.class
  );

  @Override
  public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
    for (Class<?> clazz : proxyInterfacesToSpringContainer.keySet()) {
      // A proxy is added only when no bean of the interface type exists, so a real bean always
      // takes precedence.
      if (beanFactory.getBeanNamesForType(clazz).length == 0) {
        String beanName = clazz.getName() + "#proxy";
        Object proxyClass = Proxy.newProxyInstance(
            clazz.getClassLoader(),
            new Class<?>[] {clazz}, (proxy, method, args) ->{
              throw new UnsupportedOperationException(
                  method.getName()
                      + " is not supported because this bean is a proxy of " + clazz.getName()
                      + " created in ProxyBeanDefinitionPostProcessor."
                      + " The bean can be found in " + proxyInterfacesToSpringContainer.get(clazz));
            });
        // Registered as a named singleton, so lookups by type find the proxy.
        beanFactory.registerSingleton(beanName, proxyClass);
      }
    }
  }
}
