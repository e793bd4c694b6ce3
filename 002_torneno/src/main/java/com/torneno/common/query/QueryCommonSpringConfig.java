/*
 * Spring configuration that exposes the shared converter as a bean and builds the value converter
 * from it and a TypeService, which the imported TypeSpringConfig makes available.
 */
package com.torneno.common.query;

import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.TypeSpringConfig;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import(TypeSpringConfig.class)
public class QueryCommonSpringConfig {

  @Bean
  QueryCdtToBeanConverter<TypedValue> queryCdtToBeanConverter() {
    // Returns the singleton, so the bean and direct getInstance callers share one converter.
    return QueryCdtToBeanConverterImpl.getInstance();
  }

  @Bean
  public QueryValueCdtToBeanConverter queryValueCdtToBeanConverter(QueryCdtToBeanConverter queryCdtToBeanConverter, TypeService typeService) {
    return new QueryValueCdtToBeanConverterImpl(queryCdtToBeanConverter, typeService);
  }
}
