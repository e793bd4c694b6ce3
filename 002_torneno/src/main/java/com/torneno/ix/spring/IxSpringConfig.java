package com.torneno.ix.spring;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * The import-export configuration that the monitoring and timer configurations import.
 */
@Configuration
@Import(IxMiscellaneousSpringConfig.class)
public class IxSpringConfig {
}
