/*
 * Adds bean factory post-processors to a context before it is refreshed. Outside an application
 * server it adds three that supply proxies for missing beans, and it can also add the timing
 * tracker.
 */
package com.torneno.common.spring;

import com.torneno.common.StartupContextListener;

import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.ConfigurableApplicationContext;

public class ApplicationContextBeanFactoryInitializer implements ApplicationContextInitializer<ConfigurableApplicationContext> {

	@Override
	public void initialize(ConfigurableApplicationContext	applicationContext) {
		if( !StartupContextListener.isWithinApplicationServer() ) {
			applicationContext.addBeanFactoryPostProcessor(new ProxyBeanDefinitionPostProcessor());
			applicationContext.addBeanFactoryPostProcessor(new LazyBeanDefinitionRegistryPostProcessor());
			applicationContext.addBeanFactoryPostProcessor(new AutowireProxyRegistryPostProcessor());
		}
		// Added at factory post-processing time, so the tracker is registered before any bean is
		// instantiated and can time all of them.
		if(PerformanceTrackingBeanPostProcessor.ENABLED) {
			applicationContext.addBeanFactoryPostProcessor(
					beanFactory -> beanFactory.addBeanPostProcessor(PerformanceTrackingBeanPostProcessor.getInstance(beanFactory)));
		}
	}

}
