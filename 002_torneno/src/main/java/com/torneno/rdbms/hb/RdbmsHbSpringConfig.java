package com.torneno.rdbms.hb;

import com.torneno.rdbms.hb.track.RdbmsTxnMetadataDao;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The Hibernate side of the relational data sources: the metadata of their tracked transactions.
 */
@Configuration
public class RdbmsHbSpringConfig {

  @Bean
  public RdbmsTxnMetadataDao rdbmsTxnMetadataDao() {
    return new RdbmsTxnMetadataDao();
  }
}
