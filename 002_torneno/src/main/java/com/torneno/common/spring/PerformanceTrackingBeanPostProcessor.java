/*
 * Times how long Spring takes to instantiate each bean and logs the results on request. A bean's
 * stopwatch starts in the before-instantiation callback and stops in the after-instantiation
 * callback. The watches are kept by bean name in static maps shared by the single instance.
 * logStatistics later prints the beans slowest first, each followed by its timed dependencies. All
 * of this is active only if the class's logger had debug enabled when the class was loaded.
 */
package com.torneno.common.spring;

import com.google.common.base.Stopwatch;

import java.beans.PropertyDescriptor;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.beans.PropertyValues;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.config.InstantiationAwareBeanPostProcessor;

/**
 * Tracks and logs the performance of Spring bean initialization
 */
public final class PerformanceTrackingBeanPostProcessor implements InstantiationAwareBeanPostProcessor {
  private static final Logger LOG = Logger.getLogger(PerformanceTrackingBeanPostProcessor.class);
  /**
   * Read once at class load, so changing the log level later does not turn tracking on or off.
   */
  public static final boolean ENABLED = LOG.isDebugEnabled();

  private static final Map<String, Stopwatch> instantiationStatistics = new HashMap<>();
  private static final Map<String, String> beanClasses = new HashMap<>();

  private static ConfigurableListableBeanFactory beanFactory;

  private static PerformanceTrackingBeanPostProcessor singleton;

  private PerformanceTrackingBeanPostProcessor() {}

  /**
   * The first caller's factory is kept, and later calls get the same instance whatever factory
   * they pass.
   */
  public static synchronized PerformanceTrackingBeanPostProcessor getInstance(ConfigurableListableBeanFactory factory) {
    if (singleton == null) {
      beanFactory = factory;
      singleton = new PerformanceTrackingBeanPostProcessor();
    }
    return singleton;
  }

  private static String formatLogMessage(Map.Entry<String, Stopwatch> e) {
    return e.getValue().elapsed(TimeUnit.MILLISECONDS) + "ms to instantiate bean " + e.getKey() + " [" + beanClasses.get(e.getKey()) + "]";
  }

  /**
   * Resolves dependency names through the stored factory, so getInstance must have run first.
   * Dependencies that were never timed are left out.
   */
  private static void logBeanDependencies(String beanName) {
    List<String> beanDependencies = Arrays.asList(beanFactory.getDependenciesForBean(beanName));
    instantiationStatistics.entrySet().stream()
        .filter(e -> beanDependencies.contains(e.getKey()))
        .sorted((e1, e2) -> Long.valueOf(e2.getValue().elapsed(TimeUnit.MILLISECONDS))
            .compareTo(Long.valueOf(e1.getValue().elapsed(TimeUnit.MILLISECONDS))))
        .forEach(entry -> LOG.debug("    |---> " + formatLogMessage(entry)));
  }

  /**
   * Example: a took 120ms, b took 80ms, and a depends on b. The log shows a's line, then b's line
   * indented under a with the arrow, then b's own line.
   */
  public static void logStatistics() {
    if (ENABLED) {
      LOG.debug("*** BEGIN Spring Instantiation Timing Statistics ***");
      instantiationStatistics.entrySet().stream()
          .sorted((e1, e2) -> Long.valueOf(e2.getValue().elapsed(TimeUnit.MILLISECONDS))
              .compareTo(Long.valueOf(e1.getValue().elapsed(TimeUnit.MILLISECONDS))))
          .forEach(entry ->  {
            LOG.debug(formatLogMessage(entry));
            logBeanDependencies(entry.getKey());
          });
      LOG.debug("*** END Spring Instantiation Timing Statistics ***");
    }
  }

  @Override
  public Object postProcessBeforeInstantiation(Class<?> beanClass, String beanName) throws BeansException {
    if (ENABLED) {
      instantiationStatistics.put(beanName, Stopwatch.createStarted());
    }
    // Returning null lets Spring create the bean normally. A non-null result would replace the
    // bean and skip the after-instantiation callback.
    return null;
  }

  @Override
  public boolean postProcessAfterInstantiation(Object bean, String beanName) throws BeansException {
    if (ENABLED) {
      try {
        if(bean != null) {
          beanClasses.put(beanName, bean.getClass().getName());
        }

        // The elapsed time covers everything between the two callbacks, including beans created
        // for constructor arguments. Guava's Stopwatch throws IllegalStateException when stopped
        // while not running, and the catch logs that case.
        instantiationStatistics.get(beanName).stop();
      } catch (IllegalStateException ignore) {
        LOG.debug("Stop called on non-running Stopwatch for: " + beanName + " (" + bean.getClass().getName() + ")");
      }
    }
    // Returning true lets Spring go on to populate the bean's properties.
    return true;
  }

  @Override
  public PropertyValues postProcessPropertyValues(PropertyValues pvs, PropertyDescriptor[] pds, Object bean, String beanName)
      throws BeansException {
    return pvs;
  }

  @Override
  public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException {
    return bean;
  }

  @Override
  public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException {
    return bean;
  }
}
