/*
 * Declares the Spring beans for data store schema handling, data store config storage and writing,
 * plus a testing reaction that clears non-system data stores. Spring fills each method's
 * parameters by type from the application context, which includes the four imported
 * configurations. The single DatatypeModelRepositoryProvider bean built here is injected into the
 * schema service, the config repository and the write core. The config repository is in turn
 * shared by the schema service, the write core and the reaction.
 */
package com.torneno.type.external.spring;

import com.torneno.common.config.AppianSharedSpringConfig;
import com.torneno.record.cache.RecordKeyTypeBySourceUuidCache;
import com.torneno.record.cache.RecordTypeCacheSpringConfig;
import com.torneno.security.SecuritySpringConfig;
import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.type.ExtendedTypeService;
import com.torneno.type.TypeSpringConfig;
import com.torneno.type.external.DataStoreSchemaService;
import com.torneno.type.external.config.DataStoreConfigRepository;
import com.torneno.type.external.config.content.DataStoreConfigRepositoryContentImpl;
import com.torneno.type.external.spring.util.DeleteAllNonSystemDataStoresReaction;
import com.torneno.type.external.teneoimpl.DataStoreSchemaServiceImpl;
import com.torneno.type.external.teneoimpl.TeneoDataStoreFactory;
import com.torneno.type.external.writetodatastore.WriteToDataStoreCore;
import com.torneno.type.model.DatatypeModelRepositoryProvider;
import com.torneno.type.model.DatatypeModelRepositoryProviderImpl;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import({ AppianSharedSpringConfig.class, SecuritySpringConfig.class, TypeSpringConfig.class,
    RecordTypeCacheSpringConfig.class })

public class DataStoresSpringConfig {

    // Combines the context providers, the type service, the datatype model provider and the config
    // repository into the schema service implementation. Because it takes the
    // dataStoreConfigRepository bean, Spring creates that bean first.
    @Bean
    public DataStoreSchemaService dataStoreSchemaService(ServiceContextProvider scp,
                                                         SecurityContextProvider secCtxProvider,
                                                         ExtendedTypeService ets,
                                                         DatatypeModelRepositoryProvider datatypeModelRepositoryProvider,
                                                         DataStoreConfigRepository dscr) {
        return new DataStoreSchemaServiceImpl(scp, secCtxProvider, ets, datatypeModelRepositoryProvider, dscr);
    }

    // Needs only the security context and the extended type service, so it depends on no other
    // bean declared in this class.
    @Bean
    public DatatypeModelRepositoryProvider datatypeModelRepositoryProvider(SecurityContextProvider secCtxProvider,
                                                                           ExtendedTypeService ts) {
        return new DatatypeModelRepositoryProviderImpl(secCtxProvider, ts);
    }

    // Builds the content-backed config repository from the service context, the datatype model
    // provider and the record key type cache bean.
    @Bean
    public DataStoreConfigRepository dataStoreConfigRepository(ServiceContextProvider scp,
                                                               DatatypeModelRepositoryProvider datatypeModelRepositoryProvider,
                                                               RecordKeyTypeBySourceUuidCache recordKeyTypeBySourceUuidCache) {
        return new DataStoreConfigRepositoryContentImpl(scp, datatypeModelRepositoryProvider, recordKeyTypeBySourceUuidCache);
    }

    @Bean
    public WriteToDataStoreCore writeToDataStoreCore(DataStoreConfigRepository dataStoreConfigRepository, DatatypeModelRepositoryProvider datatypeModelRepositoryProvider) {
        // get() is called once, while this bean is being created, so the factory receives that
        // repository rather than the provider itself.
        TeneoDataStoreFactory teneoDataStoreFactory = new TeneoDataStoreFactory(datatypeModelRepositoryProvider.get());
        return new WriteToDataStoreCore(dataStoreConfigRepository, teneoDataStoreFactory);
    }

    // Hands the testing reaction the same singleton config repository that the other beans use.
    @Bean
    public DeleteAllNonSystemDataStoresReaction deleteAllNonSystemDataStoresReaction(DataStoreConfigRepository dscRepo) {
        return new DeleteAllNonSystemDataStoresReaction(dscRepo);
    }
}
