/*
 * Defines the Spring beans for datatype handling: the POJO datatype configuration, the extended
 * type service taken from the legacy singleton provider, and the XSD schema retrieval, writing,
 * update, import and preview beans built on it. Most of them share the same ExtendedTypeService
 * and ServiceContextProvider, and the tracer, service context provider and security context
 * provider are supplied through the imported configurations. Construction order follows the bean
 * parameters, so the writer is built after the update processor and the preview provider it takes.
 */
package com.torneno.type;

import com.torneno.common.config.AppianLegacyServicesSpringConfig;
import com.torneno.common.config.AppianLegacySingletonServiceProvider;
import com.torneno.common.config.AppianSharedSpringConfig;
import com.torneno.common.monitoring.ProductMetricsAggregatedDataCollector;
import com.torneno.common.monitoring.ProductMetricsLoggingData;
import com.torneno.features.internal.FeatureToggleDefinition;
import com.torneno.security.SecuritySpringConfig;
import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.services.ServiceContextFactory;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.tracing.SafeTracer;
import com.torneno.tracing.TracingSpringConfig;
import com.torneno.type.config.plugin.PojoDatatypesConfig;
import com.torneno.type.config.pojo.PojoTypeImporter;
import com.torneno.type.config.xsd.DatatypeImportFacade;
import com.torneno.type.config.xsd.DatatypeXsdSchemaRetriever;
import com.torneno.type.config.xsd.DatatypeXsdSchemaRetrieverImpl;
import com.torneno.type.config.xsd.DatatypeXsdSchemaUpdateProcessor;
import com.torneno.type.config.xsd.DatatypeXsdSchemaUpdateProcessorImpl;
import com.torneno.type.config.xsd.DatatypeXsdSchemaWriter;
import com.torneno.type.config.xsd.DatatypeXsdSchemaWriterImpl;
import com.torneno.type.config.xsd.ImportSystemCdtInternalReaction;
import com.torneno.type.config.xsd.ImportXsdInternalTestingReaction;
import com.torneno.type.config.xsd.XsdPreviewAndImporterProvider;

import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import({
    AppianLegacyServicesSpringConfig.class,
    AppianSharedSpringConfig.class,
    SecuritySpringConfig.class,
    TracingSpringConfig.class
})
public class TypeSpringConfig {

  private static final Logger LOG = Logger.getLogger(TypeSpringConfig.class);

  @Bean
  public PojoDatatypesConfig pojoDatatypesConfig(SafeTracer tracer) throws Exception {
    String beanName = "pojoDatatypesConfig";
    LOG.info("Initializing " + beanName + "...");
    // Elapsed time covers building the importer and the config; the nanosecond difference is
    // truncated to whole milliseconds, so 2,700,000 ns is recorded and logged as 2 ms.
    long startTime = System.nanoTime();
    // The importer runs with the administrator service context, not a per-request one.
    PojoTypeImporter pojoTypeImporter = new PojoTypeImporter(ServiceContextFactory.getAdministratorServiceContext());

    PojoDatatypesConfig pojoDatatypesConfig = new PojoDatatypesConfig(pojoTypeImporter, tracer);
    long totalTime = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime);
    // The metric name is built from the class's simple name, giving
    // "startup.config.PojoDatatypesConfig".
    ProductMetricsAggregatedDataCollector.getCollector().recordData(
      new ProductMetricsLoggingData.Builder(String.format("startup.config.%s", PojoDatatypesConfig.class.getSimpleName())).metric(totalTime).build());
    LOG.info("Finished initializing " + beanName + " in " + totalTime + " ms");
    return pojoDatatypesConfig;
  }

  @Bean
  public ExtendedTypeService extendedTypeService(AppianLegacySingletonServiceProvider appianLegacySingletonServiceProvider) {
    // The instance comes from the legacy singleton provider rather than being constructed here;
    // the beans below select it with the "extendedTypeService" qualifier, which matches this
    // method's name.
    return appianLegacySingletonServiceProvider.getLegacyService(ExtendedTypeService.class);
  }

  @Bean
  public DatatypeXsdSchemaRetriever datatypeXsdSchemaRetriever(
      @Qualifier("extendedTypeService") ExtendedTypeService extendedTypeService,
      ServiceContextProvider serviceContextProvider) {
    return new DatatypeXsdSchemaRetrieverImpl(extendedTypeService, serviceContextProvider);
  }

  @Bean
  public XsdPreviewAndImporterProvider xsdPreviewAndImporterProvider(
      @Qualifier("extendedTypeService") ExtendedTypeService extendedTypeService,
      ServiceContextProvider serviceContextProvider) {
    return new XsdPreviewAndImporterProvider(extendedTypeService, serviceContextProvider);
  }

  @Bean
  public DatatypeXsdSchemaWriter datatypeXsdSchemaWriter(
      DatatypeXsdSchemaUpdateProcessor datatypeXsdSchemaUpdateProcessor,
      @Qualifier("extendedTypeService") ExtendedTypeService extendedTypeService,
      ServiceContextProvider serviceContextProvider,
      SecurityContextProvider securityContextProvider,
      XsdPreviewAndImporterProvider xsdPreviewAndImporterProvider) {
    // Takes the update processor and preview provider beans defined in this class, together with
    // the shared extended type service and the context providers.
    return new DatatypeXsdSchemaWriterImpl(datatypeXsdSchemaUpdateProcessor, extendedTypeService, serviceContextProvider,
        securityContextProvider, xsdPreviewAndImporterProvider);
  }

  @Bean
  public DatatypeXsdSchemaUpdateProcessor datatypeXsdSchemaUpdateProcessor(
      @Qualifier("extendedTypeService") ExtendedTypeService extendedTypeService,
      ServiceContextProvider serviceContextProvider) {
    return new DatatypeXsdSchemaUpdateProcessorImpl(extendedTypeService, serviceContextProvider);
  }

  @Bean
  public DatatypeImportFacade datatypeImportFacade(
      @Qualifier("extendedTypeService") ExtendedTypeService extendedTypeService,
      ServiceContextProvider serviceContextProvider) {
    return new DatatypeImportFacade(extendedTypeService, serviceContextProvider);
  }

  @Bean
  public ImportXsdInternalTestingReaction importXsdInternalTestingReaction(
      XsdPreviewAndImporterProvider xsdPreviewAndImporterProvider) {

    // This reaction and the one below share the single preview-and-importer provider bean.
    return new ImportXsdInternalTestingReaction(xsdPreviewAndImporterProvider);
  }

  @Bean
  public ImportSystemCdtInternalReaction importSystemCdtInternalReaction(
      XsdPreviewAndImporterProvider xsdPreviewAndImporterProvider) {
    return new ImportSystemCdtInternalReaction(xsdPreviewAndImporterProvider);
  }


  @Bean
  public FeatureToggleDefinition ignoreDeactivatedDatatypesInCoupledCache() {
    // Registers a feature toggle bean for this key with its boolean argument set to true.
    return new FeatureToggleDefinition("ae.incident-management.ignore-deactivated-datatypes", true);
  }

}
