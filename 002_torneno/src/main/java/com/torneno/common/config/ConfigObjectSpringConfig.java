/*
 * Binds custom.properties from the classpath into the Spring environment and defines
 * resource-loading, placeholder, salt and build-info beans. The salt provider is built from a
 * service fetched through the service locator with an administrator context, and saltCreator
 * receives that provider by injection.
 */
package com.torneno.common.config;

import com.torneno.ag.ExtendedUserProfileService;
import com.torneno.ag.security.SaltCreator;
import com.torneno.ag.security.Sha1PrngSaltGenerator;
import com.torneno.ag.security.SystemSaltProvider;
import com.torneno.services.ServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;

@Configuration
@PropertySource("classpath:custom.properties")
public class ConfigObjectSpringConfig {

	@Bean
	public SpringResourceLoader springResourceLoader(org.springframework.core.io.ResourceLoader resourceLoader) {
		return new SpringResourceLoader(resourceLoader);
	}
	
	/**
	 * Static, so Spring can create this BeanFactoryPostProcessor early without first instantiating
	 * the enclosing configuration. It then resolves ${...} placeholders against the property
	 * sources, including custom.properties.
	 */
	@Bean
	public static PropertySourcesPlaceholderConfigurer propertySourcesPlaceholderConfigurer() {
		return new PropertySourcesPlaceholderConfigurer(); 
	}

	@Bean
	public SystemSaltProvider systemSaltProvider() {
		// Fetched from the ServiceLocator by name under the administrator service context, not
		// injected, so the lookup runs when this bean is created.
		ExtendedUserProfileService extendedUserService =
				(ExtendedUserProfileService) ServiceLocator.getService(ServiceContextFactory.getAdministratorServiceContext(),
						"personalization-extended-user-profile-service");
		return new SystemSaltProvider(extendedUserService, new Sha1PrngSaltGenerator());
	}

	@Bean
	public SaltCreator saltCreator(SystemSaltProvider systemSaltProvider) {
		return new SaltCreator(systemSaltProvider);
	}

	@Bean
	BuildInfo buildInfo() {
		return new BuildInfo();
	}
	
}
