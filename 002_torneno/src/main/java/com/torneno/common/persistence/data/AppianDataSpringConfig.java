/*
 * Wires the data client into Spring. The topology comes from the located topology file, or from
 * the factory default when none is found. The security settings are read from the conf directory
 * under the AE home, and both are combined into the DataClientConfig. That config feeds the client
 * singleton, whose codec is picked from a feature toggle that is re-read at most every five
 * minutes, and the user-group lookup service. The user context provider built here draws on the
 * security context, group service, globalization service and the shared cache factory.
 */
package com.torneno.common.persistence.data;

import com.appian.data.SecurityConfig;
import com.appian.data.Topology;
import com.appian.data.TopologyFactory;
import com.appian.data.client.AliasResolver;
import com.appian.data.client.DataClientConfig;
import com.appian.data.client.DataClientSingletonSupplier;
import com.appian.data.client.UserContextProvider;
import com.appian.data.codec.Codec;
import com.torneno.ag.AgSpringConfig;
import com.torneno.ag.ExtendedGroupService;
import com.torneno.cache.AppianCacheFactory;
import com.torneno.common.config.AdminServicesProvider;
import com.torneno.common.config.AppianSharedSpringConfig;
import com.torneno.common.topology.AppianTopologyLocator;
import com.torneno.features.EngFeatureTogglesSpringConfig;
import com.torneno.features.FeatureToggleClient;
import com.torneno.features.internal.FeatureToggleDefinition;
import com.torneno.object.query.converter.UserGroupConverterToUuid;
import com.torneno.object.query.converter.UserGroupUuidConvertorSpringConfig;
import com.torneno.security.SecuritySpringConfig;
import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.tracing.SafeTracer;
import com.torneno.tracing.TracingSpringConfig;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * These configurations are loaded with this one, and the parameters of the bean methods below,
 * such as SafeTracer, FeatureToggleClient, ExtendedGroupService and SecurityContextProvider, must
 * be resolvable from the combined context.
 */
@Import(
    {
        AgSpringConfig.class,
        AppianSharedSpringConfig.class,
        SecuritySpringConfig.class,
        UserGroupUuidConvertorSpringConfig.class,
        TracingSpringConfig.class,
        EngFeatureTogglesSpringConfig.class,
    })
@Configuration
public class AppianDataSpringConfig {

    private static final Logger LOG = Logger.getLogger(AppianDataSpringConfig.class);

    // Directory under the AE home that holds data-server-sec.properties.
    private static final String CONF_DIR = "conf";

    // The toggle definition and the codec lookup both use this key, so the two stay bound
    // together.
    private static final String ADS_DATACLIENT_CODEC_HASTEBIN = "ads.dataclient.codec.hastebin";

    @Bean
    public Topology topology() {
        Path topologyPath = AppianTopologyLocator.getAppianTopologyFilePath();
        // A null path means the locator found no topology file.
        if (topologyPath == null) {
            LOG.info("Could not find appian-topology.xml. The Data client will use the default topology.");
            return new TopologyFactory(new File("")).getTopology();
        }
        LOG.info("The Data client will use the topology specified in " + topologyPath.toAbsolutePath() + ".");
        File topologyFile = topologyPath.toFile();
        // The factory takes the directory that contains the topology file, so the file's parent is
        // passed rather than the file itself.
        return new TopologyFactory(topologyFile.getParentFile()).getTopology();
    }

    @Bean
    public SecurityConfig securityConfig() {
        // Resolves to <AE home>/conf/data-server-sec.properties, and the path is made absolute
        // before it is handed to SecurityConfig.
        Path secPath = ConfigurationFactory.getConfiguration(SuiteConfiguration.class)
                .getAeHome()
                .toPath()
                .resolve(CONF_DIR)
                .resolve("data-server-sec.properties");
        return new SecurityConfig(secPath.toAbsolutePath().toFile());
    }

    @Bean
    public DataClientConfig dataClientConfig(Topology topology, SecurityConfig securityConfig) {
        // Spring injects the topology and securityConfig beans defined above.
        return new DataClientConfig(topology, securityConfig);
    }

    @Bean
    public AliasResolver aliasResolver() {
        return new AliasResolver();
    }

    @Bean
    public FeatureToggleDefinition dataClientCodecFeatureToggle() {
        // Declares the codec toggle under the same key that dataClientSingletonSupplier queries,
        // with true as its setting.
        return new FeatureToggleDefinition(ADS_DATACLIENT_CODEC_HASTEBIN, true);
    }

    @Bean
    public DataClientSingletonSupplier dataClientSingletonSupplier(DataClientConfig config,
                                                                   UserContextProvider userContextProvider,
                                                                   AliasResolver aliasResolver,
                                                                   SafeTracer tracer,
                                                                   FeatureToggleClient featureToggleClient) {
        // The toggle client is asked at most once per five minutes: enabled gives HASTEBIN,
        // otherwise TRANSIT, so a toggle change can take up to five minutes to reach the client.
        Supplier<Codec.Type> memoized = Suppliers.memoizeWithExpiration(
            () -> featureToggleClient.isFeatureEnabled(ADS_DATACLIENT_CODEC_HASTEBIN) ? Codec.Type.HASTEBIN : Codec.Type.TRANSIT,
            5, TimeUnit.MINUTES);
        // getInstance takes a java.util.function.Supplier, so the Guava memoized supplier is
        // adapted, and every get still passes through the five-minute memoization.
        java.util.function.Supplier<Codec.Type> supplier = () -> memoized.get();
        return DataClientSingletonSupplier.getInstance(config, userContextProvider, aliasResolver, supplier);
    }

    @Bean
    public UserGroupLookupService userGroupLookupService(DataClientConfig config,
                                                         UserGroupConverterToUuid userGroupConverterToUuid) {
        return new UserGroupLookupService(config, userGroupConverterToUuid);
    }

    @Bean
    public AppianDataUserContextProvider appianDataUserContextProvider(SecurityContextProvider securityContextProvider,
                                                                       ExtendedGroupService extendedGroupService,
                                                                       AdminServicesProvider adminServicesProvider)
        throws Exception {
        // The cache factory comes from AppianCacheFactory.getInstance() rather than from an
        // injected bean, and the provider builds its transaction id store from it.
        return new AppianDataUserContextProvider(securityContextProvider, extendedGroupService,
            adminServicesProvider.globalizationService(), AppianCacheFactory.getInstance());
    }

    @Bean
    public UuidIdConverter uuidIdConverter(ServiceContextProvider serviceContextProvider) {
        // Binds the UuidIdConverter interface to UuidIdConverterImpl, which is backed by the
        // service context.
        return new UuidIdConverterImpl(serviceContextProvider);
    }
}
