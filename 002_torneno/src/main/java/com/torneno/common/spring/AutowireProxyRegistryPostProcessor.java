/*
 * Gives tests a placeholder for interface dependencies that no loaded configuration supplies. The
 * registry phase, which Spring runs before the factory phase, records the interface types of
 * @Autowired fields on application beans. The factory phase then registers a proxy for each
 * recorded type that has no bean. Every method on that proxy throws an exception that names the
 * interface and points to the missing configuration.
 */
package com.torneno.common.spring;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;

public class AutowireProxyRegistryPostProcessor implements BeanDefinitionRegistryPostProcessor {

    /**
     * Filled in the registry phase and read in the factory phase, so the same instance must
     * receive both calls.
     */
    private final Set<Class<?>> autowiredBeanClasses = new HashSet<>();

    @Override
    public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry registry) {
        for (String beanName : registry.getBeanDefinitionNames()) {
            BeanDefinition beanDefinition = registry.getBeanDefinition(beanName);
            // Infrastructure and support beans, and definitions with no class name, are skipped.
            // Classes that fail to load are silently ignored.
            if (beanDefinition.getRole() == BeanDefinition.ROLE_APPLICATION
                && beanDefinition.getBeanClassName() != null) {
                try {
                    Class<?> beanClass = Class.forName(beanDefinition.getBeanClassName());
                    // getDeclaredFields sees only fields declared on the class itself, so
                    // inherited fields are missed, and so are constructor and setter injection.
                    for (Field field : beanClass.getDeclaredFields()) {
                        if (field.isAnnotationPresent(Autowired.class) && field.getType().isInterface()) {
                            autowiredBeanClasses.add(field.getType());
                        }
                    }
                } catch (ClassNotFoundException ignored) {
                }
            }
        }
    }

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) {
        autowiredBeanClasses.stream()
            .filter(beanClass -> beanFactory.getBeanNamesForType(beanClass).length == 0)
            .forEach(beanClass -> {
                Object proxyInstance = Proxy.newProxyInstance(
                    beanClass.getClassLoader(),
                    new Class<?>[]{beanClass}, (proxy, method, methodArgs) -> {
                        // JDK proxies route toString, equals and hashCode through this handler as
                        // well, so even those calls throw.
                        throw new UnsupportedOperationException(
                            "This test has called the proxy of " + beanClass.getName() + "#"
                                + method.getName()
                                + ". To fix the issue please find the spring config that constructs "
                                + beanClass.getName()
                                + " and add it to the @ContextConfiguration for this test so that the real bean will be available."
                                + " FYI the class " + beanClass.getName() + " is @Autowired.");
                    });
                // Registered as a resolvable dependency rather than as a bean, so it only
                // satisfies autowiring by type.
                beanFactory.registerResolvableDependency(beanClass, proxyInstance);
            });
    }
}
