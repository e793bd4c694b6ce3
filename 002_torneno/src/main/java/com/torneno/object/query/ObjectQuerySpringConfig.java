package com.torneno.object.query;

import org.springframework.context.annotation.Configuration;

/**
 * The design object queries' part of the context, imported by the log schedulers' config.
 */
@Configuration
public class ObjectQuerySpringConfig {
}
