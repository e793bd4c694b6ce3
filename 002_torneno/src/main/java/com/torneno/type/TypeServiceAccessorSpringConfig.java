/*
 * Wires the beans a TypeServiceAccessor needs and builds the accessor itself. The
 * ExtendedTypeService parameter comes from the imported TypeSpringConfig, and the other three
 * collaborators are defined here. The accessor bean also publishes itself through a static
 * provider, so code outside Spring can reach it.
 */
package com.torneno.type;

import com.torneno.suiteapi.common.LocalObjectTypeMapping;
import com.torneno.suiteapi.common.ObjectTypeMapping;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.type.TypeService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import({
    TypeSpringConfig.class
})
public class TypeServiceAccessorSpringConfig {

  @Bean
  public DatatypeUtilsAccessor datatypeUtilsAccessor() {
    return new DefaultDatatypeUtilsAccessor();
  }

  @Bean
  public SecurityConfigurationAccessor securityConfigurationAccessor() {
    return new DefaultSecurityConfigurationAccessor();
  }

  @Bean
  public LocalObjectTypeMapping localObjectTypeMapping() {
    return new ObjectTypeMapping();
  }

  @Bean
  public TypeServiceAccessor serviceAccessor(
      ExtendedTypeService extendedTypeService,
      DatatypeUtilsAccessor datatypeUtilsAccessor,
      SecurityConfigurationAccessor securityConfigurationAccessor,
      LocalObjectTypeMapping localObjectTypeMapping) {
    // The underlying TypeService is located with the administrator service context rather than
    // injected, so calls the accessor makes through it carry that context.
    TypeService ts = ServiceLocator.getTypeService(ServiceLocator.getAdministratorServiceContext());

    TypeServiceAccessor serviceAccessor =
      new TypeServiceAccessor(ts,
          extendedTypeService,
          datatypeUtilsAccessor,
          securityConfigurationAccessor,
          localObjectTypeMapping);

    // Registers a supplier that always returns this one instance, so the Spring bean and the
    // static lookup are the same object.
    TypeServiceAccessor.setProvider(() -> serviceAccessor);

    return serviceAccessor;
  }
}
