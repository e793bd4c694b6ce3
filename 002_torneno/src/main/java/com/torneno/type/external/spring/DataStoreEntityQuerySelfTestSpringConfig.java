/*
 * Spring configuration that builds one query sampler from the data store config repository, the
 * extended type service and the group service, then wraps it in two self-test suites. The imported
 * configurations supply those three dependencies. Both suite beans have the type SelfTestSuite, so
 * each gets an explicit name, and any injection point that asks for a SelfTestSuite must pick one
 * by that name.
 */
package com.torneno.type.external.spring;

import com.torneno.ag.AgSpringConfig;
import com.torneno.selftest.api.SelfTestListSuite;
import com.torneno.selftest.api.SelfTestSuite;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.type.ExtendedTypeService;
import com.torneno.type.TypeSpringConfig;
import com.torneno.type.external.DataStoreEntityQueryComparisonSelfTest;
import com.torneno.type.external.DataStoreEntityQuerySampler;
import com.torneno.type.external.DataStoreEntityQuerySelfTest;
import com.torneno.type.external.config.DataStoreConfigRepository;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import({
    AgSpringConfig.class,
    DataStoresSpringConfig.class,
    TypeSpringConfig.class
})
public class DataStoreEntityQuerySelfTestSpringConfig {

    // Spring beans are singletons by default, so both suite methods below receive this same
    // sampler instance.
    @Bean
    public DataStoreEntityQuerySampler dataStoreEntityQuerySampler(
            DataStoreConfigRepository dataStoreConfigRepository,
            ExtendedTypeService extendedTypeService,
            GroupService groupService
    ) {
        return new DataStoreEntityQuerySampler(dataStoreConfigRepository, extendedTypeService, groupService);
    }

    // Each suite is a list holding exactly one test. The plain test and the comparison test share
    // the sampler but are registered as separate named suites.
    @Bean("dataStoreEntityQuerySelfTestSuite")
    public SelfTestSuite dataStoreEntityQuerySelfTestSuite(DataStoreEntityQuerySampler dataStoreEntityQuerySampler) {
        return new SelfTestListSuite(
            new DataStoreEntityQuerySelfTest(dataStoreEntityQuerySampler)
        );
    }

    @Bean("dataStoreEntityQueryComparisonSelfTestSuite")
    public SelfTestSuite dataStoreEntityQueryComparisonSelfTestSuite(DataStoreEntityQuerySampler dataStoreEntityQuerySampler) {
        return new SelfTestListSuite(
            new DataStoreEntityQueryComparisonSelfTest(dataStoreEntityQuerySampler)
        );
    }
}
