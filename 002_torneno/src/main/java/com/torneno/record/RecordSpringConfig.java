package com.torneno.record;

import com.torneno.core.data.recordmap.RecordMapFactory;
import com.torneno.record.service.TableNameToReplicatedRecordTypeDefinitionIdCache;
import com.torneno.record.sources.systemconnector.SourceTableUrnToSourceFieldsCache;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The beans of records that the data stores look up: the caches of record sources and the
 * factory of record maps.
 */
@Configuration
public class RecordSpringConfig {

  /**
   * Spring beans are singletons by default, so every data store that looks these up shares one
   * instance of each.
   */
  @Bean
  public TableNameToReplicatedRecordTypeDefinitionIdCache tableNameToReplicatedRecordTypeDefinitionIdCache() {
    return new TableNameToReplicatedRecordTypeDefinitionIdCache();
  }

  @Bean
  public SourceTableUrnToSourceFieldsCache sourceTableUrnToSourceFieldsCache() {
    return new SourceTableUrnToSourceFieldsCache();
  }

  @Bean
  public RecordMapFactory recordMapFactory() {
    return new RecordMapFactory();
  }
}
